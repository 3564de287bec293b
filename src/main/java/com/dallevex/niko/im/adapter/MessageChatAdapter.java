/*
 * Shows a chat's messages in a multi-view adapter, with one registered item view for each kind of
 * message. After the base class binds a row, the adapter decides whether that row shows its time
 * label. It does this by walking back through the shared data list, past any header rows, to the
 * previous message that can carry a timestamp, and then checking whether the gap is at least five
 * minutes. Binding the new-message divider row also tells the presenter to hide its new-message
 * widget.
 */
package com.dallevex.niko.im.adapter;

import android.content.Context;
import android.view.View;

import com.duowan.Show.IMMsgSysType;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.itemview.AssistReceiveItemView;
import com.dallevex.niko.im.adapter.itemview.ImNotSupportItemView;
import com.dallevex.niko.im.adapter.itemview.MsgErrorTipItemView;
import com.dallevex.niko.im.adapter.itemview.MsgTipWithLineItemView;
import com.dallevex.niko.im.adapter.itemview.ReceiverCallMessageItemView;
import com.dallevex.niko.im.adapter.itemview.ReceiverImageMessageItemView;
import com.dallevex.niko.im.adapter.itemview.ReceiverShareMessageItemView;
import com.dallevex.niko.im.adapter.itemview.ReceiverTextMessageItemView;
import com.dallevex.niko.im.adapter.itemview.SenderCallMessageItemView;
import com.dallevex.niko.im.adapter.itemview.SenderImageMessageItemView;
import com.dallevex.niko.im.adapter.itemview.SenderShareMessageItemView;
import com.dallevex.niko.im.adapter.itemview.SenderTextMessageItemView;
import com.dallevex.niko.im.adapter.itemview.SystemNoticeItemView;
import com.dallevex.niko.im.presenter.ImMessagePresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.util.IMUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageChatAdapter extends RcvMutilAdapter<IImModel.MsgItem> {
    private final static String TAG = MessageChatAdapter.class.getName();

    /**
     * The gap is 300000 ms. A message shows its time only if it is at least this much later than
     * the previous message that can carry a timestamp.
     */
    public static final long SHOW_TIMESTAMP_GAP = TimeUnit.MINUTES.toMillis(5);
    private ImMessagePresenter presenter;

    /**
     * The presenter is kept for the new-message-divider callback in setData and is also handed to
     * the sender image view. The session, ban flag and click listener are only passed on to the
     * item views.
     */
    public MessageChatAdapter(Context context, List<IImModel.MsgItem> data, IImModel.MsgSession msgSession, boolean isBanChat, ItemViewOnClickListener itemViewOnClickListener, ImMessagePresenter presenter) {
        super(context, data);
        this.presenter = presenter;
        addItemView(new SenderTextMessageItemView(context, msgSession));
        addItemView(new ReceiverTextMessageItemView(context, msgSession));
        addItemView(new SenderShareMessageItemView(context, msgSession, isBanChat));
        addItemView(new ReceiverShareMessageItemView(context, msgSession, isBanChat));
        addItemView(new AssistReceiveItemView(context, msgSession));
        addItemView(new SystemNoticeItemView(context, msgSession));
        addItemView(new MsgErrorTipItemView(context, msgSession));
        addItemView(new MsgTipWithLineItemView(context, msgSession));
        addItemView(new ImNotSupportItemView(context, msgSession));
        addItemView(new ReceiverImageMessageItemView(context, msgSession, itemViewOnClickListener));
        addItemView(new SenderImageMessageItemView(context, msgSession, itemViewOnClickListener, presenter));
        addItemView(new ReceiverCallMessageItemView(context, msgSession, itemViewOnClickListener));
        addItemView(new SenderCallMessageItemView(context, msgSession, itemViewOnClickListener));
    }

    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem item, int position) {
        // The base binding runs first, so the time-label visibility set afterwards is the final
        // state for this row.
        super.setData(holder, item, position);
        setTimeStamp(holder, item, position);
        // Binding the divider row means it has come into view, so the presenter's separate
        // new-message widget is hidden.
        if (MsgTipWithLineItemView.isForViewType(item, null)) {
            presenter.hideNewMsgWidget();
        }
    }

    /**
     * Divider and error-tip rows return early and leave the time label as it is. Example: the
     * previous timed message is at t and this one is at t+299999 ms, so the label is GONE; at
     * t+300000 it is VISIBLE. With no earlier timed message the baseline is 0, so the gap is the
     * message's own time and the label shows.
     */
    protected void setTimeStamp(RcvHolder holder, IImModel.MsgItem item, int position) {
        if (!isNeedShowTimeStamp(item)) {
            return;
        }

        long msgTimeMs = item.getTime();
        if (msgTimeMs - findLastChatMsgTime(position) >= SHOW_TIMESTAMP_GAP) {
            holder.setVisibility(R.id.im_time_text, View.VISIBLE);
            holder.setTvText(R.id.im_time_text, IMUtils.getMsgDetailTime(msgTimeMs));
        } else {
            holder.setVisibility(R.id.im_time_text, View.GONE);
        }
    }

    private boolean isNeedShowTimeStamp(IImModel.MsgItem data) {
        if (MsgTipWithLineItemView.isForViewType(data, null)) {
            return false;
        }

        if (MsgErrorTipItemView.isForViewType(data, null)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the payload does not parse as an IMMsgSysType or its body is empty, and
     * false only for a non-empty body.
     */
    private boolean checkIsNull(IImModel.MsgItem messageData) {
        IMMsgSysType imMsgSysType = WupHelper.parseJce(messageData.getDatas(), new IMMsgSysType());
        if (imMsgSysType != null) {
            return FP.empty(imMsgSysType.sBody);
        }
        return true;
    }

    /**
     * The position counts header rows, so the header count is taken off to reach the data index,
     * and one more is taken off to start at the row before. Example: with 2 headers, position 5 is
     * data index 3, and the scan starts at index 2 and moves toward 0. The result is 0 if the
     * position is past the end or no earlier message qualifies.
     */
    private long findLastChatMsgTime(int position) {
        if (position >= (mDataList.size() + getHeadCounts())) {
            KLog.debug(TAG, "findLastChatMsgTime position is error");
            return 0;
        }

        for (int i = position - getHeadCounts() - 1; i >= 0; i--) {
            IImModel.MsgItem messageData = mDataList.get(i);
            // Skips divider and error-tip rows so that they never serve as the baseline time.
            if (isNeedShowTimeStamp(messageData)) {
                return mDataList.get(i).getTime();
            }
        }
        return 0;
    }
}
