package huya.com.libcommon.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huya.com.libcommon.R;

/**
 * A state page laid over a container, shown and hidden only when asked (the container's own
 * content stays in place below it).
 */
public class LoadingNoAutomaticManager {

    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_NETWORK_ERROR = 3;
    public static final int TYPE_LOADING = 4;

    private final ViewGroup mContainer;
    private View mLoadingLayout;
    private View mShown;

    public LoadingNoAutomaticManager(ViewGroup container) {
        mContainer = container;
        mLoadingLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.common_loading_layout, container, false);
    }

    /** The loading page, to style it. */
    public View getLoadingLayout() {
        return mLoadingLayout;
    }

    /** Shows the page of the type (TYPE_*) over the container, with the message if one is given. */
    public void showLayout(int type, String msg) {
        View page;
        int textId;
        switch (type) {
            case TYPE_EMPTY:
                page = inflate(R.layout.common_loading_no_data_layout);
                textId = R.id.tv_common_no_data;
                break;
            case TYPE_ERROR:
                page = inflate(R.layout.common_loading_exception);
                textId = R.id.tv_common_exception;
                break;
            case TYPE_NETWORK_ERROR:
                page = inflate(R.layout.common_loading_no_network);
                textId = R.id.tv_no_wifi;
                break;
            default:
                page = mLoadingLayout;
                textId = R.id.loading_text;
                break;
        }
        if (msg != null) {
            View text = page.findViewById(textId);
            if (text instanceof TextView) {
                ((TextView) text).setText(msg);
            }
        }
        hide();
        mContainer.addView(page);
        mShown = page;
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(mContainer.getContext()).inflate(layoutId, mContainer, false);
    }

    private void hide() {
        if (mShown != null) {
            mContainer.removeView(mShown);
            mShown = null;
        }
    }

    public void hideLoadingView() {
        hide();
    }
}
