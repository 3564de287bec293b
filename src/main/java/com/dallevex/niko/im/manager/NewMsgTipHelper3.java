package com.dallevex.niko.im.manager;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.im.presenter.ImMessageList3Presenter;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

import huya.com.libcommon.utils.CommonUtil;

/**
 * The "new messages" tip of a chat opened with unread messages: a line row (type -9998) is put
 * before the first unread message of the first page, and, when that message is out of sight, a
 * widget with the unread count scrolls to it.
 */
public class NewMsgTipHelper3 {
    public static final int MSG_TYPE_NEW_MSG_LINE = -9998;

    private final LinearLayout mContainer;
    private final RecyclerView mRcvView;
    private final int mUnread;
    private final long mSessionId;
    private final boolean mNotifyInsert;
    private TextView mWidget;
    private boolean mLineAdded;
    private int mLinePosition = -1;
    private boolean mScrollingToFirstNewMsg;

    public NewMsgTipHelper3(LinearLayout container, RecyclerView rcvView, ImMessageList3Presenter presenter) {
        this(container, rcvView, presenter.getNewMsgCount(), presenter.getMsgSessionId(), true);
    }

    /** notifyInsert: the list given to tryAddNewMsgTipLine is the adapter's own (told of the row). */
    protected NewMsgTipHelper3(LinearLayout container, RecyclerView rcvView, int unread, long sessionId, boolean notifyInsert) {
        mContainer = container;
        mRcvView = rcvView;
        mUnread = unread;
        mSessionId = sessionId;
        mNotifyInsert = notifyInsert;
    }

    /**
     * On the first page: puts the line before the first of the unread messages among the loaded
     * ones and shows the widget when the unread messages are more than one screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tryAddNewMsgTipLine(List allItems, List<IImModel.MsgItem> newItems) {
        int unread = mUnread;
        if (mLineAdded || unread <= 0 || newItems == null || newItems.isEmpty()) {
            return;
        }
        mLineAdded = true;
        int firstUnread = Math.max(0, newItems.size() - unread);
        Object first = newItems.get(firstUnread);
        int index = allItems.indexOf(first);
        if (index < 0) {
            return;
        }
        IImModel.MsgItem line = new IImModel.MsgItem();
        line.setMsgType(MSG_TYPE_NEW_MSG_LINE);
        line.setSessionId(mSessionId);
        line.setLocalMsgId(-1);
        allItems.add(index, line);
        mLinePosition = index;
        if (mNotifyInsert && mRcvView.getAdapter() != null) {
            mRcvView.getAdapter().notifyItemInserted(index);
        }
        if (firstUnread == 0 && newItems.size() > 1) {
            showNewMsgWidget(unread);
        }
    }

    private void showNewMsgWidget(int unread) {
        if (mContainer == null) {
            return;
        }
        if (mWidget == null) {
            mWidget = new TextView(mContainer.getContext());
            mWidget.setTextColor(Color.WHITE);
            mWidget.setBackgroundColor(0xFF6B4EFF);
            mWidget.setGravity(Gravity.CENTER);
            int padding = CommonUtil.dp2px(8);
            mWidget.setPadding(padding, padding / 2, padding, padding / 2);
            mWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScrollingToFirstNewMsg = true;
                    mRcvView.smoothScrollToPosition(Math.max(mLinePosition, 0));
                }
            });
            mContainer.addView(mWidget);
        }
        mWidget.setText("\u2191 " + (unread > 99 ? "99+" : String.valueOf(unread)));
        mContainer.setVisibility(View.VISIBLE);
    }

    public boolean IsScrollingToFirstNewMsg() {
        return mScrollingToFirstNewMsg;
    }

    public void hideNewMsgWidget() {
        mScrollingToFirstNewMsg = false;
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }
}
