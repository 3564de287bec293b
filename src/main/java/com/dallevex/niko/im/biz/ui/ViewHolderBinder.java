/*
 * Fills one conversation-list row from a MsgSession and keeps no state. bindIMConversation sets
 * each view from the session, using getTitle for the name and, when there is no draft, getSummary
 * for the message line. getSummary decodes the latest message's bytes as a JCE struct chosen by
 * the message type. Views a holder may lack (divider, mute mark, image strip) are checked for null
 * first.
 */
package com.dallevex.niko.im.biz.ui;

import android.text.TextUtils;
import android.view.View;

import com.duowan.Show.IMMsgCommType;
import com.duowan.Show.IMMsgSysType;
import com.duowan.ark.app.BaseApp;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.itemview.ChatBaseItemView;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.util.IMUtils;

import huya.com.libcommon.glbarrage.smile.DefaultSmile;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * Binds a conversation row: avatar, title, a summary of the latest message (or the draft), its
 * time, the unread count and whether the latest message failed.
 */
public class ViewHolderBinder {

    public static void bindIMConversation(ViewHolderContainer.IMConversationHolder holder, IImModel.MsgSession session,
                                          boolean showDivider) {
        holder.mNickTv.setText(getTitle(session));
        // The collapsed strangers row passes a null icon, so no single user's avatar is shown for
        // it.
        ChatBaseItemView.displayIMSessionIcon(MsgSessionDao.isCollapseStrangersSession(session) ? null : session.getMsgIcon(),
                holder.mAvatar);
        // A non-empty draft replaces the message summary.
        holder.mMsgTv.setText(TextUtils.isEmpty(session.getMsgDraft()) ? getSummary(session) : session.getMsgDraft());
        // A time of 0 or less shows no time.
        holder.mTimeTv.setText(session.getTime() > 0 ? IMUtils.getConversationTime(session.getTime()) : "");
        int count = session.getNewMsgCount();
        holder.mMsgDotView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; at 0 the dot is hidden but
        // still holds "0".
        holder.mMsgDotView.setText(count > 99 ? "99+" : String.valueOf(count));
        if (holder.mDivider != null) {
            holder.mDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
        if (holder.mNotifySwitchView != null) {
            holder.mNotifySwitchView.setVisibility(session.getNotifySwitch() != 0 ? View.VISIBLE : View.GONE);
        }
        if (holder.mLayoutImages != null) {
            // The image strip is always hidden by this binder.
            holder.mLayoutImages.setVisibility(View.GONE);
        }
    }

    private static String getTitle(IImModel.MsgSession session) {
        // The collapsed strangers row always gets the fixed stranger title, even if it has a title
        // of its own.
        if (MsgSessionDao.isCollapseStrangersSession(session)) {
            return ResourceUtils.getString(R.string.niko_im_stranger_title);
        }
        if (TextUtils.isEmpty(session.getMsgTitle())) {
            // Without a title, types 1 and 2 get fixed titles and any other type falls back to the
            // session id as text, e.g. id 5 shows "5".
            if (session.getSessionType() == 1) {
                return ResourceUtils.getString(R.string.news_center_yome);
            }
            if (session.getSessionType() == 2) {
                return ResourceUtils.getString(R.string.news_center_system);
            }
            return String.valueOf(session.getMsgSessionId());
        }
        return session.getMsgTitle();
    }

    /** The text of a text message, the title of a notice, else a mark of the type. */
    private static CharSequence getSummary(IImModel.MsgSession session) {
        byte[] datas = session.getLatestMsgDatas();
        if (datas == null) {
            return "";
        }
        int type = session.getLatestMsgType();
        // Type 1 bodies parse as IMMsgSysType and all other types as IMMsgCommType; a failed parse
        // or missing bytes give an empty summary.
        if (type == 1) {
            IMMsgSysType sys = WupHelper.parseJce(datas, new IMMsgSysType());
            return sys == null ? "" : sys.sTitle;
        }
        IMMsgCommType comm = WupHelper.parseJce(datas, new IMMsgCommType());
        if (comm == null) {
            return "";
        }
        switch (type) {
            case 0:
                // matchText returns a CharSequence, which is why getSummary returns CharSequence
                // rather than String.
                return comm.sBody == null ? "" : DefaultSmile.matchText(BaseApp.gContext, comm.sBody);
            case 2:
                return "[image]";
            case 6:
                return "[live] " + (comm.sTitle == null ? "" : comm.sTitle);
            // Both of these negative types show as a call.
            case -9996:
            case -9997:
                return "[call]";
            default:
                return "";
        }
    }
}
