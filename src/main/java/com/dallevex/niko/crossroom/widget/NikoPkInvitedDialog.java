/*
 * Shows a non-cancelable invitation to a PK match, with both players' avatars, an optional
 * punishment text and an accept button that counts down. Arguments supply the punishment text and
 * countdown length in onCreate; onViewCreated then asks the presenter for player data, which comes
 * back through onInfoData. Accept or reject clicks go to the presenter, whose result callbacks
 * record tracking events, show toasts and dismiss the dialog. When the countdown runs out the
 * dialog treats the invitation as rejected and dismisses itself, and onDetach disposes the
 * countdown so no tick reaches a detached fragment.
 */
package com.dallevex.niko.crossroom.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.crossroom.presenter.NikoPkInvitedPresenter;
import com.dallevex.niko.crossroom.view.INikoPkInvitedView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NikoPkInvitedDialog extends NikoBaseDialogFragment<INikoPkInvitedView, NikoPkInvitedPresenter> implements INikoPkInvitedView, View.OnClickListener{
    /**
     * Argument keys read in onCreate; callers put the punishment text and the countdown seconds
     * under these names.
     */
    public static final String KEY_PUNISHMENT = "punishment";
    public static final String KEY_COUNT_DOWN = "count_down";
    @BindView(R.id.niko_cross_room_dialog_pk_invited_pk_player_one)
    NikoAvatarView mPlayerOne;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_pk_player_two)
    NikoAvatarView mPlayerTwo;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_positive)
    TextView mPositiveButton;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_negative)
    TextView mNegativeButton;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_pk_content)
    TextView mPunishmentContent;
    @BindView(R.id.niko_cross_room_dialog_pk_invited_pk_tips)
    TextView mPunishmentTitle;
    private String mStrPunishment;
    /**
     * Seconds for the accept countdown; it stays 0 when no arguments are given, which
     * startPositiveButtonCounting replaces with 20.
     */
    private int mCountDown;
    /**
     * Held so onDetach can stop the countdown; it is set once the runnable posted in initView
     * runs.
     */
    private Disposable mCountdownDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
        Bundle bundle = getArguments();
        if (bundle != null){
            mStrPunishment = bundle.getString(KEY_PUNISHMENT);
            mCountDown = bundle.getInt(KEY_COUNT_DOWN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_cross_room_dialog_pk_invited,container,false);
    }

    @Override
    protected NikoPkInvitedPresenter createPresenter() {
        return new NikoPkInvitedPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) return;
        // Fixes the dialog width to the dp296 dimension with wrap-content height and a
        // half-opacity dim behind it; this runs on every start, once the window exists.
        window.setLayout(getResources().getDimensionPixelOffset(R.dimen.dp296),ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Disposing here stops both further label updates and the timeout completion, which would
        // otherwise call dismiss on a detached fragment.
        if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()){
            mCountdownDisposable.dispose();
        }
    }

    /**
     * 初始化部分控件
     */
    private void initView() {
        // Back press and outside taps cannot close the dialog; the commit callbacks and the
        // countdown completion dismiss it instead.
        setCancelable(false);
        mPresenter.getInfoData();
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        //需要延迟执行
        mPositiveButton.post(new Runnable() {
            @Override
            public void run() {
                startPositiveButtonCounting();
            }
        });
    }

    @Override
    public void onInfoData(String leftPhoto, String rightPhoto, List<UserActivityPrivilege> leftPrivilege, List<UserActivityPrivilege> rightPrivilege) {
        mPlayerOne.setAvatarUrl(leftPhoto);
        mPlayerOne.setWidgetResId(0);
        if (!FP.empty(leftPrivilege)){
            // Takes the first avatar-widget privilege whose parsed resource list is non-empty and
            // uses that list's first URL; a widget privilege with no resources is skipped and the
            // scan continues.
            for (UserActivityPrivilege privilege : leftPrivilege) {
                if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()){
                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                    if (!FP.empty(privilegeResList)){
                        mPlayerOne.setWidgetUrl(privilegeResList.get(0).getUrl());
                        break;
                    }
                }
            }
        }

        mPlayerTwo.setAvatarUrl(rightPhoto);
        mPlayerTwo.setWidgetResId(0);
        if (!FP.empty(rightPrivilege)){
            // Same scan for the second player, using the right-hand privileges.
            for (UserActivityPrivilege privilege : rightPrivilege) {
                if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()){
                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                    if (!FP.empty(privilegeResList)){
                        mPlayerTwo.setWidgetUrl(privilegeResList.get(0).getUrl());
                        break;
                    }
                }
            }
        }

        // The punishment title and text are shown or hidden together, depending only on whether
        // the argument string is null or empty.
        if (!TextUtils.isEmpty(mStrPunishment)){
            mPunishmentContent.setText(mStrPunishment);
            mPunishmentContent.setVisibility(View.VISIBLE);
            mPunishmentTitle.setVisibility(View.VISIBLE);
        }else {
            mPunishmentContent.setVisibility(View.GONE);
            mPunishmentTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAcceptCommitSuccess() {
        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_BEINVITED_ACCEPT,"result","succese");
        dismiss();
    }

    @Override
    public void onRejectCommitSuccess() {
        ToastUtil.showShort(R.string.niko_pk_invitation_rejected);
        dismiss();
    }

    @Override
    public void onCommitFailed() {
        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_BEINVITED_ACCEPT,"result","faild（overtime）");
        ToastUtil.showShort(R.string.niko_cross_room_competition_inviting_error_tips);
        dismiss();
    }

    @Override
    public void onNetError() {
        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_BEINVITED_ACCEPT,"result","faild（network error）");
        ToastUtil.showShort(R.string.network_error);
    }

    @Override
    public void onClick(View v) {
        // Both buttons just start a presenter request; the dialog closes when the presenter
        // reports back through the callbacks above.
        switch (v.getId()){
            case R.id.niko_cross_room_dialog_pk_invited_positive:
                NikoTrackerManager.getInstance().onEvent(EventEnum.PK_BEINVITED_ACCEPT);
                mPresenter.acceptInvite(true);
                break;
            case R.id.niko_cross_room_dialog_pk_invited_negative:
                performNegativeClick();
                break;
        }
    }

    /**
     * 拒绝邀请
     */
    private void performNegativeClick() {
        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_BEINVITED_REFUSE_CLICK);
        mPresenter.acceptInvite(false);
    }

    /**
     * 开始接受按钮倒计时
     */
    private void startPositiveButtonCounting() {
        // Countdown values below 5, including the default 0, are replaced by 20 seconds.
        final int countDown = (mCountDown < 5) ? 20 : mCountDown;
        // intervalRange emits countDown + 1 values starting at 0, one per second with no initial
        // delay, so the label runs from countDown down to 0; for countDown 10 it shows 10, 9, ...,
        // 0 across ten seconds and completes right after the 0.
        mCountdownDisposable = Observable.intervalRange(0,countDown + 1,0,1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks are produced on the io scheduler but observed on the main thread,
                        // so the label is set on the UI thread.
                        mPositiveButton.setText(ResourceUtils.getString(R.string.niko_cross_room_accept,countDown - aLong + ""));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are toasted only outside the official environment; otherwise they
                        // are dropped silently.
                        if (!NikoEnv.isOfficial()) {
                            ToastUtil.showShort(throwable.getMessage());
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion means the user neither accepted nor rejected in time, so it
                        // is recorded as overtime and shown with the same rejected message as a
                        // manual reject.
                        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_BEINVITED_OVERTIME);
                        ToastUtil.showShort(R.string.niko_pk_invitation_rejected);
                        dismiss();
                    }
                });
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
