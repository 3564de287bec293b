/*
 * This base class holds shared click handling and subscription bookkeeping for activity entrance
 * controllers. onClickActivity checks login for bottom-right-corner entries and appends room
 * parameters to the action URL. It then opens one of four destinations, chosen by action type and
 * by whether the entry has tab entities. Finally it calls reportClickEvent, which subclasses
 * override. Subscriptions added through addDisposable are disposed together by destory.
 */
package com.dallevex.niko.activityentrace.controler;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.activityentrace.ActivityEntraceUtil;
import com.dallevex.niko.activityentrace.NikoLivingRoomActivitiesModel;
import com.dallevex.niko.activityentrace.ui.tab.ActivityTabActivity;
import com.dallevex.niko.activityentrace.ui.tab.ActivityTabDialog;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.livingroom.manager.LivingRoomBottomPanelMgr;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivityEntranceControler {
    protected Activity mContext;

    protected LivingRoomBottomPanelMgr mPanelManager;

    private CompositeDisposable mCompositeDisposable;

    protected FrameLayout mParent;

    protected FragmentManager fragmentManager;

    public BaseActivityEntranceControler(Activity context, FrameLayout parent, FragmentManager fm, LivingRoomBottomPanelMgr panelManager) {
        mPanelManager = panelManager;
        fragmentManager = fm;
        mContext = context;
        mParent = parent;

    }

    protected void onClickActivity(ActivityRsp activityRsp) {
        if (mPanelManager == null || activityRsp == null) {
            KLog.error("BaseActivityEntranceControler error mPanelManager==null or activityRsp == null");
            return;
        }

        // Only gravity GRAVITY_BOTTOM_RIGHT_CORNER needs login. A logged-out user gets a toast and
        // the login screen, and the entry is not opened.
        if (needLogin(activityRsp) && !UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            Bundle bundle = new Bundle();
            bundle.putString("from", "GiftTurntable");
            LoginActivity.launch(mContext, 3366, bundle);
            return;
        }

        // The URL is built before branching, but only the two branches without tabs use it.
        String actionUrl = mPanelManager.appendRoomParams(activityRsp.getSActionUrl());

        LogUtils.d("AudioActivityEntranceControler getSActionUrl=" + activityRsp.getSActionUrl());
        LogUtils.d("AudioActivityEntranceControler actionUrl=" + actionUrl);

        // There are four routes. Action type 0 with tabs opens ActivityTabDialog, with the entry
        // under "arg_data". Type 0 without tabs opens a bottom panel 70% of the display tall. Any
        // other type with tabs launches ActivityTabActivity. Any other type without tabs opens the
        // URL in the web browser.
        if (activityRsp.getIActionType() == 0) {
            if (isTabEntrance(activityRsp)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("arg_data", activityRsp);
                ActivityTabDialog.newInstance(bundle).show(fragmentManager, ActivityTabDialog.class.getSimpleName());
            } else {
                mPanelManager.showBottomPanel("ActivityEntranceView", ActivityEntraceUtil.dialogHeight(), actionUrl);
            }
        } else {
            if (isTabEntrance(activityRsp)) {
                ActivityTabActivity.launch(mContext, activityRsp);
            } else {
                WebBrowserActivity.launch(mContext, actionUrl, "");
            }
        }

        // The login redirect and the null guard both return before this call, so only entries that
        // were actually opened are reported.
        reportClickEvent(activityRsp);
    }

    protected boolean isTabEntrance(ActivityRsp activityRsp) {
        if (activityRsp == null) {
            return false;
        }

        // An entry counts as a tab entrance only when its tab entity list is non-null and
        // non-empty.
        if (activityRsp.vActivityTabEntityList == null || activityRsp.vActivityTabEntityList.size() < 1) {
            return false;
        }
        return true;
    }

    protected final void addDisposable(Disposable disposable) {
        // The composite is created lazily. destory sets it to null, so a disposable added after
        // destory goes into a fresh composite.
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }

        // A null disposable is ignored.
        if (disposable != null) {
            this.mCompositeDisposable.add(disposable);
        }
    }

    public void destory() {
        if (mCompositeDisposable != null) {
            // Disposing cancels every subscription added so far. A disposed CompositeDisposable
            // would dispose anything added later, so the field is set to null here.
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    private boolean needLogin(ActivityRsp activityRsp) {
        if (activityRsp == null) {
            return false;
        }

        return activityRsp.getIGravity() == NikoLivingRoomActivitiesModel.GRAVITY_BOTTOM_RIGHT_CORNER;
    }

    /**
     * The default does nothing. AudioActivityEntranceControler overrides it to send tracking
     * events.
     */
    protected void reportClickEvent(ActivityRsp activityRsp) {

    }
}
