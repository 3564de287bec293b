/*
 * Shows the row announcing the order in which a user was added in the audio room. bindData formats
 * a resource string with the nickname, plus a trailing space, and with the mark index as a decimal
 * string. The inner span draws an index number centered on a background drawable inside a
 * fixed-width box.
 */
package com.dallevex.niko.livingroom.view.adapter.viewhodler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.livingroom.widget.LivingRoomPublicMessageView;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

/**
 * Description:
 * <p>
 * - 语聊房添加顺序
 */
public class LivingRoomAudioAddMarkViewHolder extends BaseLivingRoomViewHolder {
    private TextView mTvInfo;

    public LivingRoomAudioAddMarkViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTvInfo = itemView.findViewById(R.id.tv_info);
    }

    @Override
    public void bindData(LivingRoomMessageEvent messageEvent) {
        // Clears any click listener, so this row does not respond to taps.
        itemView.setOnClickListener(null);
        // Callers must pass a non-null event; other message types leave the text untouched.
        if (messageEvent.messageType == LivingRoomPublicMessageView.TYPE_AUDIO_MARK) {
            mTvInfo.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));
            String txt = ResourceUtils.getString(R.string.niko_public_message_audio_add_mic);
            // String concatenation turns a null nickname into the text "null " here.
            String nick = messageEvent.nickName+" ";
            String start = String.valueOf(messageEvent.markIndex);
            txt = String.format(txt,nick,start);
            mTvInfo.setText(txt);
        }
    }

    /**
     * Replacement span that draws mMarkIndex in white over niko_mark_index_bg. It reports a width
     * of mWidth plus both margins (14 dp + 0 + 5 dp = 19 dp), whatever the replaced text is.
     */
    class MarkIndexReplacementSpan extends ReplacementSpan {
        private Drawable mDrawable = ResourceUtils.getDrawableWithIntrinsic(R.drawable.niko_mark_index_bg);
        private int mTextSize = CommonUtil.dp2px(10);
        private int mWidth = CommonUtil.dp2px(14);
        private int mMarginLeft = 0;
        private int mMarginRight = CommonUtil.dp2px(5);
        private int mMarkIndex;

        MarkIndexReplacementSpan(int markIndex) {
            mMarkIndex = markIndex;
        }

        private RectF mTmpRect = new RectF();
        private Rect mTmpRectRound = new Rect();

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Sets the text size on the paint during measuring as well, so measuring and drawing
            // use the same size.
            paint.setTextSize(mTextSize);
            return mWidth + mMarginLeft + mMarginRight;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            paint.setTextSize(mTextSize);
            paint.setAntiAlias(true);
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            // h is the line height minus the font height, and half of it becomes the vertical
            // margin that centers the background. For example, a 40 px line and a 30 px font give
            // marginY 5, so the background spans top+5 to bottom-5.
            int bgRectHeight =  bottom - top ;
            int txtHeight = fmi.bottom - fmi.top;
            int h = bgRectHeight - txtHeight;

            int marginY = h / 2;
            int offsetY = 0;
            mTmpRect.left = x + mMarginLeft;
            // max and min have no effect when marginY is positive. When the font is taller than
            // the line, marginY is negative and they clamp the background to top and bottom.
            mTmpRect.top = Math.max(top, (top + marginY + offsetY));
            mTmpRect.bottom = Math.min(bottom, bottom-marginY);
            mTmpRect.right = mTmpRect.left + mWidth;

            // roundOut produces integer bounds that fully contain the float rectangle, since
            // setBounds takes an int Rect.
            mTmpRect.roundOut(mTmpRectRound);

            mDrawable.setBounds(mTmpRectRound);
            mDrawable.draw(canvas);


            paint.setColor(0xffffffff);

            // fmi.top is negative, so subtracting it puts the font's top at the background's top.
            // A negative marginY then moves the baseline up by half the excess.
            int txtY = mTmpRectRound.top - fmi.top;
            if (marginY < 0) {
                txtY += marginY ;
            }
            float indexWidth = paint.measureText(String.valueOf(mMarkIndex));
            // Centers the number horizontally: a 14 dp box and a 6 dp-wide digit give an offsetX
            // of 4 dp.
            float offsetX = (mWidth - indexWidth) / 2;

            canvas.drawText(String.valueOf(mMarkIndex), x + offsetX + mMarginLeft, txtY, paint);
        }
    }
}
