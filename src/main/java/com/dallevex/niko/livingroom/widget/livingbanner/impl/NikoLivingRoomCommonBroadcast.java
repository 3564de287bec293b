/*
 * Builds the living-room activity banner from an ActivityBannerNotice, with two text styles chosen
 * by iOperationType. The team treasure-box type highlights a nickname taken from the parameter
 * map. Every other type resolves localized content, either right away or through an async fetch.
 * generatorView inflates the row, registers this object as its click and attach listener, then
 * binds it, and it returns null when binding fails. Background and icon bitmaps load
 * asynchronously and are mirrored in RTL. A click opens a living room or a web page. Detaching the
 * view disposes the async text load held in mDisposable.
 */
package com.dallevex.niko.livingroom.widget.livingbanner.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.Show.ActivityBannerNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.resouces.NikoResourceManager;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoIBannerBroadcast;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;

import io.reactivex.disposables.Disposable;

/**
 * Description :直播间公共广播类型
 */

public class NikoLivingRoomCommonBroadcast implements NikoIBannerBroadcast, View.OnAttachStateChangeListener, View.OnClickListener {
    /**
     * This operation type value selects the treasure-box path in generatorView and onClick, and
     * the show tracking in onEnterAnimEnd.
     */
    private final int TYPE_TREASURE_BOX = 20004;//组队摇宝箱

    private ActivityBannerNotice mActivityNotice;
    private TextView textView;
    /**
     * Holds the async text subscription from bindData. It stays null for the treasure-box path and
     * for content that resolves synchronously.
     */
    private Disposable mDisposable;


    public NikoLivingRoomCommonBroadcast(ActivityBannerNotice activityNotice) {
        this.mActivityNotice = activityNotice;
        if (activityNotice != null) {
            NiMoApplication.getContext();
        }
    }

    @Override
    public long getDuration() {
        // The show time is in seconds, so 3 becomes 3000 ms. A null notice or a value of zero or
        // less gives 5000 ms.
        return (mActivityNotice != null && mActivityNotice.getIShowTime() > 0) ? mActivityNotice.getIShowTime() * 1000 : 5000;
    }




    @Override
    public View generatorView(ViewGroup parent, LayoutInflater inflater) {

        // This inflates from the parent's context rather than the passed inflater, and reuses the
        // same row layout as the user-level banner.
        TextView messageTextView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_user_level_liveroom_broadcast, parent, false);
        if (LanguageUtil.isRTL()) {
            // In RTL the left and right paddings are swapped so the text inset mirrors. For
            // example, left 12 and right 4 become left 4 and right 12.
            messageTextView.setPadding(messageTextView.getPaddingRight(), messageTextView.getPaddingTop(), messageTextView.getPaddingLeft(), messageTextView.getPaddingBottom());
        }
        // The attach listener is what lets onViewDetachedFromWindow cancel an async text load that
        // is still pending.
        messageTextView.addOnAttachStateChangeListener(this);
        messageTextView.setOnClickListener(this);
        textView = messageTextView;

        //只处理广播和宝箱的样式，走不同的方法;
        int operationType = mActivityNotice.iOperationType;
        // When binding fails, the method returns null instead of a half-filled view.
        if (operationType == TYPE_TREASURE_BOX) {
            return bindDataFromTreasureBox(messageTextView, mActivityNotice) ? textView : null;
        } else {
            return bindData(messageTextView, mActivityNotice) ? textView : null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mActivityNotice == null) {
            return;
        }

        // The treasure-box banner opens the notice's room by roomId and anchorId and records a
        // click event.
        if(mActivityNotice.iOperationType == TYPE_TREASURE_BOX){//组队摇宝箱

            Intent intent = new Intent(v.getContext(), NikoLivingRoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("roomId", mActivityNotice.lRoomId);
            bundle.putLong("anchorId", mActivityNotice.lAnchorId);
            intent.putExtras(bundle);
            OpenLivingRoomUtil.gotoLivingRoom(v.getContext(),intent);
            if (mActivityNotice != null && mActivityNotice.iOperationType  == TYPE_TREASURE_BOX ){
                NikoTrackerManager.getInstance().onEvent(EventEnum.TREASURE_BOX_BANNER_CLICK);
            }
        }else {//正常跳转
            // Other types open sActionUrl in the in-app browser, but only when it is non-empty.
            // Otherwise the click does nothing.
            if (!CommonUtil.isEmpty(mActivityNotice.getSActionUrl())) {
                WebBrowserActivity.launch(v.getContext(), mActivityNotice.getSActionUrl(), "");
            }
        }
    }



    /**
     * Fails, leaving the text unset, when the background URL is missing or the param map is empty
     * or lacks a non-empty "${nickName}" entry.
     */
    private boolean bindDataFromTreasureBox(TextView messageTextView, ActivityBannerNotice model) {
        if (null == model) {
            return false;
        }

        if (CommonUtil.isEmpty(model.getSBgimageURL())) {
            return false;
        }
        if (model.mParamMap == null || model.mParamMap.size() == 0) {
            return false;
        }

        String userName = model.mParamMap.get("${nickName}");
        if (TextUtils.isEmpty(userName)) {
            return false;
        }

        //设置文字
        String treasureBoxContent = messageTextView.getContext().getString(R.string.niko_treasure_box_banner, userName);
        // indexOf finds the first occurrence of the name in the formatted text. For example, "Ann"
        // at the start gives a yellow span over characters 0 to 3.
        int index = treasureBoxContent.indexOf(userName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(treasureBoxContent);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDF3C")), index, index+userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        messageTextView.setText(spannableString);

        //背景图
        RequestConfig.BitmapListener bitmapListener = new RequestConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (messageTextView != null) {
                    messageTextView.setBackground(new BitmapDrawable(messageTextView.getResources(), ensureBitmap(bitmap)));
                }
            }

            @Override
            public void onFail(String errMsg, Drawable errorDrawable) {
                KLog.error(errMsg);
            }
        };
        loadBitmap(mActivityNotice.getSBgimageURL(), bitmapListener);

        //icon
        if (CommonUtil.isEmpty(mActivityNotice.getSIconUrl())) {
            messageTextView.setCompoundDrawables(null, null, null, null);
        } else {
            RequestConfig.BitmapListener bitmapIconListener = new RequestConfig.BitmapListener() {
                private static final int ICON_LEFT = 0;
                private static final int ICON_RIGHT = 1;
                // Treasure-box icons are 32dp square, while bindData uses 16dp.
                int size = CommonUtil.dp2px(32);
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if(bitmap == null){
                        return;
                    }
                    if (messageTextView != null) {
                        bitmap = ensureBitmap(bitmap);
                        Drawable drawable = new BitmapDrawable(messageTextView.getResources(), bitmap);
                        drawable.setBounds(0, 0, size, size);
                        Drawable left = null, right = null;
                        // Icon position 0 means leading and any other value means trailing. In RTL
                        // the sides swap, so position 0 lands on the right.
                        if (mActivityNotice.getIIconPosition() == ICON_LEFT) {
                            if (LanguageUtil.isRTL()) {
                                right = drawable;
                            } else {
                                left = drawable;
                            }
                        } else {
                            if (LanguageUtil.isRTL()) {
                                left = drawable;
                            } else {
                                right = drawable;
                            }
                        }
                        messageTextView.setCompoundDrawables(left, null, right, null);
                    }
                }

                @Override
                public void onFail(String errMsg, Drawable errorDrawable) {
                    if (messageTextView == null){
                        return;
                    }

                    // A failed icon load removes all compound drawables rather than leaving a
                    // stale one.
                    messageTextView.setCompoundDrawables(null, null, null, null);
                }
            };
            loadBitmap(mActivityNotice.getSIconUrl(), bitmapIconListener);
        }
        return true;
    }



    private boolean bindData(TextView messageTextView, ActivityBannerNotice model) {
        if (null == model) {
            return false;
        }

        // The row needs at least one of a language key, an MD5 or a URL for its content, plus a
        // background URL.
        if (CommonUtil.isEmpty(model.sContentLang) && CommonUtil.isEmpty(model.sContentMd5) && CommonUtil.isEmpty(model.sContentUrl)) {
            return false;
        }

        if (CommonUtil.isEmpty(model.getSBgimageURL())) {
            return false;
        }
        // A local language key wins and is resolved synchronously, with its placeholders filled
        // from mParamMap. Otherwise the text is fetched by URL and MD5 under the key "content",
        // and the Disposable is kept so a detach can cancel it.
        if (!CommonUtil.isEmpty(model.sContentLang)) {
            String strLang = NikoResourceManager.getLanguage(model.sContentLang);
            messageTextView.setText(NikoResourceManager.setValue(strLang,model.mParamMap));
        } else {
            mDisposable = NikoResourceManager.getInstance().setTextAsyncByLanguage(messageTextView, model.sContentUrl, model.sContentMd5,"content", model.mParamMap);
        }

        //背景图
        RequestConfig.BitmapListener bitmapListener = new RequestConfig.BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (messageTextView != null) {
                    messageTextView.setBackground(new BitmapDrawable(messageTextView.getResources(), ensureBitmap(bitmap)));
                }
            }

            @Override
            public void onFail(String errMsg, Drawable errorDrawable) {
                KLog.error(errMsg);
            }
        };
        loadBitmap(mActivityNotice.getSBgimageURL(), bitmapListener);
        //icon
        if (CommonUtil.isEmpty(mActivityNotice.getSIconUrl())) {
            messageTextView.setCompoundDrawables(null, null, null, null);
        } else {
            RequestConfig.BitmapListener bitmapIconListener = new RequestConfig.BitmapListener() {
                private static final int ICON_LEFT = 0;
                private static final int ICON_RIGHT = 1;
                // Common-banner icons are 16dp square.
                int size = CommonUtil.dp2px(16);
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if(bitmap == null){
                        return;
                    }
                    if (messageTextView != null) {
                        bitmap = ensureBitmap(bitmap);
                        Drawable drawable = new BitmapDrawable(messageTextView.getResources(), bitmap);
                        drawable.setBounds(0, 0, size, size);
                        Drawable left = null, right = null;
                        if (mActivityNotice.getIIconPosition() == ICON_LEFT) {
                            if (LanguageUtil.isRTL()) {
                                right = drawable;
                            } else {
                                left = drawable;
                            }
                        } else {
                            if (LanguageUtil.isRTL()) {
                                left = drawable;
                            } else {
                                right = drawable;
                            }
                        }
                        messageTextView.setCompoundDrawables(left, null, right, null);
                    }
                }

                @Override
                public void onFail(String errMsg, Drawable errorDrawable) {
                    if (messageTextView == null){
                        return;
                    }

                    messageTextView.setCompoundDrawables(null, null, null, null);
                }
            };
            loadBitmap(mActivityNotice.getSIconUrl(), bitmapIconListener);
        }
        return true;
    }

    /**
     * RTL 时将 bitmap 水平翻转
     * @param bitmap
     * @return
     */
    static Bitmap ensureBitmap(Bitmap bitmap) {
        if (LanguageUtil.isRTL()) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1f, 1f);
            matrix.postTranslate(bitmap.getWidth(), 0f);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Loads through the application context rather than the banner view's context. The result
     * reaches the caller only through the listener.
     */
    private void loadBitmap(String url, RequestConfig.BitmapListener bitmapListener) {
        ImageLoadManager.getInstance().with(NiMoApplication.getContext())
                .url(url)
                .asBitmap(bitmapListener);
    }




    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Disposing cancels a pending async text set on a view that has left the window. Nulling
        // the field makes a second detach a no-op.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void onEnterAnimEnd() {
        if (textView != null) {
            // Starts the marquee only after the row has finished sliding in.
            textView.setSelected(true);
        }

        // The treasure-box show event is recorded on each onEnterAnimEnd call, not when the view
        // is built.
        if (mActivityNotice != null && mActivityNotice.iOperationType  == TYPE_TREASURE_BOX ){
            NikoTrackerManager.getInstance().onEvent(EventEnum.TREASURE_BOX_BANNER_SHOW);
        }

    }





}
