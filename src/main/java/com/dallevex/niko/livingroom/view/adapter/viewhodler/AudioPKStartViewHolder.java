/*
 * Renders the row that announces an audio PK start. bindData checks the event type and payload,
 * then fills a format string with a mode label and a theme, which is the payload's comment or a
 * fallback string when that comment is empty. Both inserted pieces are then colored with one
 * highlight color. Resources are fetched once in the constructor and reused on every bind. Any
 * failure while building the spans is logged and leaves the text view as it was.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.NoticeAudioPkStart;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;

import huya.com.libcommon.utils.ResourceUtils;

public class AudioPKStartViewHolder extends BaseLivingRoomViewHolder {

    /**
     * Text view looked up by id in the item layout; it receives the styled announcement.
     */
    TextView mTextView;
    Resources mResource;

    public AudioPKStartViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTextView = itemView.findViewById(R.id.content);
        mResource = context.getResources();
    }

    @Override
    public void bindData(LivingRoomMessageEvent messageEvent) {
        // A null event or another message type returns without touching the view.
        if(messageEvent == null || messageEvent.messageType != LivingRoomPublicMessageView.TYPE_AUDIO_PK_START){
            return;
        }
        // The payload must be a NoticeAudioPkStart; anything else returns before the cast below.
        if(messageEvent.extraData == null || !(messageEvent.extraData instanceof NoticeAudioPkStart)){
            return;
        }
        NoticeAudioPkStart data = (NoticeAudioPkStart)messageEvent.extraData;
        int keyColor = mResource.getColor(R.color.color_ffee52);
        String txt = mResource.getString(R.string.niko_audio_pk_start);
        String modText = mResource.getString(R.string.niko_audio_pk_mod);
        String themeText;
        // A null or empty comment falls back to a resource string, so the theme slot is never
        // blank.
        if(TextUtils.isEmpty(data.sComment)){
            themeText = mResource.getString(R.string.niko_audio_pk_none);
        }else {
            themeText = data.sComment;
        }
        // The template receives the mode text as its first argument and the theme as its second.
        txt = String.format(txt,modText,themeText);
        LogUtils.d("AudioPKStartViewHolder txt="+txt);
        try {
            // indexOf finds only the first occurrence, so if the theme text also appears earlier
            // in the template, that earlier spot is the one colored. If a piece is absent, indexOf
            // returns -1, setSpan throws, and the catch below logs it.
            int index1 = txt.indexOf(modText);
            int index2 = txt.indexOf(themeText);
            LogUtils.d("AudioPKStartViewHolder txt="+txt+"  index1="+index1+" index2="+index2);
            SpannableString spannableString = new SpannableString(txt);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            spannableString.setSpan(new ForegroundColorSpan(keyColor),
                    index1, index1+modText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(keyColor),
                    index2, index2 + themeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            mTextView.setText(stringBuilder);
            // Background and base text color are set on each bind; the two spans override the
            // color only over the inserted pieces.
            mTextView.setBackgroundResource(R.color.transparent);
            mTextView.setTextColor(ResourceUtils.getColor(R.color.white));
        }catch (Throwable e){
            KLog.error("throwable="+e);
        }
    }
}
