/*
 * Base for audio and video call record rows. setMessageData decodes the item into an
 * IMMsgCommType, parses its body as a NikoCallBody, picks the text for call text types 1 to 6,
 * sets a video or audio icon, and then hands off to the subclass's setMessage. A row whose data
 * fails to decode, or whose type is 0 or outside that range, is set to GONE. A valid row is set
 * back to VISIBLE, because holders are recycled. setMessageStatus is empty, so no send state is
 * shown.
 */
package com.dallevex.niko.im.adapter.itemview;

import android.content.Context;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.IMMsgCommType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im.rvcadpter.holder.RcvHolder;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.Locale;

public abstract class CallMessageBaseItemView extends ChatBaseItemView {

    public static final String TAG = "CallMessageBaseItemView";

    CallMessageBaseItemView(Context context, IImModel.MsgSession session, ItemViewOnClickListener itemViewOnClickListener) {
        super(context, session, itemViewOnClickListener);
    }

    @Override
    public void setData(RcvHolder holder, IImModel.MsgItem data, int position) {
        super.setData(holder, data, position);
        setUserData(holder, data, position);
    }

    @Override
    public void setMessageData(RcvHolder holder, IImModel.MsgItem data, int position) {
        IMMsgCommType commMsg = WupHelper.parseJce(data.getDatas(), new IMMsgCommType());
        if (commMsg == null) {
            holder.itemView.setVisibility(View.GONE);
            LogUtils.e("commMsg is null");
            return;
        }

        NikoCallBody nikoCallBody = new NikoCallBody(commMsg.sBody);
        if (nikoCallBody.getCallTextType() == 0){
            holder.itemView.setVisibility(View.GONE);
            LogUtils.e("body.getCallTextType() == 0 ");
            return;
        }
        // Visibility must be restored here; otherwise a holder hidden by an earlier invalid
        // message would stay GONE.
        holder.itemView.setVisibility(View.VISIBLE);
        if (nikoCallBody.getCallTextType() == 1) {
            holder.setTvText(R.id.im_content_text, R.string.niko_im_call_text_cancelled);
        } else if (nikoCallBody.getCallTextType() == 2) {
            // Type 2 shows the talk duration instead of a fixed string.
            holder.setTvText(R.id.im_content_text, formatTalkTime(nikoCallBody.getTalkTime()));
        } else if (nikoCallBody.getCallTextType() == 3) {
            holder.setTvText(R.id.im_content_text, R.string.niko_im_call_text_living);
        } else if (nikoCallBody.getCallTextType() == 4) {
            holder.setTvText(R.id.im_content_text, R.string.niko_im_call_text_rejected);
        } else if (nikoCallBody.getCallTextType() == 5) {
            holder.setTvText(R.id.im_content_text, R.string.niko_im_call_text_busy);
        } else if (nikoCallBody.getCallTextType() == 6) {
            holder.setTvText(R.id.im_content_text, R.string.niko_im_call_text_not_connected);
        } else {
            // unknown
            holder.itemView.setVisibility(View.GONE);
            LogUtils.e("------------type:" + nikoCallBody.getCallTextType());
            return;
        }
        holder.setImgResource(R.id.iv_icon, nikoCallBody.isCallVideo() ? R.drawable.niko_call_video : R.drawable.niko_call_audio);

        setMessage(holder, nikoCallBody, commMsg.sBody, position);
    }

    /**
     * Seconds of 3600 or more format as h:mm:ss, so 3725 gives "1:02:05" (3725/3600=1, 125/60=2,
     * 3725%60=5). Shorter durations format as mm:ss, so 65 gives "01:05". Locale.ENGLISH keeps the
     * digits ASCII.
     */
    private String formatTalkTime(long second) {
        if (second >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
        } else {
            return String.format(Locale.ENGLISH, "%02d:%02d", second % 3600 / 60, second % 60);
        }
    }

    /**
     * Reached only for call text types 1 to 6, after the text and icon are set; it also receives
     * the raw body string.
     */
    public abstract void setMessage(RcvHolder holder, NikoCallBody nikoCallBody, String sBody, int position);

    @Override
    protected void setMessageStatus(RcvHolder holder, IImModel.MsgItem data, int position) {

    }
}
