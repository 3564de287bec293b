/*
 * Builds a manual test screen for gift and animation widgets, where onCreate wires each button or
 * view in the layout to one effect. The normal-gift buttons fill a NikoPublicGiftEffectEvent from
 * gift data and hand it to a single NikoNormalGiftController that works inside the layout_anim
 * container. The big-gift button posts a PublicGiftEffectEvent on the event bus instead, while a
 * full-screen gift view is created in code and attached to the content frame at startup. Other
 * controls start a translation animation, a banner broadcast controller with an asset animation,
 * an ambilight view and a frame-by-frame animation, and comboCount is the only state carried
 * between clicks.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.Show.PropsItem;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.NikoPublicGiftEffectEvent;
import com.dallevex.niko.common.websocket.bean.PublicGiftEffectEvent;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.NikoFrameAnimatorView;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.widget.TranslationInterpolator;
import com.dallevex.niko.livingroom.widget.fullscreen_gift.NikoFullScreenGiftView;
import com.dallevex.niko.livingroom.widget.livingbanner.NikoLivingRoomBannerBroadcastController;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.SystemUI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Random;

public class TestNormalGiftActivity extends AppCompatActivity {
    ImageView mIvShare;
    Random random = new Random();
    NikoNormalGiftController mNormalGiftCtrl;
    /**
     * Starts at 1 and grows by one on each click of btn_test and of btn_test_big_gift, so
     * successive gifts sent by btn_test carry combo 1, 2, 3 and so on.
     */
    int comboCount = 1;
    private NikoFullScreenGiftView mFullScreenGiftView;
    private FrameLayout mLayoutBroadcast;
    NikoFrameAnimatorView mFrameAnimatorView;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_normal_gift);
        mIvShare = findViewById(R.id.iv_share);


        // Created in code rather than inflated: it is added as the last child of
        // android.R.id.content, so it is drawn over the inflated layout, and init() runs only
        // after it is attached.
        mFullScreenGiftView = new NikoFullScreenGiftView(this);
        FrameLayout rooView = findViewById(android.R.id.content);
        rooView.addView(mFullScreenGiftView);
        mFullScreenGiftView.init();

        LinearLayout layoutAnim = findViewById(R.id.layout_anim);
        // One controller is shared by btn_test and btn_other, so gifts from both buttons end up in
        // the same layoutAnim container.
        mNormalGiftCtrl = new NikoNormalGiftController(layoutAnim, 2, true, false);
        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the gift data manager already holds an entry for this id whose
                // vEffectInfo has at least one element, because the icon is read from get(0)
                // below.
                PropsItem imMessage = GiftDataMgr.getInstance().getGiftInfo(72);
                NikoPublicGiftEffectEvent normalGiftEffectMessage = new NikoPublicGiftEffectEvent();
                normalGiftEffectMessage.giftTypeId = imMessage.iPropsId;
                // Sender is the logged-in user here, while btn_other uses the fixed uid 1234, so
                // the two buttons act as two different senders.
                normalGiftEffectMessage.senderUid = UserMgr.getInstance().getUserUdbId();
                normalGiftEffectMessage.senderAvatar = "http://cdn.duitang.com/uploads/item/201410/16/20141016202155_5ycRZ.thumb.700_0.jpeg";
                normalGiftEffectMessage.count = 999;
                normalGiftEffectMessage.giftIcon = imMessage.vEffectInfo.get(0).sResource;
                // The sender name embeds the count, so it reads as the text followed by 999.
                normalGiftEffectMessage.senderName = "测试" + normalGiftEffectMessage.count;
                // The field is read before the increment below, so the first click sends combo 1
                // and the second sends combo 2.
                normalGiftEffectMessage.comboCount = comboCount;
                normalGiftEffectMessage.sendTimestamp = System.currentTimeMillis();

                LogUtils.i(normalGiftEffectMessage);
                mNormalGiftCtrl.add(normalGiftEffectMessage);
                comboCount++;

            }
        });
        findViewById(R.id.btn_test_big_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropsItem props = GiftDataMgr.getInstance().getGiftInfo(27);

                PublicGiftEffectEvent event = new PublicGiftEffectEvent();
                event.giftName = "测试大礼物";
                // The event reuses the whole effect info list of the gift entry rather than a
                // single icon.
                event.giftEffectInfoList = props.vEffectInfo;
                event.senderName = "测试大礼物";
                event.count = 1;
                event.senderUid = UserMgr.getInstance().getUserUdbId();
                event.senderAvatar = "http://cdn.duitang.com/uploads/item/201410/16/20141016202155_5ycRZ.thumb.700_0.jpeg";
                // Combo is fixed at 11 here, whatever comboCount holds.
                event.comboCount = 11;
                comboCount++;

                // Goes through the event bus rather than mNormalGiftCtrl, so only subscribers
                // registered for this event type react.
                EventBusManager.post(event);

            }
        });

        findViewById(R.id.btn_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropsItem imMessage = GiftDataMgr.getInstance().getGiftInfo(26);
                NikoPublicGiftEffectEvent normalGiftEffectMessage = new NikoPublicGiftEffectEvent();
                normalGiftEffectMessage.giftTypeId = imMessage.iPropsId;
                normalGiftEffectMessage.senderUid = 1234;
                normalGiftEffectMessage.senderAvatar = "http://cdn.duitang.com/uploads/item/201410/16/20141016202155_5ycRZ.thumb.700_0.jpeg";
                // nextInt(20) yields 0 to 19, so the count lies between 1 and 20.
                normalGiftEffectMessage.count = random.nextInt(20) + 1;
                normalGiftEffectMessage.giftIcon = imMessage.vEffectInfo.get(0).sResource;
                normalGiftEffectMessage.senderName = "另一个人";
                normalGiftEffectMessage.comboCount = 11;
                LogUtils.i(normalGiftEffectMessage);
                mNormalGiftCtrl.add(normalGiftEffectMessage);
            }
        });

        View testV = findViewById(R.id.v_test);
        // Posting defers the setup until the view has been laid out, so getWidth() returns its
        // measured width instead of 0.
        testV.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = testV.getWidth();
                // Slides the view from the right screen edge until it is fully off the left edge,
                // for example from 1080 to -300 for a 1080 px screen and a 300 px wide view.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(testV, "translationX", SystemUI.getScreenWidth(TestNormalGiftActivity.this), -viewWidth);
                objectAnimator.setDuration(3400);
                objectAnimator.setInterpolator(new TranslationInterpolator());
                // The click listener is attached only inside the posted runnable, so the button
                // does nothing until that has run, and every click restarts the same animator.
                findViewById(R.id.btn_test_anim).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        objectAnimator.start();
                    }
                });
            }
        });

        mLayoutBroadcast = findViewById(R.id.layout_broadcast);
        // The banner controller is created and initialised on layout_broadcast but not kept in a
        // field.
        new NikoLivingRoomBannerBroadcastController(mLayoutBroadcast).init();
        findViewById(R.id.btn_test_broadcast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps an asynchronous Glide load in an Observable: the image is requested as a
                // bitmap, scaled to 204 by 204 with center crop, and pushed to the subscriber from
                // the Glide callback.
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Glide.with(TestNormalGiftActivity.this)
                                .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1551874961347&di=6f16a13cb5a45123e85349ca48e2b0b2&imgtype=0&src=http%3A%2F%2Fphoto.tuchong.com%2F4067228%2Ff%2F508035880.jpg")
                                .asBitmap()
                                .error(R.drawable.place_holder_avatar_circle)
                                .override(204, 204)
                                .centerCrop()
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // Emits the single bitmap and completes, so the consumer
                                        // below runs at most once per click.
                                        emitter.onNext(resource);
                                        emitter.onComplete();
                                    }
                                });
                    }
                }).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Plays the animation described by anim/lucky_gift_win/data.json, which
                        // reads its images from the matching images folder in assets.
                        NiMoAnimationView lottieAnimationView = findViewById(R.id.v_lottie);
                        lottieAnimationView.setAnimation("anim/lucky_gift_win/data.json");
                        lottieAnimationView.setImageAssetsFolder("anim/lucky_gift_win/images");
                        lottieAnimationView.playAnimation();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors thrown in the pipeline are only logged.
                        LogUtils.e(throwable);
                    }
                });

            }
        });

        NikoComboAmbilightView nikoComboAmbilightView = findViewById(R.id.v_amblight);
        // The ambilight effect is given 770 ms and runs each time the view itself is clicked.
        nikoComboAmbilightView.setDuration(770);
        nikoComboAmbilightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nikoComboAmbilightView.start();
            }
        });


        mFrameAnimatorView = findViewById(R.id.v_frame_anim);
        // Frames are listed in play order, 24 drawables in total.
        mFrameAnimatorView.setFrameDrawable(new int[] {
            R.drawable.ic_gift_bg_black2blue_1,
            R.drawable.ic_gift_bg_black2blue_2,
            R.drawable.ic_gift_bg_black2blue_3,
            R.drawable.ic_gift_bg_black2blue_4,
            R.drawable.ic_gift_bg_black2blue_5,
            R.drawable.ic_gift_bg_black2blue_6,
            R.drawable.ic_gift_bg_black2blue_7,
            R.drawable.ic_gift_bg_black2blue_8,
            R.drawable.ic_gift_bg_black2blue_9,
            R.drawable.ic_gift_bg_black2blue_10,
            R.drawable.ic_gift_bg_black2blue_11,
            R.drawable.ic_gift_bg_black2blue_12,
            R.drawable.ic_gift_bg_black2blue_13,
            R.drawable.ic_gift_bg_black2blue_14,
            R.drawable.ic_gift_bg_black2blue_15,
            R.drawable.ic_gift_bg_black2blue_16,
            R.drawable.ic_gift_bg_black2blue_17,
            R.drawable.ic_gift_bg_black2blue_18,
            R.drawable.ic_gift_bg_black2blue_19,
            R.drawable.ic_gift_bg_black2blue_20,
            R.drawable.ic_gift_bg_black2blue_21,
            R.drawable.ic_gift_bg_black2blue_22,
            R.drawable.ic_gift_bg_black2blue_23,
            R.drawable.ic_gift_bg_black2blue_24
        });
        mFrameAnimatorView.setDuration(1000);
        // With looping off, each click on the view plays the 24 frames once across the 1000 ms
        // duration.
        mFrameAnimatorView.setLoop(false);
        mFrameAnimatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameAnimatorView.start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the default handling, every activity result is forwarded to the third-party login
        // helper.
        ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
