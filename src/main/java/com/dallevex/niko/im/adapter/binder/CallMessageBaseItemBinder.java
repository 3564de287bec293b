/*
 * Decodes a message payload as a JCE IMMsgCommType, wraps its sBody in NikoCallBody, and chooses
 * the row text from the call text type. The row is hidden when decoding fails or the type is
 * unknown. Only after a known type does the code make the row visible, set the audio or video icon
 * and call setMessage. Subclasses therefore bind only rows that passed both checks, and they
 * receive the parsed body and the raw sBody string.
 */
package com.dallevex.niko.im.adapter.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.IMMsgCommType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ItemViewOnClickListener;
import com.dallevex.niko.im.entity.NikoCallBody;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.Locale;

/**
 * Base binder of audio and video call records: the text of the call's end (types 1 to 6, other
 * types hide the row) and the audio or video icon; subclasses bind their side in setMessage.
 */
public abstract class CallMessageBaseItemBinder extends ChatBaseItemBinder {

    public CallMessageBaseItemBinder(IImModel.MsgSession session, ItemViewOnClickListener listener, boolean isShowInLiving) {
        super(session, listener, isShowInLiving);
    }

    @Override
    public void setMessageData(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
        IMMsgCommType commMsg = WupHelper.parseJce(item.getDatas(), new IMMsgCommType());
        // A payload that does not decode hides the row and stops here; no text, icon or subclass
        // binding is touched.
        if (commMsg == null) {
            holder.itemView.setVisibility(View.GONE);
            LogUtils.e("commMsg is null");
            return;
        }
        NikoCallBody body = new NikoCallBody(commMsg.sBody);
        TextView content = holder.findView(R.id.im_content_text);
        switch (body.getCallTextType()) {
            case 1:
                content.setText(R.string.niko_im_call_text_cancelled);
                break;
            case 2:
                // Type 2 is the only type that shows a duration, formatted from the body's talk
                // time in seconds.
                content.setText(formatTalkTime(body.getTalkTime()));
                break;
            case 3:
                content.setText(R.string.niko_im_call_text_living);
                break;
            case 4:
                content.setText(R.string.niko_im_call_text_rejected);
                break;
            case 5:
                content.setText(R.string.niko_im_call_text_busy);
                break;
            case 6:
                content.setText(R.string.niko_im_call_text_not_connected);
                break;
            default:
                // An unknown type hides the row and returns before the icon and setMessage.
                holder.itemView.setVisibility(View.GONE);
                LogUtils.e("call text type:" + body.getCallTextType());
                return;
        }
        // Rows are recycled, so a holder hidden for an earlier bad item must be made visible again
        // here.
        holder.itemView.setVisibility(View.VISIBLE);
        ((ImageView) holder.findView(R.id.iv_icon)).setImageResource(body.isCallVideo() ? R.drawable.niko_call_video : R.drawable.niko_call_audio);
        setMessage(holder, body, commMsg.sBody, position);
    }

    /**
     * Talk time in seconds becomes h:mm:ss from one hour up and mm:ss below it. For example, 3725
     * gives 1, 125/60 = 2 and 5, so "1:02:05", while 125 gives "02:05".
     */
    private static String formatTalkTime(long second) {
        if (second >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "%02d:%02d", second % 3600 / 60, second % 60);
    }

    public abstract void setMessage(@NonNull ViewHolder holder, NikoCallBody body, String msgBody, int position);

    /** Call records show no send status. */
    @Override
    protected void setMessageStatus(@NonNull ViewHolder holder, IImModel.MsgItem item, int position) {
    }
}
