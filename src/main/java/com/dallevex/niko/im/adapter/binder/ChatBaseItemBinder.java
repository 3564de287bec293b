/*
 * Binds the parts shared by every chat bubble: onBindView runs setMessageStatus, then the
 * subclass's setMessageData, then setUserData, all on the same holder and item. The status icon,
 * when the layout has one, shows a failure mark that opens a resend dialog, a running animation
 * while sending, or nothing otherwise. Confirming the dialog hands the item and this binder's
 * session id to the IM component's resendMsg. Both a cancel click and the resend result code are
 * reported as the same tracking event. The session and click listener are fixed at construction
 * and used for every row this binder binds.
 */
package com.dallevex.niko.im.adapter.binder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.duowan.ark.app.BaseApp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.R;
import huya.com.libcommon.utils.CommonViewUtil;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.adapter.itemview.ChatBaseItemView;
import com.dallevex.niko.im_base.SendMsgCallBack;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base binder of chat bubbles: binds the send status (a failed message offers a resend), then the
 * message content, then the avatar (the session's by default). mIsShowInLiving tells whether the
 * chat is the live-room dialog.
 */
public abstract class ChatBaseItemBinder extends BaseItemViewBinder<IImModel.MsgItem> {
    protected IImModel.MsgSession mMsgSession;
    protected ItemViewOnClickListener mItemViewOnClickListener;
    protected boolean mIsShowInLiving;

    /**
     * Builds a binder with no item click listener, so mItemViewOnClickListener is null for
     * subclasses that read it.
     */
    public ChatBaseItemBinder(IImModel.MsgSession session, boolean isShowInLiving) {
        this(session, null, isShowInLiving);
    }

    public ChatBaseItemBinder(IImModel.MsgSession session, ItemViewOnClickListener listener, boolean isShowInLiving) {
        mMsgSession = session;
        mItemViewOnClickListener = listener;
        mIsShowInLiving = isShowInLiving;
    }

    @Override
    protected void onBindView(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        // The order is status, content, then avatar; setMessageData is abstract, and subclasses
        // may also override the other two steps.
        setMessageStatus(holder, item, position);
        setMessageData(holder, item, position);
        setUserData(holder, item, position);
    }

    public abstract void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position);

    protected void setUserData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        // Shows the session's icon, not one taken from the item; the layout's avatar_img must be
        // an ImageView for this cast.
        displayIMSessionIcon(mMsgSession.getMsgIcon(), (ImageView) holder.findView(R.id.avatar_img));
    }

    protected void setMessageStatus(@NonNull final ViewHolder holder, final IImModel.MsgItem item, int position) {
        ImageButton msgStatus = holder.findView(R.id.msg_state_img);
        // Layouts without msg_state_img skip status binding entirely.
        if (msgStatus == null) {
            return;
        }
        // Rows are recycled, so a listener left by a previously bound failed item is cleared
        // first; only the failure branch sets a new one.
        msgStatus.setOnClickListener(null);
        int status = item.getMsgStatus();
        // The status is an int compared with the enum's ordinal, so the stored value must follow
        // the declaration order of MsgItem.Status.
        if (status == IImModel.MsgItem.Status.SENDING_FAIL.ordinal()) {
            msgStatus.setVisibility(View.VISIBLE);
            msgStatus.setImageResource(R.drawable.icon_im_send_msg_fail);
            msgStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built on the Activity that hosts the clicked view, and it acts
                    // on the item captured when this row was bound.
                    showResendDialog(CommonViewUtil.getActivity(v), item);
                }
            });
        } else if (status == IImModel.MsgItem.Status.SENDING.ordinal()) {
            msgStatus.setVisibility(View.VISIBLE);
            // The drawable is loaded through the application context on each bind and started
            // right away; the cast requires animation_im_sending_msg to be an animation-list.
            AnimationDrawable anim = (AnimationDrawable) BaseApp.gContext.getResources().getDrawable(R.drawable.animation_im_sending_msg);
            msgStatus.setImageDrawable(anim);
            anim.start();
        } else {
            // INVISIBLE keeps the icon's space, so the bubble's width stays the same whether or
            // not a status is shown.
            msgStatus.setVisibility(View.INVISIBLE);
        }
    }

    private void showResendDialog(Activity activity, final IImModel.MsgItem item) {
        // The dialog cannot be closed by an outside touch and shows no close button, so the user
        // picks resend or cancel.
        new NikoNormalDialog(activity)
                .setPositiveButtonText(ResourceUtils.getString(R.string.niko_im_resend_msg_action))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setOutsideCancelable(false)
                .showCloseButton(false)
                .setMessage(ResourceUtils.getString(R.string.niko_im_resend_msg_tip))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        // Resends under the binder's session id, not an id read from the item.
                        resendMsg(item, mMsgSession.getMsgSessionId());
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        // Cancel logs the same event as a resend result; it is told apart by
                        // click=cancel and by having no result key.
                        Map<String, String> params = new HashMap<>();
                        params.put("click", "cancel");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_REDWARN_SHOW, params);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
    }

    protected void resendMsg(@NonNull IImModel.MsgItem msgItem, long msgSessionId) {
        // The IM component is looked up on every call; the callback only reports the code to
        // tracking and does not touch the row.
        ServiceCenter.getService(IImComponent.class).resendMsg(msgItem, msgSessionId, new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int code) {
                Map<String, String> params = new HashMap<>();
                params.put("click", "resend");
                // The code is sent as its decimal string, e.g. a code of 0 becomes "0".
                params.put("result", "" + code);
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_REDWARN_SHOW, params);
            }
        });
    }

    /**
     * Static and needing no binder instance, it only forwards to
     * ChatBaseItemView.displayIMSessionIcon.
     */
    public static void displayIMSessionIcon(String icon, ImageView imageView) {
        ChatBaseItemView.displayIMSessionIcon(icon, imageView);
    }
}
