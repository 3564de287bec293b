package com.dallevex.niko.im.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.duowan.ark.ArkUtils;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.events.BlackEvent;
import com.dallevex.niko.im_base.events.NotifyChangeEvent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseFragment;

/**
 * Base of the message screens: a presenter fragment whose views are looked up in findView (before
 * initViewsAndEvents), that is on both event buses (ArkUtils, EventBusManager) while it lives, and that is told
 * when it becomes visible to the user or not (onVisibleToUser / onInVisibleToUser). mTipView is
 * where loading, empty and error states show (the root view unless a subclass sets another).
 */
public abstract class ImBaseFragment2<V, P extends AbsBasePresenter<V>> extends BaseFragment<V, P> {
    public static final String TAG = "IM_UI";
    protected View mTipView;
    private boolean mVisibleToUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArkUtils.register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRootView = view;
        mTipView = view;
        findView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ArkUtils.unregister(this);
        super.onDestroy();
    }

    protected abstract void findView(View root);

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    /** The manager that holds this fragment (the live-room dialog pushes its pages there). */
    protected FragmentManager getParentManager() {
        return getParentFragmentManager();
    }

    /** True when this page is not inside a parent fragment (the live-room dialog). */
    protected boolean checkParantFragmentNull() {
        return getParentFragment() == null;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    public void onVisibleToUser() {
        mVisibleToUser = true;
    }

    public void onInVisibleToUser() {
        mVisibleToUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            onVisibleToUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVisibleToUser) {
            onInVisibleToUser();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && mVisibleToUser) {
            onInVisibleToUser();
        } else if (!hidden && isResumed()) {
            onVisibleToUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBlackRelationChanged(BlackEvent event) {
        onBlackChanged(event.uid, event.isBlacked);
    }

    protected void onBlackChanged(long uid, boolean isBlacked) {
        KLog.info(TAG, "onBlackChanged,uid:" + uid + ",isBlacked:" + isBlacked);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNotifyEventChanged(NotifyChangeEvent event) {
        onNotifyChanged(event.uid, event.type);
    }

    protected void onNotifyChanged(long uid, int type) {
        KLog.info(TAG, "onNotifyChanged,uid:" + uid + ",type:" + type);
    }

    @Override
    protected void initViewsAndEvents() {
    }

    @Override
    protected View getLoadingTargetView() {
        return mTipView;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
