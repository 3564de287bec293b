/*
 * Shows one bottom-anchored fragment panel at a time inside a given container, mostly web pages.
 * From construction until onDetach it is the url handler registered with NikoAnchorPKController.
 * showBottomPanel swaps out a panel with a different tag, creates or resizes a bottom frame with a
 * fixed id, and adds a freshly created fragment under the tag; dismissPanel removes it. A shared
 * animation listener turns the panel's enter and exit animations into visibility events on a
 * static BehaviorSubject and a status change on the controller.
 */
package com.dallevex.niko.livingroom.manager;

import android.net.Uri;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.apkfuns.logutils.LogUtils;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.homepage.data.bean.RoomBean;

import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.subjects.BehaviorSubject;

public class LivingRoomBottomPanelMgr implements NikoAnchorPKController.IUrlActionHandler {
    /**
     * 444 dp converted to pixels once, when the class loads.
     */
    public static final int WINDOW_HEIGHT = CommonUtil.dp2px(444);
    private static final int RESID = R.id.pop_window;
    private static final String WINDOW_TAG = "WEB_WINDOW";
    /**
     * Static, so every instance publishes to the same subject, which replays the last visibility
     * to new subscribers.
     */
    private static BehaviorSubject<Boolean> panelVisiabitySubject = BehaviorSubject.create();
    private FragmentActivity activity;
    private FrameLayout mContainer;
    /**
     * Tag of the panel added last. It is not cleared on dismiss, so isShowing also checks the
     * fragment manager.
     */
    private String mCurrTag;
    private VisibleAnimationListener mVisibleListener;

    public LivingRoomBottomPanelMgr(FragmentActivity activity, FrameLayout container) {
        this.activity = activity;
        mContainer = container;
        NikoAnchorPKController.getInstance().setUrlActionHandler(this);
    }

    public WebBrowserFragment showBottomWebPanel(String tag, String url) {
        return showBottomPanel(tag, WINDOW_HEIGHT, url);
    }

    public WebBrowserFragment showBottomPanel(String tag, int height, String url) {
        // The creator runs only inside showBottomPanel, and its fragment gets room params, a 0.6
        // alpha and the shared listener; reLocateUrl then receives the url exactly as passed here.
        WebBrowserFragment webFragment = (WebBrowserFragment) showBottomPanel(tag, height, () -> WebBrowserFragment.newInstance(appendRoomParams(url))
                .setAlpha(0.6f).setAnimListener(getVisibleListener()));
        webFragment.reLocateUrl(url);
        return webFragment;
    }

    public Fragment showBottomPanel(String tag, int height, FragmentCreator creator) {
        Fragment fragment;
        // A different tag dismisses the current panel first; a panel with the same tag is replaced
        // below instead.
        if (!tag.equals(mCurrTag)) {
            dismissCurrPanel();
        }
        // A tap on the container outside the panel dismisses it. Being clickable also makes the
        // container consume touches while a panel is shown, and dismissPanel turns that off.
        if (!mContainer.hasOnClickListeners()) {
            mContainer.setOnClickListener((v) -> dismissCurrPanel());
        }
        mContainer.setClickable(true);
        // The bottom frame is created once with the fixed id and then reused; only its layout
        // params change when a different height is asked for.
        View popWindow = mContainer.findViewById(RESID);
        if (null == popWindow) {
            popWindow = new FrameLayout(activity);
            popWindow.setId(RESID);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
            mContainer.addView(popWindow, lp);
            popWindow = mContainer.findViewById(RESID);
        } else if (popWindow.getLayoutParams().height != height) {
            popWindow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
        if (null != activity && null != popWindow) {
            Fragment frg = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (null == frg) {
                fragment = creator.create();
            } else {
                // An existing fragment with this tag is removed synchronously, so the new one can
                // be added under the same tag without a duplicate.
                activity.getSupportFragmentManager().beginTransaction().remove(frg).commitNowAllowingStateLoss();
                fragment = creator.create();
                LogUtils.d("LivingRoomBottomPanelMgr removed tag=" + tag);
            }

            // Set before the add so that the enter animation's start emits true.
            getVisibleListener().isReadyToShow = true;
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.common_bottom_in, R.anim.common_bottom_out).add(RESID, fragment, tag).commitAllowingStateLoss();
            mCurrTag = tag;
            LogUtils.d("LivingRoomBottomPanelMgr add tag=" + mCurrTag);
        } else {
            fragment = null;
        }
        return fragment;
    }

    public boolean dismissCurrPanel() {
        return dismissPanel(mCurrTag);
    }

    public boolean dismissPanel(String tag) {
        mContainer.setClickable(false);
        // Returns false when no tag was shown or its fragment is gone; the container stops being
        // clickable either way.
        if (!CommonUtil.isEmpty(tag)) {
            Fragment frg = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (null != frg) {
                // Cleared before removal so that the exit animation's end emits false.
                getVisibleListener().isReadyToShow = false;
                activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.common_bottom_in, R.anim.common_bottom_out).remove(frg).commitAllowingStateLoss();
                LogUtils.d("LivingRoomBottomPanelMgr dismissPanel remove tag=" + tag);
                return true;
            }
        }
        return false;
    }

    public boolean isShowing() {
        return !CommonUtil.isEmpty(mCurrTag) && null != activity && null != activity.getSupportFragmentManager().findFragmentByTag(mCurrTag);
    }

    @Override
    public boolean handleOpenUrl(int openUrlType, String url) {
        // An empty url opens nothing and returns false.
        if (CommonUtil.isEmpty(url)) {
            return false;
        }

        url = appendRoomParams(url);
        // Type 0 opens the url in the bottom panel under one shared tag, and any other type opens
        // a full web activity. The panel creator calls appendRoomParams again, finds roomid and
        // leaves the url alone.
        if (openUrlType == 0) {
            showBottomWebPanel(WINDOW_TAG, url);
        } else {
            WebBrowserActivity.launch(activity, url, "");
        }

        return true;
    }

    public String appendRoomParams(String url) {
        Uri uri = Uri.parse(url);
        // Only urls without a roomid query parameter get roomid, anchorid and anchorname, and
        // anchorname is empty while room info has no value. A url whose query is just a=1 gains
        // all three; one already carrying roomid is returned unchanged.
        if (CommonUtil.isEmpty(uri.getQueryParameter("roomid"))) {
            RoomBean data = LivingRoomManager.getInstance().getRoomInfo().getValue();
            url = UrlUtil.urlAppendParams(url,
                    new Pair<>("roomid", String.valueOf(LivingRoomManager.getInstance().getRoomId())),
                    new Pair<>("anchorid", String.valueOf(LivingRoomManager.getInstance().getAnchorId())),
                    new Pair<>("anchorname", null == data ? "" : data.getAnchorName()));
        }
        return url;
    }

    private VisibleAnimationListener getVisibleListener() {
        if (null == mVisibleListener) {
            mVisibleListener = new VisibleAnimationListener();
        }
        return mVisibleListener;
    }

    /**
     * Undoes the handler registration made in the constructor.
     */
    public void onDetach() {
        NikoAnchorPKController.getInstance().removeUrlActionHandler(this);
    }

    public BehaviorSubject<Boolean> getPanelVisiabitySubject() {
        return panelVisiabitySubject;
    }

    static class VisibleAnimationListener implements Animation.AnimationListener {
        private boolean isReadyToShow;

        @Override
        public void onAnimationStart(Animation animation) {
            // Start emits only for a show and end only for a dismiss, because both transitions
            // share this listener's flag.
            if (isReadyToShow) {
                NikoAnchorPKController.getInstance().changeLivingActivitesStatus(true);
                panelVisiabitySubject.onNext(true);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!isReadyToShow) {
                NikoAnchorPKController.getInstance().changeLivingActivitesStatus(false);
                panelVisiabitySubject.onNext(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public interface FragmentCreator {
        Fragment create();
    }
}
