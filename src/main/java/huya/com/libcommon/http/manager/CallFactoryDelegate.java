package huya.com.libcommon.http.manager;

import okhttp3.Call;

/**
 * A call factory that sends Retrofit's calls through its own transport, wrapping the okhttp
 * factory it is handed.
 */
public interface CallFactoryDelegate extends Call.Factory {

    void delegate(Call.Factory factory);
}
