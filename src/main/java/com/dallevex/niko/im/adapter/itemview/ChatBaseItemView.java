/*
 * Common base for chat message rows. setData runs setMessageStatus, setMessageData and setUserData
 * in that order: subclasses supply the content, and the defaults draw the send-state button and
 * use the session icon as the avatar. A failed send shows a tappable icon that opens a resend
 * dialog. Confirming resends through the IM component and logs the result code; cancelling logs a
 * cancel event. Static helpers load a circular session icon and read the logged-in user's uid from
 * the login component.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.duowan.ark.app.BaseApp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im.rvcadpter.view.RcvBaseItemView;
import com.dallevex.niko.im_base.SendMsgCallBack;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.login.api.ILoginComponent;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ChatBaseItemView extends RcvBaseItemView<IImModel.MsgItem> {
    protected Context mContext;
    protected IImModel.MsgSession mMsgSession;
    /**
     * Null when the two-argument constructor is used.
     */
    protected ItemViewOnClickListener mItemViewOnClickListener;

    public ChatBaseItemView(Context context, IImModel.MsgSession msgSession) {
        this(context, msgSession, null);
    }

    public ChatBaseItemView(Context context, IImModel.MsgSession msgSession, ItemViewOnClickListener itemViewOnClickListener) {
        this.mContext = context;
        this.mMsgSession = msgSession;
        this.mItemViewOnClickListener = itemViewOnClickListener;
    }

    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem data, int position) {
        // Status is bound first, then content, then user data; a subclass can override any one of
        // the three to change just that part of the row.
        setMessageStatus(holder, data, position);
        setMessageData(holder, data, position);
        setUserData(holder, data, position);
    }

    protected void setUserData(RcvHolder holder, IImModel.MsgItem data, int position) {
        // The avatar is the session's icon, so it is the same for every message in the session
        // rather than per sender.
        ImageView msgIcon = (ImageView) holder.findView(R.id.avatar_img);
        displayIMSessionIcon(mMsgSession.getMsgIcon(), msgIcon);
    }

    protected void setMessageStatus(final RcvHolder holder, final IImModel.MsgItem data, int position) {
        ImageButton msgStatus = (ImageButton) holder.findView(R.id.msg_state_img);
        // Clearing the listener first matters because holders are recycled; without it, a row that
        // once failed would keep opening the resend dialog after its new message sends or
        // succeeds.
        msgStatus.setOnClickListener(null);
        int status = data.getMsgStatus();
        // Statuses are compared by enum ordinal, so the stored int must follow the declaration
        // order of IImModel.MsgItem.Status.
        if (status == IImModel.MsgItem.Status.SENDING_SUCCESS.ordinal()) {
            msgStatus.setVisibility(View.INVISIBLE);
        } else if (status == IImModel.MsgItem.Status.SENDING_FAIL.ordinal()) {
            msgStatus.setVisibility(View.VISIBLE);
            msgStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResendDialog(mContext, data, mMsgSession);
                }
            });
            msgStatus.setImageResource(R.drawable.icon_im_send_msg_fail);
        } else if (status == IImModel.MsgItem.Status.SENDING.ordinal()) {
            msgStatus.setVisibility(View.VISIBLE);
            // A fresh animation drawable is fetched from application resources and started on each
            // bind of a message that is still sending.
            AnimationDrawable anim = (AnimationDrawable) (BaseApp.gContext.getResources()).getDrawable(R.drawable.animation_im_sending_msg);
            msgStatus.setImageDrawable(anim);
            anim.start();
        } else {
            // Any status not matched above hides the button.
            msgStatus.setVisibility(View.INVISIBLE);
        }
    }

    private void showResendDialog(Context context, final IImModel.MsgItem msgItem, final IImModel.MsgSession msgSession) {
        // The context is cast to Activity, so this view must be created with an Activity context,
        // or tapping the failure icon throws ClassCastException.
        new NikoNormalDialog((Activity) context)
                .setPositiveButtonText(ResourceUtils.getString(R.string.niko_im_resend_msg_action))
                .setNegativeButtonText(ResourceUtils.getString(R.string.cancel))
                .setOutsideCancelable(false)
                .showCloseButton(false)
                .setMessage(ResourceUtils.getString(R.string.niko_im_resend_msg_tip))
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View view) {
                        // The session id is read from the session captured when the dialog was
                        // built.
                        resendMsg(msgItem, msgSession.getMsgSessionId());
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("click", "cancel");
                        NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_REDWARN_SHOW, params);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();
    }

    protected void resendMsg(@NonNull IImModel.MsgItem msgItem, long msgSessionId){
        // The callback only records a tracking event with the result code; nothing in this class
        // updates the row after the resend.
        ServiceCenter.getService(IImComponent.class).resendMsg(msgItem, msgSessionId, new SendMsgCallBack() {
            @Override
            public void onSendMsgResult(int code) {
                Map<String, String> params = new HashMap<>();
                params.put("click", "resend");
                params.put("result", "" + code);
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_SEND_REDWARN_SHOW, params);
            }
        });
    }

    public abstract void setMessageData(RcvHolder holder, IImModel.MsgItem data, int position);

    /**
     * An empty or null URL sets the circular avatar placeholder without a request; otherwise a
     * small-size circular image is loaded, with the same placeholder for loading and error.
     */
    public static void displayIMSessionIcon(String mMsgIcon, ImageView holderImageView) {
        KLog.debug("MessageCenter", "url=%s", mMsgIcon);
        if (TextUtils.isEmpty(mMsgIcon)) {
            holderImageView.setImageResource(R.drawable.place_holder_avatar_circle);
        } else {
            ImageLoadManager.getInstance()
                    .with(holderImageView.getContext())
                    .url(mMsgIcon, RequestConfig.UrlSize.SMALL)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(holderImageView);
        }
    }

    /**
     * Looks up the login component through ServiceCenter on every call instead of caching the uid.
     */
    public static long getLoginUid() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
    }
}
