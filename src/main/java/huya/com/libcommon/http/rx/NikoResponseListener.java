package huya.com.libcommon.http.rx;

/**
 * The outcome of a request: the reply with its code, or the failure's code and text.
 */
public interface NikoResponseListener<T> {

    void onSuccess(int code, T response);

    void onError(int code, String response);
}
