/*
 * Wraps one NikoStateViewHelper built over the given view with the common page layouts, and keeps
 * its own State next to the helper's. Each show method that takes a retry listener stores that
 * listener before showing the page. The single refresh listener given to the builder then forwards
 * any retry tap to the most recently stored listener. showLoading and restore leave the stored
 * listener unchanged.
 */
package huya.com.libcommon.loading;

import android.view.View;

import huya.com.libcommon.R;

/**
 * The common state pages (loading, empty, error, no network) over one view, each page's retry
 * button calling the listener given with it.
 */
public class LoadingViewHelperController {

    /**
     * A separate type from INikoStateViewHelper.State, even though it has the same values.
     */
    public enum State {
        NORMAL, LOADING, EMPTY, ERROR, NETWORK_ERROR
    }

    private final NikoStateViewHelper mHelper;
    private View.OnClickListener mRetryListener;
    /**
     * Set after every helper call, so it reports the last page asked for even when the helper
     * showed nothing, for instance when the view has no parent.
     */
    private State mState = State.NORMAL;

    public LoadingViewHelperController(View view) {
        mHelper = new NikoStateViewHelper.Builder(view.getContext())
                .setContentObject(view)
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                .setErrorView(R.layout.common_loading_exception, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While no listener has been stored, a retry tap does nothing.
                        if (mRetryListener != null) {
                            mRetryListener.onClick(v);
                        }
                    }
                })
                .build();
    }

    public State getState() {
        return mState;
    }

    public void showLoading(String msg) {
        mHelper.showLoading(msg);
        mState = State.LOADING;
    }

    public void showEmpty(String msg, View.OnClickListener retry) {
        mRetryListener = retry;
        mHelper.showEmpty(msg);
        mState = State.EMPTY;
    }

    public void showError(String msg, View.OnClickListener retry) {
        mRetryListener = retry;
        mHelper.showError(msg);
        mState = State.ERROR;
    }

    public void showNetworkError(View.OnClickListener retry) {
        mRetryListener = retry;
        mHelper.showNetworkError();
        mState = State.NETWORK_ERROR;
    }

    public void restore() {
        mHelper.restore();
        mState = State.NORMAL;
    }
}
