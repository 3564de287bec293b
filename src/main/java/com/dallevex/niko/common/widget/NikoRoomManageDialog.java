/*
 * A bottom dialog that mutes a viewer of the current room. newInstance stores the viewer's
 * UserDataRsp as a Serializable argument. Each of the three mute rows calls mute with a duration
 * in seconds, and mute sends forbidUserMessage for the current room id. The result is announced
 * through the event bus as a LivingRoomManageResultEvent with MANAGE_MUTE, the viewer's uid and a
 * success flag. The dialog closes as soon as the request is sent, without waiting for the answer.
 */
package com.dallevex.niko.common.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.event.LivingRoomManageResultEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.model.impl.LivingRoomModelImpl;
import com.duowan.Nimo.ForbidUserMessageRsp;
import com.duowan.Show.UserDataRsp;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.subscriber.SubscriberObservableListener;
import huya.com.libcommon.utils.ToastUtil;

/** The streamer's actions on a viewer of his room: mute him for 10 minutes, an hour or a day. */
public class NikoRoomManageDialog extends DialogFragment {

    /** The manage code that LivingRoomManageResultEvent carries for a mute. */
    public static final int MANAGE_MUTE = 1;
    /**
     * Arguments key for the serialized UserDataRsp.
     */
    private static final String KEY_USER = "user";

    public static NikoRoomManageDialog newInstance(UserDataRsp rsp) {
        NikoRoomManageDialog dialog = new NikoRoomManageDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_USER, rsp);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same bottom style as the report dialog. onStart then pins the window to the bottom at
        // full width.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.niko_dialog_room_manage, container, false);
        // The user can come back null. The name then shows empty, and mute returns without sending
        // anything.
        UserDataRsp user = (UserDataRsp) requireArguments().getSerializable(KEY_USER);
        ((TextView) root.findViewById(R.id.tv_manage_user)).setText(user == null ? "" : user.sNickName);
        // 10 * 60 = 600 seconds, which is ten minutes.
        root.findViewById(R.id.tv_mute_10m).setOnClickListener(v -> mute(user, 10 * 60));
        root.findViewById(R.id.tv_mute_1h).setOnClickListener(v -> mute(user, 60 * 60));
        // 24 * 60 * 60 = 86400 seconds, which is one day.
        root.findViewById(R.id.tv_mute_24h).setOnClickListener(v -> mute(user, 24 * 60 * 60));
        root.findViewById(R.id.tv_manage_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null for a fragment shown without a dialog, so the window setup is skipped
        // in that case.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * seconds is the mute length passed on to forbidUserMessage, for example 3600 for the one-hour
     * row.
     */
    private void mute(UserDataRsp user, long seconds) {
        if (user == null) {
            return;
        }
        // The uid is captured once and reused by both callbacks, so each event names the user the
        // request was sent for.
        long uid = user.lUdbUserId;
        // The room id is read at the moment of the tap from LivingRoomManager, not when the dialog
        // was created.
        new LivingRoomModelImpl().forbidUserMessage(uid, seconds, LivingRoomManager.getInstance().getRoomId(),
                new DefaultObservableSubscriber<>(new SubscriberObservableListener<ForbidUserMessageRsp>() {
                    @Override
                    public void onNext(ForbidUserMessageRsp value) {
                        // The toast appears only on success. Listeners of the event learn the
                        // outcome through the boolean.
                        ToastUtil.showShort(R.string.living_room_data_card_ban_speak_toast);
                        EventBusManager.post(new LivingRoomManageResultEvent(MANAGE_MUTE, uid, true));
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure no toast appears here. The event carries false, and handling
                        // it is left to whoever listens.
                        EventBusManager.post(new LivingRoomManageResultEvent(MANAGE_MUTE, uid, false));
                    }
                }));
        // The dialog is dismissed right after the request is sent. The callbacks then run with the
        // dialog gone, so they only touch the toast and the event bus, never views.
        dismissAllowingStateLoss();
    }
}
