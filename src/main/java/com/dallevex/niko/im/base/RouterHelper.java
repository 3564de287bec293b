/*
 * Builds and starts intents for the message screens and keeps no state. The overloads that take
 * user fields first turn them into a MsgSession through userSession. Every chat path then flattens
 * the session with wrapSessionBundle. The result either starts IMMessageListActivity or, in the
 * live room, shows NikoLiveImDialogFragment with the same bundle. An intent started from a
 * non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity
 * outside one.
 */
package com.dallevex.niko.im.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dallevex.niko.im.activity.IMMessageListActivity;
import com.dallevex.niko.im.activity.ImStrangerConversationActivity;
import com.dallevex.niko.im.liveim.LiveImMessageListFragment;
import com.dallevex.niko.im.liveim.NikoLiveImDialogFragment;
import com.dallevex.niko.im_base.api.IImModel;

/**
 * Opens the message screens: a chat with a user (as a screen, or in the live room's half-screen
 * message dialog) and the stranger conversations. A session travels as a bundle of "session_*"
 * extras (wrapSessionBundle).
 */
public class RouterHelper {
    /** Relation not known yet: the chat queries it. */
    public static final int RELATION_UNKNOWN = -1;

    /**
     * Copies ten session fields under fixed "session_" keys, which the receiving screen must read
     * back by the same names; session must not be null.
     */
    public static Bundle wrapSessionBundle(IImModel.MsgSession session) {
        Bundle bundle = new Bundle();
        bundle.putLong("session_id", session.getMsgSessionId());
        bundle.putString("session_title", session.getMsgTitle());
        bundle.putString("session_icon", session.getMsgIcon());
        bundle.putInt("session_type", session.getSessionType());
        bundle.putInt("session_new_msg_count", session.getNewMsgCount());
        bundle.putLong("session_latest_msg_id", session.getLatestMsgId());
        bundle.putInt("session_user_relation", session.getUserRelation());
        bundle.putInt("session_user_level", session.getLevel());
        bundle.putInt("session_notify_switch", session.getNotifySwitch());
        bundle.putString("session_user_draft", session.getMsgDraft());
        return bundle;
    }

    /**
     * Session type 0 is used for every chat built here; unread count, latest message id, notify
     * switch and draft are left unset and copied as they are.
     */
    private static IImModel.MsgSession userSession(long uid, String nickName, String avatar, int relation, int level) {
        IImModel.MsgSession session = new IImModel.MsgSession();
        session.setMsgSessionId(uid);
        session.setSessionType(0);
        session.setMsgTitle(nickName);
        session.setMsgIcon(avatar);
        session.setUserRelation(relation);
        session.setLevel(level);
        return session;
    }

    public static void startIMMessageList(Context context, IImModel.MsgSession session) {
        // A null context or session does nothing and raises no error.
        if (context == null || session == null) {
            return;
        }
        Intent intent = new Intent(context, IMMessageListActivity.class);
        intent.putExtras(wrapSessionBundle(session));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startIMMessageList(Context context, long uid, String nickName, String avatar, int level) {
        // Starts with the relation unknown, so the opened screen receives session_user_relation =
        // -1.
        startIMMessageList(context, userSession(uid, nickName, avatar, RELATION_UNKNOWN, level));
    }

    /** A chat of which only the session id is known. */
    public static void startIMMessageList(Context context, long sessionId, int relation) {
        // Title and icon are null and the level is 0; e.g. sessionId 42 with relation 1 gives a
        // bundle with session_id 42, session_title null and session_user_level 0.
        startIMMessageList(context, userSession(sessionId, null, null, relation, 0));
    }

    /** In a live room (isImHalfScreen) the chat opens in the half-screen message dialog. */
    public static void startIMMessageList(AppCompatActivity activity, long uid, String nickName, String avatar, int relation,
                                          boolean isImHalfScreen, int level) {
        // The session is built before the branch so that both paths carry the same bundle fields.
        IImModel.MsgSession session = userSession(uid, nickName, avatar, relation, level);
        // A null activity falls to the screen path, where the null check in startIMMessageList
        // makes the call do nothing.
        if (isImHalfScreen && activity != null) {
            // showNow commits the dialog at once in the activity's fragment manager, under
            // NikoLiveImDialogFragment.TAG.
            NikoLiveImDialogFragment.getNikoImDialogInstance(LiveImMessageListFragment.TAG, wrapSessionBundle(session))
                    .showNow(activity.getSupportFragmentManager(), NikoLiveImDialogFragment.TAG);
        } else {
            startIMMessageList(activity, session);
        }
    }

    /** The stranger conversations; isShowInLiving is handed to the list. */
    public static void strangerConversation(Activity activity, boolean isShowInLiving) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImStrangerConversationActivity.class);
        // Unlike the chat intents, this one carries no session and no NEW_TASK flag, because it is
        // always started from an Activity.
        intent.putExtra("is_show_in_living", isShowInLiving);
        activity.startActivity(intent);
    }
}
