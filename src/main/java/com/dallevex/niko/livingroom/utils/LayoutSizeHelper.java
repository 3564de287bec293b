/*
 * Computes pixel heights for the living-room layout once, in the constructor, from dimension
 * resources and the activity's display and status bar sizes. The base sizes feed the message-area
 * heights and the PK top margin, so the init steps must keep their order. The getters only return
 * the stored values.
 */
package com.dallevex.niko.livingroom.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.StatusBarUtil;

public class LayoutSizeHelper {
    Resources mResources;
    Activity mActivity;

    int mNormalSeatsHeight;
    int mShrinkSeatsHeight;
    int mBottomBarHeight;
    int mDisplayHeight;
    int mStatusBarH;
    int mPublicMsgViewNormalHeight;
    int mPublicMsgViewZilchHeight;
    int mPublicMsgViewPkHeight;

    int mGuestCharmHeight;
    int mPkPluginTopMargin;

    public LayoutSizeHelper(Activity activity) {
        mActivity = activity;
        mResources = activity.getResources();
        initBaseSize();
        initPublicMsgViewSize();
        initPkSize();
    }

    /**
     * The normal seat height is the group top margin plus two seat rows plus the button margin.
     * The shrunk height replaces the rows with the game margin and half the ripple size.
     */
    private void initBaseSize() {
        int firstLineSeatHeight = mResources.getDimensionPixelSize(R.dimen.livingroom_guest_seat_height);
        int secondLineSeatHeight = mResources.getDimensionPixelSize(R.dimen.livingroom_guest_seat_height);
        mNormalSeatsHeight = mResources.getDimensionPixelSize(R.dimen.livingroom_guest_seat_group_margin_top) + firstLineSeatHeight + secondLineSeatHeight + mResources.getDimensionPixelSize(R.dimen.livingroom_guest_seat_group_btn_margin_top);
        mShrinkSeatsHeight = mResources.getDimensionPixelSize(R.dimen.livingroom_guest_seat_group_margin_top) + mResources.getDimensionPixelSize(R.dimen.livingroom_guest_seat_game_margin_top) + mResources.getDimensionPixelSize(R.dimen.livingroom_guest_ripple_size) / 2;
        mBottomBarHeight = mResources.getDimensionPixelSize(R.dimen.livingroom_bottom_tool_bar_height);

        mDisplayHeight = DensityUtil.getDisplayHeight(mActivity);
        mStatusBarH = StatusBarUtil.getStatusBarHeight(mActivity);
        mGuestCharmHeight = mResources.getDimensionPixelSize(R.dimen.livingroom_guest_charm_height);
    }

    private void initPublicMsgViewSize() {
        // The message area takes what remains of the display. For example, 1920 − 600 seats − 150
        // bottom bar − 60 status bar gives 1110.
        mPublicMsgViewNormalHeight = mDisplayHeight - mNormalSeatsHeight - mBottomBarHeight - mStatusBarH;
        mPublicMsgViewZilchHeight = mDisplayHeight - mShrinkSeatsHeight - mBottomBarHeight - mStatusBarH;
        // The PK height adds the charm strip height and subtracts the PK bar height.
        mPublicMsgViewPkHeight = mPublicMsgViewNormalHeight + mGuestCharmHeight - mResources.getDimensionPixelSize(R.dimen.livingroom_pk_bar_height);
    }

    private void initPkSize() {
        mPkPluginTopMargin = mNormalSeatsHeight - mGuestCharmHeight;
    }

    /**
     * Type 1 selects the shrunk-seat height, type 2 the PK height, and any other value the normal
     * height.
     */
    public int getPublicMsgViewHeight(int pluginType) {
        switch (pluginType) {
            case 1:
                return mPublicMsgViewZilchHeight;
            case 2:
                return mPublicMsgViewPkHeight;
            default:
                return mPublicMsgViewNormalHeight;
        }
    }

    public int getPkPluginTopMargin() {
        return mPkPluginTopMargin;
    }
}
