/*
 * Collects the card's texts through chained setters and draws them onto a 720 x 720 purple bitmap
 * when the Observable from build is subscribed. Every line is centred on x = 360 because the paint
 * aligns text at its centre. The baselines lie at 200, 340, 460 and 600 px.
 */
package com.dallevex.niko.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dallevex.niko.R;

import io.reactivex.Observable;

/** Draws the share card of the invite event: who invites, the reward, the invite code and the dates. */
public class Activity2019ShareBitmapBuilder {

    private static final int WIDTH = 720;
    private static final int HEIGHT = 720;

    private final Context mContext;
    /**
     * Each text starts empty, and the setters turn null into "", so build never draws a null
     * string.
     */
    private String mUserName = "";
    private String mMoney = "";
    private String mInviteCode = "";
    private String mStart = "";
    private String mEnd = "";

    public Activity2019ShareBitmapBuilder(Context context) {
        mContext = context;
    }

    public Activity2019ShareBitmapBuilder setUserName(String userName) {
        mUserName = userName == null ? "" : userName;
        return this;
    }

    public Activity2019ShareBitmapBuilder setMoney(String money) {
        mMoney = money == null ? "" : money;
        return this;
    }

    public Activity2019ShareBitmapBuilder setInviteCode(String inviteCode) {
        mInviteCode = inviteCode == null ? "" : inviteCode;
        return this;
    }

    public Activity2019ShareBitmapBuilder setDate(String start, String end) {
        mStart = start == null ? "" : start;
        mEnd = end == null ? "" : end;
        return this;
    }

    public Observable<Bitmap> build() {
        // fromCallable defers the drawing until subscription; no scheduler is set, so it runs on
        // whatever thread the subscriber chooses.
        return Observable.fromCallable(() -> {
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(0x5E, 0x2B, 0xC7));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text sizes are pixels on the fixed-size bitmap and are not scaled by screen density.
            paint.setTextSize(32);
            canvas.drawText(mContext.getString(R.string.activity_2019_share_content, mUserName), WIDTH / 2f, 200, paint);
            paint.setTextSize(96);
            paint.setFakeBoldText(true);
            canvas.drawText(mInviteCode, WIDTH / 2f, 340, paint);
            // The paint is reused, so bold is switched off here and, further down, the colour goes
            // back to white for the dates.
            paint.setFakeBoldText(false);
            paint.setTextSize(56);
            paint.setColor(Color.rgb(0xFF, 0xD5, 0x4F));
            canvas.drawText(mMoney, WIDTH / 2f, 460, paint);
            paint.setTextSize(28);
            paint.setColor(Color.WHITE);
            canvas.drawText(mStart + " - " + mEnd, WIDTH / 2f, 600, paint);
            return bitmap;
        });
    }
}
