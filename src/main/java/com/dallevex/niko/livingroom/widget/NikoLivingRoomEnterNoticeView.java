/*
 * A queued banner that announces users entering a live room, fed by entry notices from the event
 * bus between init() and destroy(). onEventMainThread sorts each notice into a top-rank queue or a
 * normal queue, and showUserInfo takes one notice at a time, filling the name, rank icon,
 * background and optional entry effect. Each banner slides in from the left, then fades out after
 * a delay chosen by rank and effect. The fade's end listener clears mIsShowing and calls
 * showUserInfo again, so that listener drains the queues one notice at a time.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.RoomListUserInfo;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.Show.UserEnterRoomNotice;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.widgetlifecycle.IWidgetLifecycle;
import com.dallevex.niko.common.widget.PathLottieView;
import com.dallevex.niko.livingroom.bean.GiftAnimationEffectPath;
import com.dallevex.niko.livingroom.manager.gift.GiftResourceUtil;
import com.dallevex.niko.livingroom.utils.LivingRoomAttendeeCache;
import com.dallevex.niko.livingroom.utils.note.SimpleAnimationListener;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoLivingRoomEnterNoticeView extends FrameLayout implements IWidgetLifecycle {
    private final String TAG = "NikoLivingRoomEnterNoticeView";

    private TextView                        mTvName;
    private View                            mVnormalBg;
    private PathLottieView                  mVLottieEntry;
    private ImageView                       mIvAnim;
    /**
     * Queue for notices with no rank of 1 to 3; the logged-in user's own notice is pushed to its
     * head, others to its tail, and its size is held to 20 at most.
     */
    private LinkedList<UserEnterRoomNotice> mNormalUserList = new LinkedList<>();
    /**
     * Queue for rank 1 to 3 notices; it is always served before mNormalUserList.
     */
    private LinkedList<UserEnterRoomNotice> mTop3UserList   = new LinkedList<>();
    /**
     * True from the moment a notice is taken off a queue until its fade ends or an animation is
     * cancelled; it keeps showUserInfo from starting a second banner over the current one.
     */
    private boolean                         mIsShowing;
    /**
     * Rank badges for ranks 1, 2 and 3 at indexes 0, 1 and 2, given bounds once in initView
     * because setCompoundDrawables draws them at their set bounds.
     */
    private Drawable[]                      mTopIconArray   = new Drawable[3];
    private Animator                        mEnterAnim;
    private Animator                        mExitAnim;

    private final Animator.AnimatorListener mEnterAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Alpha is restored here because the previous banner's fade left the view at 0.
            setAlpha(1);
            // When the anchor view is hidden, the banner still animates but stays invisible.
            if (isAnchorVisible) {
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Selecting the name only after the slide lets a long name start marquee scrolling
            // once the banner is in place.
            mTvName.setSelected(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled slide-in frees the banner but does not call showUserInfo, so queued
            // notices wait until the next event arrives.
            mIsShowing = false;
            setVisibility(INVISIBLE);
        }
    };

    private final Animator.AnimatorListener mExitAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Hiding the view, stopping the effect and freeing the flag must come before
            // showUserInfo, or the guard at its top would return at once.
            setVisibility(INVISIBLE);
            clearLottieAnim();
            mIsShowing = false;
            showUserInfo();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Unlike a normal end, a cancel does not pull the next notice.
            mIsShowing = false;
            setVisibility(INVISIBLE);
            clearLottieAnim();
        }
    };
    private boolean                         mIsAnchor = false;
    private boolean isAnchorVisible = true;

    private void clearLottieAnim() {
        // Called on fade end and cancel so an entry effect never carries over into the next
        // banner.
        mVLottieEntry.cancelAnimation();
        mVLottieEntry.setAlpha(0);
    }

    public NikoLivingRoomEnterNoticeView(@NonNull Context context) {
        this(context, null);
    }

    public NikoLivingRoomEnterNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoLivingRoomEnterNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    public void setAnchorVisible(boolean anchorVisible) {
        isAnchorVisible = anchorVisible;
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.niko_living_room_enter_notice_view, this, true);
        setVisibility(INVISIBLE);
        mTvName = findViewById(R.id.tv_name);
        mVnormalBg = findViewById(R.id.v_bg_normal);
        mVLottieEntry = findViewById(R.id.v_lottie_entry);
        mIvAnim = findViewById(R.id.iv_anim);

        mTopIconArray[0] = ContextCompat.getDrawable(getContext(), R.drawable.ic_liveroom_rank_top1);
        mTopIconArray[1] = ContextCompat.getDrawable(getContext(), R.drawable.ic_liveroom_rank_top2);
        mTopIconArray[2] = ContextCompat.getDrawable(getContext(), R.drawable.ic_liveroom_rank_top3);
        for (Drawable drawable : mTopIconArray) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
    }

    /**
     * Builds one fixed notice with a single privilege of type 3 and runs it through the same path
     * as a bus event.
     */
    public void test() {
        UserEnterRoomNotice enterRoomNotice = new UserEnterRoomNotice();
        enterRoomNotice.lUserId = 123;
        enterRoomNotice.sNick = "Hey456";
        enterRoomNotice.iRank = 0;
        enterRoomNotice.iBgColor = 0;
        enterRoomNotice.sBgUrl = null;
        enterRoomNotice.iLevel = 89;
        enterRoomNotice.vUserActivityPrivilegeList = new ArrayList<>();

        UserActivityPrivilege privilege = new UserActivityPrivilege();
        privilege.iTypeId = 3;
        privilege.iPrivilegeId = 2000024;
        privilege.sPicUrl = "[{\"type\":1,\"url\":\"https://cdn.example/backpack/4D3C7CDEC451E85969181BEEF92CA6AE_lu.zip\"},{\"type\":2,\"url\":\"https://cdn.example/backpack/1B1A779C5D25D51585AEE990EBC885A4_2.png\"}]";
        privilege.sMedalName = null;
        privilege.iMedalGrade = 0;
        privilege.lAnchorUdbId = 0;

        enterRoomNotice.vUserActivityPrivilegeList.add(privilege);
        onEventMainThread(enterRoomNotice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEnterRoomNotice event) {
        // When this view is used in the anchor's own room, the anchor's own entry is not
        // announced.
        if (mIsAnchor && UserMgr.getInstance().getUserUdbId() == event.lUserId) {
            return;
        }
        // The tail is dropped before the new notice is queued, whichever queue it goes to, so the
        // normal queue never exceeds 20.
        if (mNormalUserList.size() == 20) {
            mNormalUserList.removeLast();
        }

        if (event.getIRank() >= 1 && event.getIRank() <= 3) {
            mTop3UserList.addLast(event);
        } else if (UserMgr.getInstance().isLogged() && UserMgr.getInstance().getUserUdbId() == event.lUserId) {
            mNormalUserList.addFirst(event);
        } else {
            mNormalUserList.addLast(event);
        }

        showUserInfo();
    }

    private void showUserInfo() {
        if (mIsShowing) {
            return;
        }
        UserEnterRoomNotice userEnterRoomNotice = null;

        // Top-rank notices are served first; within each queue, order is first in, first out.
        if (mTop3UserList.size() > 0) {
            userEnterRoomNotice = mTop3UserList.removeFirst();
        } else if (mNormalUserList.size() > 0) {
            userEnterRoomNotice = mNormalUserList.removeFirst();
        }

        if (userEnterRoomNotice == null) {
            return;
        }
        KLog.info(TAG, userEnterRoomNotice.toString());

        mIsShowing = true;


        // The nickname is cut to 11 characters at most before it is put into the localized string.
        String comming = ResourceUtils.getString(R.string.livingroom_user_comming);
        mTvName.setSelected(false);
        mTvName.setText(String.format(comming, getAdjustString(userEnterRoomNotice.getSNick())));

        // A notice without a rank takes the rank from the attendee cache and writes it back into
        // the notice, so the exit delay below uses that rank too.
        if (userEnterRoomNotice.iRank <= 0) {
            RoomListUserInfo userInfo = LivingRoomAttendeeCache.getInstance().getUserInfo(userEnterRoomNotice.lUserId);
            userEnterRoomNotice.iRank = userInfo == null ? 0 : userInfo.iRank;
        }
        Drawable icon;
        switch (userEnterRoomNotice.iRank) {
            case 1:
                icon = mTopIconArray[0];
                break;
            case 2:
                icon = mTopIconArray[1];
                break;
            case 3:
                icon = mTopIconArray[2];
                break;
            default:
                icon = null;
                break;
        }
        mTvName.setCompoundDrawables(icon, null, null, null);


        // The previous banner's effect image and animation are cleared before new ones are chosen.
        mVLottieEntry.setAlpha(0);
        mIvAnim.setVisibility(INVISIBLE);
        mIvAnim.setImageResource(0);

        String animUrl = null;
        String bgUrl = null;


        // Only privileges of the entry-effect type are read: resource type 1 gives the effect URL
        // and type 2 gives the background URL, and a later match overwrites an earlier one.
        if (!FP.empty(userEnterRoomNotice.vUserActivityPrivilegeList)) {
            for (UserActivityPrivilege privilege : userEnterRoomNotice.vUserActivityPrivilegeList) {
                if (privilege.iTypeId == Constant.PrivilegeType.ENTRY_EFFECT.getType()) {
                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                    if (!FP.empty(privilegeResList)) {
                        for (PrivilegeResBean bean : privilegeResList) {
                            switch (bean.getType()) {
                                case 1:
                                    animUrl = bean.getUrl();
                                    break;
                                case 2:
                                    bgUrl = bean.getUrl();
                                    break;
                            }
                        }
                    }
                }
            }
        }
        final String finalPrivilegeAnimUrl = (animUrl);
        setupBackground(userEnterRoomNotice.iLevel, bgUrl);

        // Both animators are rebuilt for each notice because the exit delay depends on this
        // notice's rank and effect, and the slide distance on the current measured width.
        mExitAnim = generatorExitAnim(userEnterRoomNotice.getIRank(), !TextUtils.isEmpty(animUrl));
        mEnterAnim = generatorEnterAnim();

        // With an effect, the effect is set up once the slide-in ends, and only then does the fade
        // timer start. Without one, both animators start together, and the fade's start delay
        // covers the 200 ms slide.
        if (!TextUtils.isEmpty(animUrl)) {
            mEnterAnim.addListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setupAnim(finalPrivilegeAnimUrl);
                    mExitAnim.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            mEnterAnim.start();
        } else {
            mEnterAnim.start();
            mExitAnim.start();
        }
    }

    /**
     * A zip path plays as a Lottie animation, and only from a resource already present on disk; if
     * it is not there, nothing is shown. Any other path loads as an image, from its local copy
     * when one exists and otherwise from the network.
     */
    private void setupAnim(String path) {
        if (GiftResourceUtil.isZipFile(path)) {
            mIvAnim.setVisibility(INVISIBLE);
            GiftAnimationEffectPath giftEffectPath = GiftResourceUtil.getGiftAnimationEffectPath(path);

            if (GiftResourceUtil.isResourceExist(path)) {
                mVLottieEntry.cancelAnimation();
                mVLottieEntry.setFilePath(giftEffectPath.json, giftEffectPath.imagesFolder);
                mVLottieEntry.setProgress(0);
                mVLottieEntry.setAlpha(1);
            } else {
                mVLottieEntry.setAlpha(0);
            }
        } else {
            mIvAnim.setVisibility(VISIBLE);
            mVLottieEntry.setAlpha(0);
            String resourcePath = GiftResourceUtil.getResourcePath(path);

            if (FileUtil.isFileExists(resourcePath)) {
                ImageLoadManager.getInstance().with(getContext()).file(resourcePath).scale(2).into(mIvAnim);
            } else {
                ImageLoadManager.getInstance().with(getContext()).url(path).scale(2).diskCacheStrategy(DiskCacheStrategy.RESULT).into(mIvAnim);
            }
        }
    }

    /**
     * Names of 12 or more characters keep their first 10 and get an ellipsis: a 12-character name
     * becomes 10 characters plus "…". An 11-character name is kept whole, and null passes through.
     */
    private String getAdjustString(String str) {
        if (str != null && str.length() > 11) {
            str = str.substring(0, 10).concat("…");
        }
        return str;
    }

    private Animator generatorEnterAnim() {
        // The slide starts one full width to the left, so the banner enters from off-screen; a
        // view not yet measured gives 0 and does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", -getMeasuredWidth(), 0);
        animator.setDuration(200);
        animator.addListener(mEnterAnimListener);
        return animator;
    }

    private Animator generatorExitAnim(int rank, boolean hasEntryEffect) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        animator.addListener(mExitAnimListener);
        animator.setDuration(200);
        // The banner stays visible for 5000 ms with an entry effect, 2000 ms for rank 0 and 3000
        // ms for any other rank. A rank 2 user without an effect fades after 3000 ms.
        animator.setStartDelay(hasEntryEffect ? 5 * 1000 : rank == 0 ? 2000 : 3000);
        return animator;
    }

    /**
     * 设置背景
     *
     */
    private void setupBackground(int level, String bgUrl) {

        // With no custom background, the level decides. A resource id of 0 means the default
        // background view with 17dp left padding; any other id becomes the text background with
        // 25dp padding.
        if (TextUtils.isEmpty(bgUrl)) {
            int enterRoomBgResIdByLevel = NikoUserLevelModel.getInstance().getEnterRoomBgResIdByLevel(level);
            if (enterRoomBgResIdByLevel == 0) {
                mVnormalBg.setVisibility(VISIBLE);
                mTvName.setBackgroundResource(0);
                mTvName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp17), 0, mTvName.getPaddingRight(), 0);
            } else {
                try {
                    mVnormalBg.setVisibility(GONE);
                    mTvName.setBackgroundResource(enterRoomBgResIdByLevel);
                    mTvName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp25), 0, mTvName.getPaddingRight(), 0);
                } catch (OutOfMemoryError e) {
                    KLog.error(TAG, e);
                    mVnormalBg.setVisibility(VISIBLE);
                    mTvName.setBackgroundResource(0);
                    mTvName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp17), 0, mTvName.getPaddingRight(), 0);
                }
            }
        } else {
            String resourcePath = GiftResourceUtil.getResourcePath(bgUrl);
            // A custom background is tried from its local copy first, then from the network. If
            // both fail, the method calls itself with a null URL and falls back to the level
            // background, which ends the chain.
            if (FileUtil.isFileExists(resourcePath)) {
                ImageLoadManager.getInstance().with(getContext()).file(resourcePath).asBitmap(new RequestConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                mVnormalBg.setVisibility(GONE);
                                mTvName.setBackground(new BitmapDrawable(getResources(), bitmap));
                                mTvName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp25), 0, mTvName.getPaddingRight(), 0);
                            }

                            @Override
                            public void onFail(String errMsg, Drawable errorDrawable) {
                                KLog.error(TAG, "本地图片加载失败：" + errMsg);
                                ImageLoadManager.getInstance().with(getContext()).url(bgUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).asBitmap(new RequestConfig.BitmapListener() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        mVnormalBg.setVisibility(GONE);
                                        mTvName.setBackground(new BitmapDrawable(getResources(), bitmap));
                                        mTvName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp25), 0, mTvName.getPaddingRight(), 0);
                                    }

                                    @Override
                                    public void onFail(String errMsg, Drawable errorDrawable) {
                                        KLog.error(TAG, "网络图片加载失败：" + errMsg);
                                        setupBackground(level, null);
                                    }
                                });
                            }
                        });
            } else {
                ImageLoadManager.getInstance().with(getContext()).url(bgUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).asBitmap(new RequestConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                mVnormalBg.setVisibility(GONE);
                                mTvName.setBackground(new BitmapDrawable(getResources(), bitmap));
                                mTvName.setPadding(getResources().getDimensionPixelSize(R.dimen.dp25), 0, mTvName.getPaddingRight(), 0);
                            }

                            @Override
                            public void onFail(String errMsg, Drawable errorDrawable) {
                                KLog.error(TAG, "网络图片加载失败：" + errMsg);
                                setupBackground(level, null);
                            }
                        });
            }
        }
    }

    public View getVnormalBg() {
        return mVnormalBg;
    }

    @Override
    public void init() {
        // Notices reach onEventMainThread only while registered, so init must be called before the
        // room starts sending entries.
        EventBusManager.register(this);
        KLog.info(TAG, "eventbus register!");
    }

    @Override
    public void destroy() {
        // After this, no further notices are queued; any banner already running still plays out.
        EventBusManager.unregister(this);
        KLog.info(TAG, "eventbus unregister!");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
