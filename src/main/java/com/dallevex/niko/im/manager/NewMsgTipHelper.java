package com.dallevex.niko.im.manager;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.im.adapter.MessageChatAdapter;
import com.dallevex.niko.im.presenter.ImMessagePresenter;

/**
 * The "new messages" tip of the older chat screen, which hands the line row in a copy of its list
 * and refreshes the adapter itself.
 */
public class NewMsgTipHelper extends NewMsgTipHelper3 {
    public NewMsgTipHelper(LinearLayout container, RecyclerView rcvView, ImMessagePresenter presenter, MessageChatAdapter adapter) {
        super(container, rcvView, presenter.getNewMsgCount(), presenter.getMsgSessionId(), false);
    }
}
