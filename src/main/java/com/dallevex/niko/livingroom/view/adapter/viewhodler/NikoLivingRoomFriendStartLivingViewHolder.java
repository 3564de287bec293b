/*
 * Renders a public-screen notice that a friend has started a live stream, with the friend's
 * nickname colored inside a localized sentence. Binding reads the friend data from the event,
 * builds the styled text and attaches a row click. That click forwards the friend's name, avatar,
 * user id, room id and privilege list to whichever listener was registered through
 * setOnClickListener.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.Show.UserActivityPrivilege;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.TransDownFriendLivingRsp;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;

import huya.com.libcommon.utils.ResourceUtils;

import java.util.List;

public class NikoLivingRoomFriendStartLivingViewHolder extends BaseLivingRoomViewHolder{

    private TextView mTvNickName;
    private Listener mListener;

    public NikoLivingRoomFriendStartLivingViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        mTvNickName = itemView.findViewById(R.id.tv_nick);
    }

    @Override
    public void bindData(LivingRoomMessageEvent event) {
        TransDownFriendLivingRsp friendRsp = event.friendLivingRsp;
        // Events without friend data change nothing, so the row keeps whatever text and click
        // handler it had before.
        if (friendRsp != null) {
            String formatText = ResourceUtils.getString(R.string.niko_friend_start_living_public_screen_text);
            String nickName = friendRsp.getNickName();
            // An empty nickname keeps the word null out of the sentence and makes the highlight
            // step below skip.
            if (nickName == null){
                nickName = "";
            }
            String text = String.format(formatText,nickName);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            if (!TextUtils.isEmpty(nickName)) {
                // The highlight covers the first place the nickname occurs in the formatted
                // sentence, for the nickname's full length.
                int nikeNamePosition = text.indexOf(nickName);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FCEB87")), nikeNamePosition,
                        nikeNamePosition + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvNickName.setText(ssb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one registered after binding still
                    // gets the click. The values come straight from the response, so a null
                    // nickname reaches the listener as null, not as the empty string shown.
                    if (mListener != null)
                        mListener.onClick(friendRsp.getNickName(), friendRsp.getAvatarUrl(), friendRsp.getUdbUserId(), friendRsp.getRoomId(), friendRsp.getvUserActivityPrivilegeList());
                }
            });
        }
    }

    public void setOnClickListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClick(String nickName, String headImgUrl, long uid, long roomId, List<UserActivityPrivilege> vUserActivityPrivilege);
    }
}
