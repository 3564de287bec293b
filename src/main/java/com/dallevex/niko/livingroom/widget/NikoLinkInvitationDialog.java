/*
 * Shows a full-screen link invitation with the anchor's avatar and an accept label that counts
 * down from COUNT_DOWN seconds. newInstance puts the room id into the arguments and onCreate reads
 * it back. onCreateView inflates the layout and wires the views and clicks, and onActivityCreated
 * locks the dialog open and starts the countdown. A tap on accept or ignore, or the countdown
 * reaching zero, dismisses the dialog and reports to the OnInvitationListener the caller set. The
 * mTimer Disposable is shared by the countdown and onDestroy, so the timer is released on
 * whichever path ends it first.
 */
package com.dallevex.niko.livingroom.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 主动邀请弹窗
 */

public class NikoLinkInvitationDialog extends NikoBaseDialogFragment implements View.OnClickListener {

    private static final String ROOM_ID = "roomId";
    private static final String COVER_URL = "coverUrl";
    /**
     * Seconds shown on the accept label, and also the tick value at which the dialog closes itself
     * as ignored.
     */
    private static final int COUNT_DOWN = 10;

    private TextView mTvAccept;
    private TextView mTvIgnore;
    private NikoAvatarView mIvCover;
    private View mRootView;
    private long mRoomId;
    private String mCoverUrl;

    private OnInvitationListener mOnInvitationListener;
    /**
     * The running countdown subscription; cancelTimer sets it to null once disposed.
     */
    private Disposable mTimer;

    public static NikoLinkInvitationDialog newInstance(long roomId) {
        NikoLinkInvitationDialog dialog = new NikoLinkInvitationDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(ROOM_ID, roomId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen_NoDim);
        // Without arguments, mRoomId stays 0 and mCoverUrl stays null.
        if (getArguments() != null) {
            mRoomId = getArguments().getLong(ROOM_ID);
            mCoverUrl = getArguments().getString(COVER_URL);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.niko_link_invitation_dialog, container, false);
        // initView must run first, because initListener attaches to the views that initView finds.
        initView();
        initListener();
        return mRootView;
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Together, these three settings turn off cancelling, outside-touch dismissal and the back
        // key, so only the two buttons or the countdown can close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the dialog stays open; every other key
                // falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Set before the first tick because interval waits one full period before its first
        // emission.
        mTvAccept.setText(String.format(ResourceUtils.getString(R.string.link_invitation_accept), COUNT_DOWN));
        // interval emits 0, 1, 2 and so on, one per second, and the label shows COUNT_DOWN -
        // count. For example, count 3 shows 7, and count 10 shows 0 and triggers the close.
        mTimer = Observable.interval(1, TimeUnit.SECONDS).compose(RxThreadComposeUtil.applySchedulers()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Exception {
                mTvAccept.setText(String.format(ResourceUtils.getString(R.string.link_invitation_accept), COUNT_DOWN - count));
                if (count == COUNT_DOWN) {
                    // Dismiss, stop further ticks, then report onIgnore, the same callback the
                    // ignore button gives.
                    dismiss();
                    cancelTimer();
                    if (mOnInvitationListener != null) {
                        mOnInvitationListener.onIgnore();
                    }
                }
            }
        });
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
    private void initView() {

        mTvAccept = mRootView.findViewById(R.id.tv_accept);
        mTvIgnore = mRootView.findViewById(R.id.tv_ignore);
        mIvCover = mRootView.findViewById(R.id.iv_cover);
        // Room info is observed on the main thread because the callback writes to mIvCover.
        LivingRoomManager.getInstance().getRoomInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RoomBean>() {
                    @Override
                    public void accept(RoomBean roomBean) throws Exception {
                        // A null context means the fragment is no longer attached, so the view
                        // updates are skipped.
                        if (getContext() == null) {
                            return;
                        }
                        // A non-positive id is treated as no room, and the avatar is left unset.
                        if (roomBean.getId() <= 0) {
                            return;
                        }

                        mIvCover.setAvatarUrl(roomBean.getAnchorAvatarUrl());

                        // Uses the first AVATAR_WIDGET privilege whose resource list is non-empty,
                        // taking the URL of that list's first entry as the avatar frame. A
                        // matching privilege with an empty list does not end the scan.
                        if (!FP.empty(roomBean.getvUserActivityPrivilegeList())) {
                            for (UserActivityPrivilege privilege : roomBean.getvUserActivityPrivilegeList()) {
                                if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                                    if (!FP.empty(privilegeResList)) {
                                        mIvCover.setWidgetUrl(privilegeResList.get(0).getUrl());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initListener() {
        mTvAccept.setOnClickListener(this);
        mTvIgnore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are ignored.
        if (isDetached()) return;
        if (v == mTvAccept) {
            // The listener is notified before dismissal. The timer is not stopped here; onDestroy
            // disposes it.
            if (mOnInvitationListener != null) {
                mOnInvitationListener.onAccept();
            }
            dismiss();
        } else if (v == mTvIgnore) {
            if (mOnInvitationListener != null) {
                mOnInvitationListener.onIgnore();
            }
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops ticks from touching views after the dialog is gone.
        cancelTimer();
    }

    private void cancelTimer() {
        // The null and isDisposed checks let cancelTimer be called more than once, as happens when
        // the countdown ends and onDestroy runs later.
        if (mTimer != null && !mTimer.isDisposed()) {
            mTimer.dispose();
            mTimer = null;
        }
    }

    public void setOnInvitationListener(OnInvitationListener onInvitationListener) {
        mOnInvitationListener = onInvitationListener;
    }

    /**
     * onAccept comes from the accept button; onIgnore comes from the ignore button or from the
     * countdown running out.
     */
    public interface OnInvitationListener {
        void onAccept();

        void onIgnore();
    }
}
