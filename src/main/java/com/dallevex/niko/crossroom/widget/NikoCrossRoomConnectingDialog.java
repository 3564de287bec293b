/*
 * Bottom-anchored dialog for a cross-room link that shows the other side's avatar, nickname and
 * privilege decorations, plus one negative button whose label and action follow a three-value
 * ConnectingState. The state can be set before the view exists: setConnectingState stores it, and
 * initView applies it once the layout is inflated. A button press goes to the presenter, and the
 * presenter answers through the view callbacks. Those callbacks dismiss the dialog, show a toast,
 * or open a child confirmation dialog whose positive button asks the presenter to disconnect.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.presenter.NikoCrossRoomConnectingPresenter;
import com.dallevex.niko.crossroom.util.NikoCrossRoomDialogUtil;
import com.dallevex.niko.crossroom.view.INikoCrossRoomConnectingView;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import java.util.List;

public class NikoCrossRoomConnectingDialog extends NikoBaseDialogFragment<INikoCrossRoomConnectingView, NikoCrossRoomConnectingPresenter> implements INikoCrossRoomConnectingView, View.OnClickListener {
    public enum ConnectingState{
        STATE_INVITING, // 未连接，提示等待中
        STATE_CONNECTING, // 连接中
        STATE_FAILED, // 连接失败，可以再次邀请
    }

    private View mRootView;
    /**
     * INVITING is the default, so a dialog shown without setConnectingState shows the waiting
     * title and a cancel label.
     */
    private ConnectingState mConnectingState = ConnectingState.STATE_INVITING;

    @BindView(R.id.niko_cross_room_dialog_title)
    TextView mTitleTextView;
    @BindView(R.id.niko_cross_room_dialog_avatar)
    NikoAvatarView mAvatarImageView;
    @BindView(R.id.niko_cross_room_dialog_nick_name)
    TextView mNickNameTextView;
    @BindView(R.id.niko_cross_room_dialog_negative)
    TextView mNegativeButton;
    @BindView(R.id.iv_medal)
    ImageView mIvMedal;

    /**
     * 设置当前状态，决定文案内容
     */
    @Override
    public void setConnectingState(ConnectingState connectingState) {
        mConnectingState = connectingState;
        // Before onCreateView runs there is no layout, so only the field is updated here and
        // initView applies it later.
        if (mRootView == null) {
            return;
        }
        updateConnectingState();
    }

    /**
     * 根据状态更新文案
     */
    private void updateConnectingState() {
        // Zero means no string resource; every current constant sets both values, so the GONE
        // branch and the skipped setText only apply to a state with no case.
        int title = 0;
        int negative = 0;
        switch (mConnectingState) {
            case STATE_CONNECTING:
                title = R.string.niko_cross_room_connecting_dialog_title_connecting;
                negative = R.string.niko_cross_room_disconnect;
                break;
            case STATE_INVITING:
                title = R.string.niko_cross_room_connecting_dialog_title_inviting;
                negative = R.string.cancel;
                break;
            case STATE_FAILED:
                title = R.string.niko_cross_room_connecting_dialog_title_failed;
                negative = R.string.niko_cross_room_connecting_dialog_negative_invite_other;
                break;
        }

        if (title != 0) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }
        if (negative != 0) {
            mNegativeButton.setText(negative);
        }
    }

    /**
     * Only the failed state dismisses here; inviting and connecting keep the dialog open until a
     * later callback such as onCancelInviteSucceed or onCancelInviteFailed closes it.
     */
    private void performNegativeClick() {
        if (mConnectingState == ConnectingState.STATE_INVITING) {
            mPresenter.cancelInviting();
        } else if (mConnectingState == ConnectingState.STATE_CONNECTING) {
            mPresenter.connectedClick();
        } else if (mConnectingState == ConnectingState.STATE_FAILED) {
            mPresenter.invitedFailed();
            dismiss();
        }
    }

    @Override
    public void showCrossRoomCancelConfirmConfirmDialog() {
        // The child fragment manager ties the confirmation to this dialog, and the shared listener
        // below handles its buttons.
        NikoCrossRoomDialogUtil.showCrossRoomCancelConfirmConfirmDialog(getChildFragmentManager(), listener);
    }

    @Override
    public void showEndPkConfirmDialog() {
        NikoCrossRoomDialogUtil.showEndPkConfirmDialog(getChildFragmentManager(), listener);
        NikoTrackerManager.getInstance().onEvent(EventEnum.PK_LINE_DISCONNECT, "from", "line_panel");
    }

    @Override
    public void onCancelInviteSucceed() {
        // Resets the shared controller's cross-room status to none before closing, so the
        // invitation no longer counts as pending there.
        NikoAnchorPKController.getInstance().changeCrossRoomStatus(NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_NONE);
        dismiss();
    }

    @Override
    public void onCancelInviteFailed() {
        // On failure the controller status is left unchanged; the user only sees a network error
        // toast.
        ToastUtil.showShort(R.string.network_error);
        dismiss();
    }

    /**
     * Shared by both confirmation dialogs: cancel only logs an event, while confirm asks the
     * presenter to disconnect and logs whether this side was the inviter or the acceptor.
     */
    private NikoCrossRoomNormalDialog.Listener listener = new NikoCrossRoomNormalDialog.Listener() {
        @Override
        public void onNegativeButtonClick(View view) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_STATUSBUTTON_CLICK, "result", "cancel_panel");
        }

        @Override
        public void onPositiveButtonClick(View view) {
            mPresenter.disconnect();
            if (NikoAnchorPKController.getInstance().isInviter()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_END_ALERT_CLICK, "from", "inviter");
            } else {
                NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_END_ALERT_CLICK, "from", "acceptor");
            }

        }

        @Override
        public void onDismiss() {

        }
    };

    public static NikoCrossRoomConnectingDialog newInstance() {
        return new NikoCrossRoomConnectingDialog();
    }

    @Override
    protected NikoCrossRoomConnectingPresenter createPresenter() {
        return new NikoCrossRoomConnectingPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or an outside touch closes the dialog through the fragment's dismiss.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a bottom, transparent-background style; onStart completes the window placement.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom_TransparentBg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so setConnectingState can tell whether the layout has been created yet.
        mRootView = inflater.inflate(R.layout.niko_cross_room_dialog_connecting, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window may be absent, so it is checked first; dim 0 keeps the room behind
        // fully visible, and the dialog spans the full width at the bottom with its height wrapped
        // to content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initView() {
        mNegativeButton.setOnClickListener(this);
        // Data is requested from the presenter, which delivers the results through updateData; the
        // stored state is then applied to the title and button.
        mPresenter.getData();
        updateConnectingState();
    }

    @Override
    public void updateData(String nickName, String avatarUrl,  List<UserActivityPrivilege> userActivityPrivileges) {
        // The widget and medal are reset to resource 0 first, so decorations from an earlier call
        // do not stay when the new list lacks them.
        mAvatarImageView.setAvatarUrl(avatarUrl);
        mAvatarImageView.setWidgetResId(0);
        mIvMedal.setImageResource(0);
        if (!FP.empty(userActivityPrivileges)) {
            for (UserActivityPrivilege item : userActivityPrivileges) {
                // Each privilege's picture field is parsed into resource entries and only the
                // first entry is used. If several items share a type, the last one wins: with two
                // medal items, the second one's image is loaded last.
                List<PrivilegeResBean> arrayList = UserActivityPrivilegeUtil.getPrivilegeResList(item.sPicUrl);
                if (FP.empty(arrayList)) {
                    continue;
                }
                if (item.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    mAvatarImageView.setWidgetUrl(arrayList.get(0).getUrl());
                } else if (item.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                    ImageUtil.loadPrivilegeMedal(arrayList.get(0).getUrl(), mIvMedal);
                }
            }
        }
        // An empty nickname leaves the current text in place.
        if (!TextUtils.isEmpty(nickName)) {
            mNickNameTextView.setText(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.niko_cross_room_dialog_negative) {
            performNegativeClick();
            // This event is logged after every negative click, whatever the state.
            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_SHOW, "form", "inviteother");
        }
    }
}
