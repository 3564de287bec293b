package huya.com.libcommon.loading;

/**
 * Puts a state page (loading, empty, error, no network) in place of a content view, and brings the
 * content back.
 */
public interface INikoStateViewHelper {

    enum State {
        NORMAL, LOADING, EMPTY, ERROR, NETWORK_ERROR
    }

    State getState();

    void showLoading(String msg);

    void showEmpty(String msg);

    void showError(String msg);

    void showNetworkError();

    /** The content again, no state page. */
    void restore();
}
