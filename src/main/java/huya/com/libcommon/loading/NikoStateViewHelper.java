/*
 * Shows at most one state page in place of a content view. show looks up the page's spec, inflates
 * and caches the page on first use, fills in its message, and inserts it into the content's
 * parent. It then sets the content to GONE, and restore removes the page and makes the content
 * visible again. The Builder writes straight into this instance's fields.
 */
package huya.com.libcommon.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The state pages of one content view. A page takes the content's place in its parent (same
 * position and layout params) while the content is hidden. Each page's retry button carries the
 * page's State as its tag and calls the refresh listener.
 */
public class NikoStateViewHelper implements INikoStateViewHelper {

    private final Context mContext;
    private View mContent;
    /**
     * Indexed by State.ordinal(). The Builder fills only the EMPTY, ERROR, NETWORK_ERROR and
     * LOADING slots, so NORMAL's slot stays null.
     */
    private final PageSpec[] mPages = new PageSpec[State.values().length];
    /**
     * Each page is cached after its first inflation and reused by later shows, keeping the text
     * and padding it already has.
     */
    private final View[] mPageViews = new View[State.values().length];
    /**
     * Read only when a page is first inflated, so a later change does not reach pages already
     * cached.
     */
    private boolean mShowRetryButton = true;
    /**
     * Added to the layout's own bottom padding at inflation, and only when positive.
     */
    private int mPaddingBottom;
    private View.OnClickListener mOnRefreshListener;
    private State mState = State.NORMAL;
    /**
     * The page now in the parent, or null while the content is showing.
     */
    private View mShown;

    private static class PageSpec {
        final int layoutId;
        final int textId;
        final int retryId;

        PageSpec(int layoutId, int textId, int retryId) {
            this.layoutId = layoutId;
            this.textId = textId;
            this.retryId = retryId;
        }
    }

    private NikoStateViewHelper(Context context) {
        mContext = context;
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void showLoading(String msg) {
        show(State.LOADING, msg);
    }

    @Override
    public void showEmpty(String msg) {
        show(State.EMPTY, msg);
    }

    @Override
    public void showError(String msg) {
        show(State.ERROR, msg);
    }

    @Override
    public void showNetworkError() {
        show(State.NETWORK_ERROR, null);
    }

    @Override
    public void restore() {
        removeShown();
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        mState = State.NORMAL;
    }

    private void removeShown() {
        // The page is removed from whatever parent it has now, and the field is cleared even when
        // the page has no parent.
        if (mShown != null && mShown.getParent() instanceof ViewGroup) {
            ((ViewGroup) mShown.getParent()).removeView(mShown);
        }
        mShown = null;
    }

    private void show(State state, String msg) {
        PageSpec spec = mPages[state.ordinal()];
        // With no content, spec, layout or parent ViewGroup, only the state is recorded. For
        // example, showLoading on a detached content view leaves the content visible while
        // getState returns LOADING.
        if (mContent == null || spec == null || spec.layoutId == 0 || !(mContent.getParent() instanceof ViewGroup)) {
            mState = state;
            return;
        }
        View page = pageView(state, spec);
        // A null or empty message keeps the text the page already has; for a cached page this may
        // be the last message shown.
        if (spec.textId != 0 && !TextUtils.isEmpty(msg)) {
            View text = page.findViewById(spec.textId);
            if (text instanceof TextView) {
                ((TextView) text).setText(msg);
            }
        }
        // Showing the current page again only updates its text. Any other page first replaces the
        // old one, so the parent never holds two pages.
        if (mShown != page) {
            removeShown();
            ViewGroup parent = (ViewGroup) mContent.getParent();
            // Inserting at the content's index takes the content's slot and pushes the content one
            // place later, using the same layout params. The content is hidden, not removed.
            parent.addView(page, parent.indexOfChild(mContent), mContent.getLayoutParams());
            mShown = page;
        }
        mContent.setVisibility(View.GONE);
        mState = state;
    }

    private View pageView(State state, PageSpec spec) {
        View page = mPageViews[state.ordinal()];
        if (page == null) {
            // Inflated without a parent; the content's layout params are applied when the page is
            // added.
            page = LayoutInflater.from(mContext).inflate(spec.layoutId, null, false);
            if (mPaddingBottom > 0) {
                page.setPadding(page.getPaddingLeft(), page.getPaddingTop(), page.getPaddingRight(), page.getPaddingBottom() + mPaddingBottom);
            }
            if (spec.retryId != 0) {
                View retry = page.findViewById(spec.retryId);
                if (retry != null) {
                    // The tag lets a shared refresh listener tell which page was retried, e.g.
                    // v.getTag() == State.ERROR.
                    retry.setTag(state);
                    retry.setVisibility(mShowRetryButton ? View.VISIBLE : View.GONE);
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set after this page was
                            // inflated is still called.
                            if (mOnRefreshListener != null) {
                                mOnRefreshListener.onClick(v);
                            }
                        }
                    });
                }
            }
            mPageViews[state.ordinal()] = page;
        }
        return page;
    }

    public static class Builder {
        private final NikoStateViewHelper mHelper;

        public Builder(Context context) {
            mHelper = new NikoStateViewHelper(context);
        }

        /** The view the state pages stand in for. */
        public Builder setContentObject(View content) {
            mHelper.mContent = content;
            return this;
        }

        public Builder setEmptyView(int layoutId, int textId, int retryId) {
            mHelper.mPages[State.EMPTY.ordinal()] = new PageSpec(layoutId, textId, retryId);
            return this;
        }

        public Builder setErrorView(int layoutId, int textId, int retryId) {
            mHelper.mPages[State.ERROR.ordinal()] = new PageSpec(layoutId, textId, retryId);
            return this;
        }

        public Builder setNetWorkErrorView(int layoutId, int textId, int retryId) {
            mHelper.mPages[State.NETWORK_ERROR.ordinal()] = new PageSpec(layoutId, textId, retryId);
            return this;
        }

        public Builder setLoadingView(int layoutId, int textId) {
            // A retry id of 0 means the loading page gets no retry button wired.
            mHelper.mPages[State.LOADING.ordinal()] = new PageSpec(layoutId, textId, 0);
            return this;
        }

        public Builder setIsShowRetryButton(boolean show) {
            mHelper.mShowRetryButton = show;
            return this;
        }

        /** Room kept below each state page's content, in pixels. */
        public Builder setPaddingBottom(int px) {
            mHelper.mPaddingBottom = px;
            return this;
        }

        public Builder setOnRefreshListener(View.OnClickListener listener) {
            mHelper.mOnRefreshListener = listener;
            return this;
        }

        /**
         * Returns the very instance the Builder has been changing, so Builder calls made after
         * build still change it.
         */
        public NikoStateViewHelper build() {
            return mHelper;
        }
    }
}
