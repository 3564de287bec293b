/*
 * Shows a screenshot thumbnail in a popup at the right edge of a given root view and lets the user
 * share it. Each show call dismisses any previous popup, then inflates a landscape or portrait
 * layout. It loads the image with Glide into a thumbnail sized to keep the image's aspect ratio,
 * and schedules the popup's own dismissal after three seconds. Tapping the share text posts a
 * LivingShareEvent with the screenshot Uri, the room's share link and, when present, the room's
 * first stored screenshot URL. window holds the current popup, and dismiss nulls it, which
 * isShowing and the delayed dismissal rely on.
 */
package com.dallevex.niko.livingroom.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.NikoDynamicConfigShareHelper;
import com.dallevex.niko.homepage.data.bean.HomeRoomScreenShotBean;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.event.LivingShareEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.List;

/**
 * Holds at most one popup, which is rebuilt on every show call.
 */
public class ScreenShotView implements View.OnClickListener {

    private Context context;
    private PopupWindow window;
    private View mContentView;

    private ImageView ivScreenShot;
    private TextView tvScreenShotShare;

    private Uri shotImageUri;
    private boolean fullScreen;

    public ScreenShotView(Context context) {
        this.context = context;
    }

    /**
     * Builds the layout from fullScreen, so it must run after show sets that flag. The popup does
     * not take focus and is not dismissed by outside touches.
     */
    private void initView() {
        if (fullScreen) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.screenshot_dialog_land, null, false);
        } else {
            mContentView = LayoutInflater.from(context).inflate(R.layout.screenshot_dialog, null, false);
        }
        this.ivScreenShot = (ImageView) mContentView.findViewById(R.id.iv_screenshot);
        this.tvScreenShotShare = (TextView) mContentView.findViewById(R.id.tv_screenshot_share);
        tvScreenShotShare.setOnClickListener(this);

        window = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(mContentView);
        window.setOutsideTouchable(false);
        window.setFocusable(false);
        window.setBackgroundDrawable(null);
    }

    /**
     * Fixes one side at 70 dp and scales the other to keep the image's aspect ratio: the height is
     * fixed in full screen, the width otherwise. For example, with 70 dp = 210 px, a 1920×1080
     * shot in full screen gets width 1920·210/1080 = 373 px.
     */
    private void calculateParams(int screenShotWidth, int screenShotHeight, ViewGroup.LayoutParams layoutParams) {
        if (null == layoutParams) return;
        if (fullScreen) {
            layoutParams.height = DensityUtil.dip2px(NiMoApplication.getContext(), 70);
            layoutParams.width = (screenShotWidth * DensityUtil.dip2px(NiMoApplication.getContext(), 70)) / screenShotHeight;
        } else {
            layoutParams.width = DensityUtil.dip2px(NiMoApplication.getContext(), 70);
            layoutParams.height = (screenShotHeight * DensityUtil.dip2px(NiMoApplication.getContext(), 70)) / screenShotWidth;
        }

    }


    public void show(View rootView, Uri imageUri, boolean fullScreen) {

        // An open popup is closed first, even when the arguments checked below turn out null.
        if (window != null && window.isShowing()) {
            dismiss();
        }

        if (imageUri == null || rootView == null) return;

        this.fullScreen = fullScreen;
        this.shotImageUri = imageUri;

        // Must follow the field updates above, since it reads fullScreen.
        initView();

        // In full screen the popup is centred vertically, 10 px in from the right; otherwise it
        // sits bottom-right, lifted 128 dp.
        if (fullScreen) {
            window.showAtLocation(rootView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 10, 0);
        } else {
            window.showAtLocation(rootView, Gravity.RIGHT | Gravity.BOTTOM, 10, DensityUtil.dip2px(NiMoApplication.getContext(), 128));
        }

        // The callback fills the image view captured here, so it fills the popup that requested it.
        final ImageView shotView = ivScreenShot;
        // Loads asynchronously; the popup is already showing and receives its size and image when
        // the bitmap arrives.
        Glide.with(NiMoApplication.getContext()).load(imageUri).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null && shotView != null) {
                    if (shotView.getLayoutParams() != null) {
                        calculateParams(resource.getWidth(), resource.getHeight(), shotView.getLayoutParams());
                    }
                    shotView.setImageBitmap(resource);
                }
            }
        });

        if (null != mContentView) {
            // The timer closes the popup only if window is still the one shown here. A later show
            // or dismiss replaces or nulls window, so a stale timer does nothing.
            final PopupWindow shownWindow = window;
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (window == shownWindow) {
                        dismiss();
                    }
                }
            }, 3000);
        }
    }


    /**
     * Nulling window makes isShowing false and voids any pending auto-dismiss timer.
     */
    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Builds the share payload from the shown screenshot and the current room; the link is the
        // configured share base URL followed by the room id.
        LivingShareEvent.ShareEventData dataBuild = new LivingShareEvent.ShareEventData();
        dataBuild.setFullScreen(false);
        dataBuild.setShareActionType(1);
        dataBuild.setShareContent(ResourceUtils.getString(R.string.share_custom_words));
        dataBuild.setShareLink(NikoDynamicConfigShareHelper.getInstance().getShareBaseUrl() + LivingRoomManager.getInstance().getRoomId());
        dataBuild.setShareImageUri(shotImageUri);


        RoomBean beanData = LivingRoomManager.getInstance().getRoomInfo().getPropertiesValue();

        List<HomeRoomScreenShotBean> mRoomScreenshots = beanData.getRoomScreenshots();
        // The first screenshot's URL is added only when the list is non-empty and that URL is not
        // empty.
        if (mRoomScreenshots != null && mRoomScreenshots.size() > 0 && !CommonUtil.isEmpty(mRoomScreenshots.get(0).getUrl())) {
            dataBuild.setShareImageUrl(mRoomScreenshots.get(0).getUrl());
        }
        EventBusManager.post(new LivingShareEvent(EventCodeConst.EVENT_LIVING_SHARE, dataBuild));

    }
}
