/*
 * Shows a chat's messages through a MultiType adapter whose single list holds the message items
 * followed by one trailing Integer flag entry. That entry is drawn by the empty-list binder. A
 * class linker picks each message's binder from its message type, the session type and whether the
 * sender uid equals the logged-in user's uid. The add methods that append insert at getItemCount()
 * - 1, so new messages go before the trailing flag entry and it stays last. addItemAndRemoveOld
 * updates a message in place when its local id is already present and otherwise appends it.
 */
package com.dallevex.niko.im.adapter;

import androidx.annotation.NonNull;

import com.duowan.Show.IMMsgCommType;
import com.duowan.ark.app.BaseApp;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.im.adapter.binder.AssistReceiveItemBinder;
import com.dallevex.niko.im.adapter.binder.ImListEmptyItemBinder;
import com.dallevex.niko.im.adapter.binder.ImNotSupportItemBinder;
import com.dallevex.niko.im.adapter.binder.MsgErrorTipItemBinder;
import com.dallevex.niko.im.adapter.binder.MsgTipWithLineItemBinder;
import com.dallevex.niko.im.adapter.binder.ReceiverCallMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.ReceiverImageMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.ReceiverShareMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.ReceiverTextMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.SenderCallMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.SenderImageMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.SenderShareMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.SenderTextMessageItemBinder;
import com.dallevex.niko.im.adapter.binder.SystemNoticeItemBinder;
import com.dallevex.niko.im.manager.NewMsgTipHelper3;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.db.table.DataConverter;

import huya.com.libcommon.glbarrage.smile.DefaultSmile;
import huya.com.libcommon.udb.UserMgr;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MessageChatAdapter3 extends MultiTypeAdapter {
    private static String TAG = MessageChatAdapter3.class.getSimpleName();


    /**
     * The same list object is handed to setItems and returned by getItems, so every change made
     * here is what the adapter shows, and each change must be followed by a notify call.
     */
    protected final List<Object> mDataList = new ArrayList<>();

    public MessageChatAdapter3(IImModel.MsgSession msgSession, boolean isBanChat, int flag, ItemViewOnClickListener itemViewOnClickListener, SenderImageMessageItemBinder.Listener listener) {
        register(IImModel.MsgItem.class)
                .to(
                        new ImNotSupportItemBinder(),//其他类型
                        new AssistReceiveItemBinder(msgSession, isBanChat), //1
                        new SystemNoticeItemBinder(msgSession, isBanChat),//1
                        new SenderTextMessageItemBinder(msgSession, isBanChat),//0 自发
                        new ReceiverTextMessageItemBinder(msgSession, isBanChat),//0 别人
                        new SenderShareMessageItemBinder(msgSession, isBanChat),//6 自发
                        new ReceiverShareMessageItemBinder(msgSession, isBanChat),//6 别人
                        new SenderImageMessageItemBinder(msgSession, itemViewOnClickListener, listener, isBanChat),//2 自发
                        new ReceiverImageMessageItemBinder(msgSession, itemViewOnClickListener, isBanChat),//2 别人
                        new SenderCallMessageItemBinder(msgSession, itemViewOnClickListener, isBanChat),//-9997/-9996 自发
                        new ReceiverCallMessageItemBinder(msgSession, itemViewOnClickListener, isBanChat),//-9997/-9996 别人
                        new MsgErrorTipItemBinder(),//-9999
                        new MsgTipWithLineItemBinder()//-9998
                ).withClassLinker(new ClassLinker<IImModel.MsgItem>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<IImModel.MsgItem, ?>> index(int position, @NonNull IImModel.MsgItem item) {
                // For type 1, session type 1 gives the assistant row and session type 2 gives the
                // system notice. Any other session type falls through the later checks to the
                // not-supported binder.
                if (item.getMsgType() == 1) {
                    if (msgSession.getSessionType() == 1) {
                        return AssistReceiveItemBinder.class;
                    } else if (msgSession.getSessionType() == 2) {
                        return SystemNoticeItemBinder.class;
                    }
                }
                if (item.getMsgType() == 0) {
                    // Types 0, 6 and 2 and the call types are split by sender. Example: a type 2
                    // item whose sender uid equals the current user's uid binds with
                    // SenderImageMessageItemBinder, and any other sender gives
                    // ReceiverImageMessageItemBinder.
                    return item.getSndrUid() == UserMgr.getInstance().getUserUdbId() ? SenderTextMessageItemBinder.class : ReceiverTextMessageItemBinder.class;
                }
                if (item.getMsgType() == 6) {
                    return item.getSndrUid() == UserMgr.getInstance().getUserUdbId() ? SenderShareMessageItemBinder.class : ReceiverShareMessageItemBinder.class;
                }
                if (item.getMsgType() == 2) {
                    return item.getSndrUid() == UserMgr.getInstance().getUserUdbId() ? SenderImageMessageItemBinder.class : ReceiverImageMessageItemBinder.class;
                }
                if (item.getMsgType() == -9997 || item.getMsgType() == -9996) {
                    return item.getSndrUid() == UserMgr.getInstance().getUserUdbId() ? SenderCallMessageItemBinder.class : ReceiverCallMessageItemBinder.class;
                }
                // Local tip and new-message divider items are matched by the constants their
                // producers use.
                if (item.getMsgType() == DataConverter.MSG_TYPE_TIP) {
                    return MsgErrorTipItemBinder.class;
                }
                if (item.getMsgType() == NewMsgTipHelper3.MSG_TYPE_NEW_MSG_LINE) {
                    return MsgTipWithLineItemBinder.class;
                }

                // Any type not matched above, including type 1 in other session types, falls back
                // to the not-supported row.
                return ImNotSupportItemBinder.class;
            }

        });

        // Integer entries bind with the empty-list binder. The flag added next is the only initial
        // item and stays at the end of the list.
        register(Integer.class, new ImListEmptyItemBinder());
        mDataList.add(flag);
        setItems(mDataList);
    }

    /**
     * The insertion point is the index of the trailing flag entry. Example: [m1, m2, flag] gives a
     * count of 3 and a start of 2, so the new items take index 2 onward and the flag moves to the
     * end. Null or empty input does nothing.
     */
    public void addItems(List<IImModel.MsgItem> datas) {
        KLog.info(TAG, "addData");
        if (datas != null && datas.size() > 0) {
            int start = getItemCount() - 1;
            mDataList.addAll(start, datas);
            notifyItemRangeInserted(start, datas.size());
        }
    }

    /**
     * The caller must give an index from 0 to the current size. If the list is empty the items
     * become the whole list and everything is redrawn.
     */
    public void addItems(int position, List<IImModel.MsgItem> datas) {
        KLog.info(TAG, "addData  size:" + (datas == null ? 0 : datas.size()));
        if (datas != null && datas.size() > 0) {
            if (mDataList.isEmpty()) {
                mDataList.addAll(datas);
                notifyDataSetChanged();
            } else {
                mDataList.addAll(position, datas);
                notifyItemRangeInserted(position, datas.size());
            }
        }
    }

    /**
     * The item goes just before the trailing flag entry, followed by a full refresh instead of a
     * ranged insert.
     */
    public void addItem(IImModel.MsgItem data) {
        KLog.info(TAG, "addData");
        if (data != null) {
            int start = getItemCount() - 1;
            mDataList.add(start, data);
            notifyDataSetChanged();
        }
    }


    /**
     * The scan and the update run while holding the list's monitor. Tip and divider items are
     * never replaced even if their local id matches. If several rows match, the last one found is
     * replaced, and only that row is redrawn. With no match, the message is inserted before the
     * trailing flag entry.
     */
    public void addItemAndRemoveOld(IImModel.MsgItem imMsgReshData) {
        KLog.info(TAG, "addData");
        synchronized (mDataList) {
            int index = -1;
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i) instanceof IImModel.MsgItem) {
                    IImModel.MsgItem messageData = (IImModel.MsgItem) mDataList.get(i);
                    if (messageData.getLocalMsgId() == imMsgReshData.getLocalMsgId() && messageData.getMsgType() != DataConverter.MSG_TYPE_TIP && messageData.getMsgType() != NewMsgTipHelper3.MSG_TYPE_NEW_MSG_LINE) {
                        index = i;
                    }
                }


            }
            if (index > -1) {
                mDataList.set(index, imMsgReshData);
                notifyItemChanged(index);
            } else {
                int start = getItemCount() - 1;
                mDataList.add(start, imMsgReshData);
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Parses the item's payload as an IMMsgCommType and returns its body with smiley text matched.
     * If the parse fails or there is no body, it returns a fixed marker string instead.
     */
    private String getItemString(IImModel.MsgItem data) {
        IMMsgCommType imMsgCommType = WupHelper.parseJce(data.getDatas(), new IMMsgCommType());
        if (imMsgCommType == null) {
            return " null 1 | ";
        }

        if (imMsgCommType.sBody != null) {
            return DefaultSmile.matchText(BaseApp.gContext, imMsgCommType.sBody).toString();

        } else {
            return "null 2 | ";
        }
    }

    @NonNull
    @Override
    public List<Object> getItems() {
        return mDataList;
    }

}
