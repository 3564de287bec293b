/*
 * Shows a non-cancelable dialog for an incoming cross-room invitation. It displays the inviter's
 * avatar, with a widget frame taken from privilege data when one is present, the inviter's
 * nickname, and decline and accept buttons. newInstance stores a Builder on the fragment, and
 * initView reads that Builder once ButterKnife has bound the views. A once-per-second countdown
 * then rewrites the accept label; if nobody taps, its completion calls dismissAuto. Both buttons
 * and the timer end in dismiss(), which fires the onDismiss callback that onStart installs, and
 * onDetach disposes the countdown.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.DialogInterface;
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
import androidx.fragment.app.FixedDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NikoCrossRoomInvitedDialog extends FixedDialogFragment implements View.OnClickListener {

    @BindView(R.id.niko_cross_room_dialog_cross_room_invited_title)
    TextView mTvTitle;

    @BindView(R.id.niko_cross_room_dialog_cross_room_content)
    TextView mTvContent;

    @BindView(R.id.niko_cross_room_dialog_cross_room_invited_avatar)
    NikoAvatarView mAvatar;

    @BindView(R.id.niko_cross_room_dialog_cross_room_invited_negative)
    TextView mNegativeButton;

    @BindView(R.id.niko_cross_room_dialog_cross_room_invited_positive)
    TextView mPositiveButton;

    /**
     * Inputs and callbacks for the dialog; this field may be null, so every read is guarded and
     * the dialog falls back to the layout text and a 15-second timeout.
     */
    private Builder mBuilder;

    /**
     * Kept so onDetach can stop the timer; it is null until the posted countdown starts.
     */
    private Disposable mCountdownDisposable;

    public static NikoCrossRoomInvitedDialog newInstance(Builder builder) {
        NikoCrossRoomInvitedDialog dialog = new NikoCrossRoomInvitedDialog();
        dialog.setBuilder(builder);
        return dialog;
    }

    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the Dialog is created, so the no-title transparent style applies to it.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_cross_room_dialog_cross_room_invited, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }
        // Width is pinned to the dp296 dimension, height wraps the content, and dimAmount 0.5
        // darkens what is behind the dialog by half.
        dialogWindow.setLayout(getResources().getDimensionPixelOffset(R.dimen.dp296), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);
        // Installed here because the Dialog exists by onStart; it reports every dismissal,
        // including those from the buttons and from the timer.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mBuilder != null && mBuilder.mListener != null) {
                    mBuilder.mListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Without this the interval would keep ticking after detach, and its completion would
        // still run dismissAuto on a fragment that is no longer attached.
        if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()) {
            mCountdownDisposable.dispose();
            mCountdownDisposable = null;
        }
    }

    private void initView() {
        // Back presses and outside touches do not close the dialog; only the two buttons or the
        // countdown end it.
        setCancelable(false);

        if (mBuilder != null) {

            mAvatar.setAvatarUrl(mBuilder.mAvatar);
            mAvatar.setWidgetResId(0);
            if (!FP.empty(mBuilder.mPrivilegeList)) {
                // Parses each privilege's resource list from sPicUrl and applies the first URL
                // only for the avatar-widget type with a non-empty list; if several entries match,
                // the last one wins.
                for (UserActivityPrivilege piece : mBuilder.mPrivilegeList) {
                    List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(piece.sPicUrl);
                    if (!FP.empty(list) && piece.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                        mAvatar.setWidgetUrl(list.get(0).getUrl());
                    }
                }
            }
            if (!TextUtils.isEmpty(mBuilder.mNickName)) {
                mTvTitle.setText(mBuilder.mNickName);
            }
        }

        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);

        // Posting defers the countdown start to a later pass of the main-thread queue, after
        // initView has returned.
        mPositiveButton.post(new Runnable() {
            @Override
            public void run() {
                startPositiveButtonCounting();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before dismiss(), so onPositiveButtonClick or
        // onNegativeButtonClick always precedes onDismiss.
        switch (v.getId()) {
            case R.id.niko_cross_room_dialog_cross_room_invited_negative:

                performNegativeClick();
                break;

            case R.id.niko_cross_room_dialog_cross_room_invited_positive:

                if (mBuilder != null && mBuilder.mListener != null) {
                    mBuilder.mListener.onPositiveButtonClick(v);
                }
                dismiss();

                break;
        }
    }

    /**
     * Passes the bound negative button itself as the view, not a click argument.
     */
    private void performNegativeClick() {

        if (mBuilder != null && mBuilder.mListener != null) {
            mBuilder.mListener.onNegativeButtonClick(mNegativeButton);
        }
        dismiss();
    }

    /**
     * Timer expiry path: onDismissAuto is reported first, then onDismiss follows through the
     * dismiss listener.
     */
    private void dismissAuto() {

        if (mBuilder != null && mBuilder.mListener != null) {
            mBuilder.mListener.onDismissAuto();
        }
        dismiss();
    }

    private void startPositiveButtonCounting() {

        // A missing Builder, or a timeout below 5, becomes 15. For example, setTimeOut(3) gives
        // 15, setTimeOut(10) gives 10, and an unset value of 0 gives 15.
        int timeOut = mBuilder == null || mBuilder.mTimeOut < 5 ? 15 : mBuilder.mTimeOut;

        // Emits 0 through timeOut, starting at once and then every second. With timeOut 15 there
        // are 16 ticks, the label reads 15 down to 0, and completion follows the last tick about
        // 15 seconds in. Ticks are produced on the io scheduler but delivered on the main thread,
        // because they touch views.
        mCountdownDisposable = Observable.intervalRange(0, (timeOut + 1), 0,1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long count) throws Exception {

                        // Remaining seconds are timeOut minus the tick index, formatted into the
                        // accept-label string resource.
                        String tmpCountStr = "" + (timeOut - count);
                        mPositiveButton.setText(ResourceUtils.getString(R.string.niko_cross_room_accept, tmpCountStr));
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The toast appears only in non-official builds. After an error the
                        // completion action does not run, so the dialog stays open without
                        // auto-dismissing.
                        if (!NikoEnv.isOfficial()) {
                            ToastUtil.showShort(throwable.getMessage());
                        }
                    }
                }, new Action() {

                    @Override
                    public void run() throws Exception {

                        dismissAuto();
                    }
                });
    }

    /**
     * Fields are package-private and read directly by the dialog. The private constructor means
     * instances come only from build(), and the setters return this for chaining.
     */
    public static class Builder {

        int mTimeOut;

        String mAvatar;

        String mNickName;

        Listener mListener;

        List<UserActivityPrivilege> mPrivilegeList;

        private Builder() {

        }

        public static Builder build() {
            return new Builder();
        }

        public Builder setAvatar(String avatar) {
            mAvatar = avatar;
            return this;
        }

        public Builder setmNickName(String mNickName) {
            this.mNickName = mNickName;
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            mTimeOut = timeOut;
            return this;
        }

        public Builder setPrivilegeList(List<UserActivityPrivilege> privilegeList) {
            mPrivilegeList = privilegeList;
            return this;
        }
    }

    /**
     * onDismiss also arrives after each of the other three callbacks, because each of their paths
     * ends in dismiss().
     */
    public interface Listener {

        void onNegativeButtonClick(View view);

        void onPositiveButtonClick(View view);

        void onDismissAuto();

        void onDismiss();
    }
}
