package huya.com.libcommon.http.manager;

import okhttp3.Call;

/**
 * Makes the CallFactoryDelegate that wraps each okhttp client RetrofitManager builds.
 */
public interface CallFactoryDelegateGenerator {

    CallFactoryDelegate generate(Call.Factory client);
}
