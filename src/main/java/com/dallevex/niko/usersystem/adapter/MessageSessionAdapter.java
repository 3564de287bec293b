/*
 * Shows the messages of one message session in a RecyclerView, with one layout for the whole list
 * picked by the session type: type 1 uses the assistant layout and any other value uses the system
 * layout. Pages of MsgItem arrive through setMsgSession, append or appendAhead, which all add to
 * the shared msgList and may record the session that decides the view type. Binding decodes each
 * item's payload and shows a time header computed against the previous row. It also wires a
 * see-detail button that opens a web page when the payload's action holds a JSON url.
 * setMsgSession never clears the list, so call clearAllData first to replace the content instead
 * of adding to it.
 */
package com.dallevex.niko.usersystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Nimo.MsgCommType;
import com.duowan.Nimo.MsgItem;
import com.duowan.Nimo.MsgSession;
import com.duowan.monitor.utility.StringUtil;
import com.duowan.taf.jce.JceInputStream;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.usersystem.bean.AssistantMessageDetailBean;
import com.dallevex.niko.usersystem.util.JceMsgStringFormat;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.http.exception.MsgContextException;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情 Adapter
 */
public class MessageSessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both for image loading and as the starting context when launching the web browser.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private MsgSession msgSession;
    private List<MsgItem> msgList;
    /**
     * Formats as year.month.day hour:minute in the device locale; TimeUtils receives it for every
     * time header.
     */
    private SimpleDateFormat sdfDate;
    /**
     * Fixed when the adapter is created, so every time header is computed against that moment and
     * not against the time of binding.
     */
    private Date today;

    public interface OnItemClickListener {
        void onItemClick(View v, AssistantMessageDetailBean data, int position);
    }

    public MessageSessionAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        msgList = new ArrayList<>();
        today = new Date();
        sdfDate = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the same session type for every row, so one list inflates only
        // one of these two layouts; 1 selects the assistant layout, and 0 or any other value
        // selects the system layout.
        return viewType == 1 ? new AssistantMsgViewHolder(mLayoutInflater.inflate(R.layout.assistant_message_list_item, parent, false)) :
                new SysMsgViewHolder(mLayoutInflater.inflate(R.layout.sys_message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MsgItem msgItem = msgList.get(position);
        // Stays null for the first row, which then uses the msgTimeFormat form without a previous
        // time.
        MsgItem frontItem = null;
        if (position - 1 >= 0) {
            frontItem = msgList.get(position - 1);
        }
        if (holder instanceof AssistantMsgViewHolder) {
            AssistantMsgViewHolder viewHolder = (AssistantMsgViewHolder) holder;
            // The last row keeps its bottom spacer INVISIBLE so it still takes up space, while
            // other rows drop it with GONE; both branches are set because holders are reused.
            if (position == msgList.size() - 1) {
                viewHolder.view_bottom.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.view_bottom.setVisibility(View.GONE);
            }
            String room_time;
            if (frontItem == null) {
                room_time = TimeUtils.msgTimeFormat(today, msgItem.lTime, sdfDate);
            } else {
                room_time = TimeUtils.msgTimeFormat(today, frontItem.lTime, msgItem.lTime, sdfDate);
            }

            // An empty formatted time hides the header row; the text is still set in both cases,
            // so a reused holder never keeps an older time.
            if (CommonUtil.isEmpty(room_time)) {
                viewHolder.tv_assistant_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_assistant_time.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_assistant_time.setText(room_time);
            // Reset on each bind because the unsupported-data branch hides the title and holders
            // are recycled.
            viewHolder.tv_assistant_detail_title.setVisibility(View.VISIBLE);
            // Data type 0 means vData holds a Jce-encoded MsgCommType to decode; any other type
            // shows the not-supported text instead.
            if (msgItem.iDataType == 0) {
                MsgCommType msgCommType = new MsgCommType();
                msgCommType.readFrom(new JceInputStream(msgItem.vData));
                viewHolder.tv_assistant_detail_title.setText(msgCommType.sTitle);
                viewHolder.tv_assistant_detail_body.setText(msgCommType.sBody);

                // Hidden first and shown only when sPic is non-empty, so a reused row never shows
                // a picture left from an earlier item.
                viewHolder.imv_assistant_detail.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(msgCommType.sPic)) {
                    ImageLoadManager.getInstance().with(mContext).url(msgCommType.sPic)
                            .placeHolder(R.drawable.moren_icon)
                            .error(R.drawable.moren_icon)
                            .into(viewHolder.imv_assistant_detail);
                    viewHolder.imv_assistant_detail.setVisibility(View.VISIBLE);
                }
                // Action type 0 hides the divider and the see-detail button; any other value shows
                // both and installs a fresh click listener.
                if (msgCommType.iActionType == 0) {
                    viewHolder.view_line.setVisibility(View.GONE);
                    viewHolder.tv_assistant_see_detail.setVisibility(View.GONE);
                } else {
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                    viewHolder.tv_assistant_see_detail.setVisibility(View.VISIBLE);
                    viewHolder.tv_assistant_see_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only action type 1 opens a page, and sAction must be valid JSON with
                            // a non-empty "url"; getString throws JSONException when the key is
                            // missing, which ends in the same toast as every other rejected case.
                            if (msgCommType.iActionType == 1) {
                                if (CommonUtil.isGoodJson(msgCommType.sAction)) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(msgCommType.sAction);
                                        String url = jsonObject.getString("url");
                                        // Assistant rows open the url with UrlUtil's common
                                        // parameters added, but the empty check is made on the raw
                                        // url.
                                        String webUrl = UrlUtil.urlWithCommonParams(url);
                                        if (!CommonUtil.isEmpty(url)) {
                                            WebBrowserActivity.launch(mContext, webUrl, msgCommType.sTitle);
                                        } else {
                                            ToastUtil.showLong(R.string.not_support_upgrade);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showLong(R.string.not_support_upgrade);
                                    }
                                } else {
                                    ToastUtil.showLong(R.string.not_support_upgrade);
                                }
                            } else {
                                ToastUtil.showLong(R.string.not_support_upgrade);
                            }

                        }
                    });
                }
            } else {
                // Unsupported data: the title is hidden, the body shows the not-supported text and
                // no action is offered.
                viewHolder.tv_assistant_detail_title.setVisibility(View.GONE);
                viewHolder.tv_assistant_detail_body.setText(ResourceUtils.getString(R.string.not_support_upgrade));
                viewHolder.tv_assistant_see_detail.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.GONE);
            }
        } else if (holder instanceof SysMsgViewHolder) {
            SysMsgViewHolder viewHolder = (SysMsgViewHolder) holder;
            if (position == msgList.size() - 1) {
                viewHolder.view_bottom.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.view_bottom.setVisibility(View.GONE);
            }
            String room_time;
            if (frontItem == null) {
                room_time = TimeUtils.msgTimeFormat(today, msgItem.lTime, sdfDate);
            } else {
                room_time = TimeUtils.msgTimeFormat(today, frontItem.lTime, msgItem.lTime, sdfDate);
            }
            if (CommonUtil.isEmpty(room_time)) {
                viewHolder.tv_sysMsg_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_sysMsg_time.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_sysMsg_time.setText(room_time);
            viewHolder.tv_sys_detail_title.setVisibility(View.VISIBLE);
            // Same decoding as the assistant branch, but the body is built from sBody together
            // with the attribute map.
            if (msgItem.iDataType == 0) {
                MsgCommType msgCommType = new MsgCommType();
                msgCommType.readFrom(new JceInputStream(msgItem.vData));
                viewHolder.tv_sys_detail_title.setText(msgCommType.sTitle);
                String dBody;
                // If formatting fails with MsgContextException, the body falls back to the
                // not-supported text and the title is hidden for this row.
                try {
                    dBody = JceMsgStringFormat.jceMsgFormat(msgCommType.getSBody(), msgCommType.getMAttribute());
                } catch (MsgContextException e) {
                    dBody = ResourceUtils.getString(R.string.not_support_upgrade);
                    viewHolder.tv_sys_detail_title.setVisibility(View.GONE);
                }
                viewHolder.tv_sys_detail_body.setText(dBody);

                if (msgCommType.iActionType == 0) {
                    viewHolder.tv_sysMsg_see_detail.setVisibility(View.GONE);
                    viewHolder.view_line.setVisibility(View.GONE);
                } else {
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                    viewHolder.tv_sysMsg_see_detail.setVisibility(View.VISIBLE);
                    viewHolder.tv_sysMsg_see_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (msgCommType.iActionType == 1) {
                                if (CommonUtil.isGoodJson(msgCommType.sAction)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(msgCommType.sAction);
                                        String url = jsonObject.getString("url");
                                        if (!CommonUtil.isEmpty(url)) {
                                            // System rows launch the url exactly as read from the
                                            // JSON, without UrlUtil's common parameters.
                                            WebBrowserActivity.launch(mContext, url, msgCommType.sTitle);
                                        } else {
                                            ToastUtil.showLong(R.string.not_support_upgrade);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showLong(R.string.not_support_upgrade);
                                    }
                                } else {
                                    ToastUtil.showLong(R.string.not_support_upgrade);
                                }
                            } else {
                                ToastUtil.showLong(R.string.not_support_upgrade);
                            }

                        }
                    });
                }
            } else {
                viewHolder.tv_sys_detail_title.setVisibility(View.GONE);
                viewHolder.tv_sys_detail_body.setText(ResourceUtils.getString(R.string.not_support_upgrade));
                viewHolder.tv_sysMsg_see_detail.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the session's items after any existing ones and stores the session, whose type then
     * decides the layout of every row.
     */
    public void setMsgSession(MsgSession msgSession) {
        this.msgSession = msgSession;
        msgList.addAll(this.msgSession.vMsgItem);
        notifyDataSetChanged();
    }

    /**
     * Adds items at the end, reported as inserted. The old last row is reported changed as well, so
     * it rebinds and its bottom spacer switches to GONE. Example: 10 rows plus 5 new gives position 9
     * changed and positions 10 to 14 inserted.
     */
    public void append(MsgSession msgSession) {
        // Overwrites the stored session, so the view type of all rows follows the most recently
        // appended page.
        this.msgSession = msgSession;
        int oldCount = msgList.size();
        int addCount = this.msgSession.vMsgItem.size();

        msgList.addAll(this.msgSession.vMsgItem);
        if (oldCount > 0 && addCount > 0) {
            notifyItemChanged(oldCount - 1);
            notifyItemRangeInserted(oldCount, addCount);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Prepends older items. The session is recorded only when the list was empty, so later pages
     * never change the view type. The full refresh rebinds every row, which matters because the
     * previous first row now has a predecessor and its time header must be computed again.
     */
    public void appendAhead(MsgSession msgSession) {
        if (msgList.size() == 0) {
            this.msgSession = msgSession;
            msgList.addAll(this.msgSession.vMsgItem);
        } else {
            msgList.addAll(0, msgSession.vMsgItem);
        }
        notifyDataSetChanged();
    }

    public void clearAllData() {
        msgList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for any index outside 0 to size minus 1.
     */
    public MsgItem getItem(int position) {
        if (position >= 0 && position < msgList.size()) {
            return msgList.get(position);
        }
        return null;
    }

    /**
     * Linear scan that returns the first row whose lSrcMsgId matches; an id of zero or below, or
     * an empty list, gives -1 at once.
     */
    public int getPosition(long srcMsgId) {
        if (srcMsgId > 0 && msgList.size() > 0) {
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).lSrcMsgId == srcMsgId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The position must be a valid index, or ArrayList.remove throws IndexOutOfBoundsException
     * before any notification is sent.
     */
    public void remove(int position) {
        msgList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type; before any session is set it is 0, which selects the
        // system layout.
        return msgSession != null ? msgSession.iSessionType : 0;
    }

    @Override
    public int getItemCount() {
        return msgList != null ? msgList.size() : 0;
    }

    /**
     * Looks up the assistant row's views once when the holder is created; binding only changes
     * their content and visibility.
     */
    public static class AssistantMsgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_assistant_time;
        TextView tv_assistant_detail_title;
        TextView tv_assistant_detail_body;
        TextView tv_assistant_see_detail;
        ImageView imv_assistant_detail;
        View view_line;
        View view_bottom;

        public AssistantMsgViewHolder(View itemView) {
            super(itemView);
            tv_assistant_time = itemView.findViewById(R.id.tv_assistant_time);
            tv_assistant_detail_title = itemView.findViewById(R.id.tv_assistant_detail_title);
            tv_assistant_detail_body = itemView.findViewById(R.id.tv_assistant_detail_body);
            tv_assistant_see_detail = itemView.findViewById(R.id.tv_assistant_see_detail);
            imv_assistant_detail = itemView.findViewById(R.id.imv_assistant_detail);
            view_line = itemView.findViewById(R.id.view_line);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }

    /**
     * Same as the assistant holder but without an image view, since system rows show no picture.
     */
    public static class SysMsgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sysMsg_time;
        TextView tv_sys_detail_title;
        TextView tv_sys_detail_body;
        TextView tv_sysMsg_see_detail;
        View view_line;
        View view_bottom;

        public SysMsgViewHolder(View itemView) {
            super(itemView);
            tv_sysMsg_time = itemView.findViewById(R.id.tv_sysMsg_time);
            tv_sys_detail_title = itemView.findViewById(R.id.tv_sys_detail_title);
            tv_sys_detail_body = itemView.findViewById(R.id.tv_sys_detail_body);
            tv_sysMsg_see_detail = itemView.findViewById(R.id.tv_sysMsg_see_detail);
            view_line = itemView.findViewById(R.id.view_line);
            view_bottom = itemView.findViewById(R.id.view_bottom);
        }
    }
}
