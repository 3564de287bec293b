/*
 * Tracks the signed-in user's level and maps any level to rank graphics, colours and broadcast
 * timings. The private constructor sizes an LRU bitmap cache from the app's memory class. It also
 * subscribes to login state, so a login starts a level fetch and a logout resets the level to 0,
 * and it registers with the event bus for upgrade and banner notices. Every level change goes
 * through setLevel, which updates mLevel and emits on a BehaviorSubject. Most lookups index
 * resource arrays by level / 10, so each accepts only the level range its array covers.
 */
package com.dallevex.niko.usersystem.model.impl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.UserCommonRsp;
import com.duowan.Show.UserExperienceReq;
import com.duowan.Show.UserInfoReq;
import com.duowan.Show.UserLevelDataRsp;
import com.duowan.Show.UserLevelUpgradeNotice;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.model.NikoIUserLevelModel;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserLevelService;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.greenrobot.eventbus.Subscribe;

public final class NikoUserLevelModel implements NikoIUserLevelModel {

    /**
     * Builds the single model through the Singleton helper's newInstance hook; since the
     * constructor is private, getInstance is the way to obtain it.
     */
    private static final Singleton<NikoIUserLevelModel, Void> sInstance = new Singleton<NikoIUserLevelModel, Void>() {
        @Override
        protected NikoIUserLevelModel newInstance(Void aVoid) {
            return new NikoUserLevelModel();
        }
    };

    private static String TAG = NikoUserLevelModel.class.getSimpleName();

    /**
     * Last known level of the signed-in user, written only by setLevel; 0 after logout or before
     * any fetch succeeds.
     */
    private int mLevel = 0;

    /**
     * Picked by getBroadcastTextColorByLevel: low below level 50, high from 90, mid for levels 50
     * to 89.
     */
    private final int mBroadcastTextLowColor = Color.parseColor("#ffffff");
    private final int mBroadcastTextMidColor = Color.parseColor("#FFF99D");
    private final int mBroadcastTextHighColor = Color.parseColor("#D7FEFF");

    /**
     * Subscription of the most recent level fetch, kept so the next getUserLevelData call can
     * cancel it before starting another.
     */
    private Disposable mGetUserLevelInfoDisposable;

    /**
     * PublishSubjects pass on only notices that arrive after a caller subscribes, on the thread
     * that delivered the event.
     */
    private final Subject<UserLevelUpgradeNotice> mLevelUpgradeSubject = PublishSubject.create();
    private final Subject<ActivityBannerNotice> mLivingRoomNoticeSubject = PublishSubject.create();
    /**
     * BehaviorSubject replays the latest level to each new subscriber, but holds nothing until
     * setLevel first runs.
     */
    private final Subject<Integer> mLevelSubject = BehaviorSubject.create();
    /**
     * Keys have the form "size:level:flag", for example "47:23:false"; the cache's create method
     * parses them back.
     */
    private final LruCache<String, Bitmap> mRankBitmapCache;

    /**
     * 等级 -- 0~9 --->A  10~19 --B
     */
    @DrawableRes
    private int[] mRankIconArray = new int[]{R.drawable.ic_user_level_rank_a,
            R.drawable.ic_user_level_rank_b, R.drawable.ic_user_level_rank_c,
            R.drawable.ic_user_level_rank_d, R.drawable.ic_user_level_rank_e,
            R.drawable.ic_user_level_rank_f, R.drawable.ic_user_level_rank_g,
            R.drawable.ic_user_level_rank_h, R.drawable.ic_user_level_rank_i,
            R.drawable.ic_user_level_rank_j};

    /**
     * 图标
     */
    private int[] mRankIconWidget = new int[]{R.drawable.ic_user_level_rank_widget_a,
            R.drawable.ic_user_level_rank_widget_b, R.drawable.ic_user_level_rank_widget_c,
            R.drawable.ic_user_level_rank_widget_d, R.drawable.ic_user_level_rank_widget_e,
            R.drawable.ic_user_level_rank_widget_f, R.drawable.ic_user_level_rank_widget_g,
            R.drawable.ic_user_level_rank_widget_h, R.drawable.ic_user_level_rank_widget_i,
            R.drawable.ic_user_level_rank_widget_j};

    /**
     * 背景
     */
    private int[] mRankIconBg = new int[]{R.drawable.ic_user_level_rank_bg_a,
            R.drawable.ic_user_level_rank_bg_b, R.drawable.ic_user_level_rank_bg_c,
            R.drawable.ic_user_level_rank_bg_d, R.drawable.ic_user_level_rank_bg_e,
            R.drawable.ic_user_level_rank_bg_f, R.drawable.ic_user_level_rank_bg_g,
            R.drawable.ic_user_level_rank_bg_h, R.drawable.ic_user_level_rank_bg_i,
            R.drawable.ic_user_level_rank_bg_j};

    /**
     * 不同的层级 图片不一样
     * 表示 1 -- 0~29  2--30~39 3--40~49 4--50~59 5--60~69 6--70~79 7--80~89 8--90~99
     */
    private int[] mSelfUpgradSmallBgArray = new int[]{R.drawable.ic_user_level_livingroom_upgrade_bg_1,
            R.drawable.ic_user_level_livingroom_upgrade_bg_2, R.drawable.ic_user_level_livingroom_upgrade_bg_3,
            R.drawable.ic_user_level_livingroom_upgrade_bg_4, R.drawable.ic_user_level_livingroom_upgrade_bg_5,
            R.drawable.ic_user_level_livingroom_upgrade_bg_6, R.drawable.ic_user_level_livingroom_upgrade_bg_7,
            R.drawable.ic_user_level_livingroom_upgrade_bg_8};

    /**
     * Indexed by level / 10 - 2, so levels 20 to 29 use entry 0 and 90 to 99 use entry 7; lower
     * levels are handled by the caller method returning 0.
     */
    private int[] mEnterBgArray = new int[]{R.drawable.ic_user_level_liveroom_enter_bg_1,
            R.drawable.ic_user_level_liveroom_enter_bg_2, R.drawable.ic_user_level_liveroom_enter_bg_3,
            R.drawable.ic_user_level_liveroom_enter_bg_4, R.drawable.ic_user_level_liveroom_enter_bg_5,
            R.drawable.ic_user_level_liveroom_enter_bg_6, R.drawable.ic_user_level_liveroom_enter_bg_7,
            R.drawable.ic_user_level_liveroom_enter_bg_8};

    /**
     * Six entries indexed by level / 10 - 4, covering levels 40 to 99; getBroadcastBgResIdByLevel
     * only reads it for levels 40 to 90.
     */
    private int[] mBroadcastBgArray = new int[]{R.drawable.ic_user_level_liveroom_upgrade_broadcast1,
            R.drawable.ic_user_level_liveroom_upgrade_broadcast2, R.drawable.ic_user_level_liveroom_upgrade_broadcast3,
            R.drawable.ic_user_level_liveroom_upgrade_broadcast4, R.drawable.ic_user_level_liveroom_upgrade_broadcast5,
            R.drawable.ic_user_level_liveroom_upgrade_broadcast6};

    private NikoUserLevelService mService = RetrofitManager.getInstance().get(NikoUserLevelService.class);

    public static NikoIUserLevelModel getInstance() {
        return sInstance.getInstance();
    }

    @SuppressLint("CheckResult")
    private NikoUserLevelModel() {
        // getMemoryClass is in megabytes; the cache gets 1/32 of it in bytes, e.g. 256 MB gives 8
        // MB, which is 8388608 bytes.
        int count = ((ActivityManager) CommonApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        long cacheSize = (count * 1024L * 1024L) / 32;
        LogUtils.i("cacheSize:" + cacheSize);
        mRankBitmapCache = new LruCache<String, Bitmap>((int) cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in bytes, the same unit as the cache budget, so eviction starts once
                // the decoded pixels exceed it.
                int count = value.getByteCount();
                LogUtils.i("count:" + count);
                return count;
            }

            @Override
            protected Bitmap create(String key) {
                LogUtils.i("create: " + key);
                String[] args = key.split(":");
                int size = Integer.parseInt(args[0]);
                int level = Integer.parseInt(args[1]);
                boolean bold = Boolean.parseBoolean(args[2]);
                return generatorRankIconBitmap(size, level, bold);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                LogUtils.i("key: " + key + " remove");
            }
        };

        // Fires on each login state value; on login the fetched response is only logged, because
        // getUserLevelData's doOnNext has already stored the level.
        UserMgr.getInstance().getLoginStateSubject().subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isLogin) throws Exception {
                        if (isLogin) {
                            getUserLevelData().subscribe(
                                    new Consumer<UserLevelDataRsp>() {
                                        @Override
                                        public void accept(UserLevelDataRsp rsp) throws Exception {
                                            LogUtils.i(rsp);
                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A TafException also carries a server result code, so
                                            // it is logged before the throwable itself.
                                            if (throwable instanceof TafException) {
                                                LogUtils.w(((TafException) throwable).getResultCode());
                                            }
                                            LogUtils.w(throwable);
                                        }
                                    });
                        } else {
                            // On logout the level drops to 0 and is pushed to level observers, so
                            // badges stop showing the previous account's rank.
                            setLevel(0);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                    }
                });

        // Registration lets the event bus call the two @Subscribe methods below.
        EventBusManager.register(this);
    }

    @Subscribe
    public void onUserLevelUpgradeNotice(UserLevelUpgradeNotice notice) {
        LogUtils.i(notice);
        // Only a notice for the signed-in account changes the stored level, but every notice is
        // still republished so other users' upgrades can be shown.
        if (notice.lUid == UserMgr.getInstance().getUserUdbId()) {
            setLevel(notice.level);
        }
        mLevelUpgradeSubject.onNext(notice);
    }

    @Subscribe
    public void OnLivingRoomNotice(ActivityBannerNotice notice) {
        KLog.info(notice.toString());
        mLivingRoomNoticeSubject.onNext(notice);
    }

    private void setLevel(int level) {
        // The field is set before emitting, so a subscriber that calls getLevel during onNext sees
        // the new value.
        this.mLevel = level;
        mLevelSubject.onNext(level);
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public @DrawableRes
    int getRankIconResByLevel(int level) {
        // Ten levels share one icon, e.g. level 37 gives index 3, the fourth icon; valid for
        // levels 0 to 99.
        return mRankIconArray[level / 10];
    }

    @Override
    public int getSelfLevelUpgradeSmallBgResId(int level) {
        // Levels below 30 all map to entry 0, and each later decade moves up one: level 45 gives 4
        // - 2 = 2, while level 95 gives 7, the last entry.
        int index = level / 10;
        if (index <= 2) {
            index = 0;
        } else {
            index -= 2;
        }
        return mSelfUpgradSmallBgArray[index];
    }

    @Override
    public int getEnterRoomBgResIdByLevel(int level) {
        // Returns 0 for levels below 20 to mean no background, so callers must treat 0 as no
        // resource; level 57 gives index 5 - 2 = 3.
        if (level < 20) {
            return 0;
        } else {
            return mEnterBgArray[level / 10 - 2];
        }
    }

    @Override
    public int getBroadcastBgResIdByLevel(int level) {
        // Level 90 is included and maps to index 5, while 91 and above return 0; level 65 gives
        // index 6 - 4 = 2.
        if (level < 40 || level > 90) {
            return 0;
        } else {
            //mBroadcastBgArray[0] 等级从 40 开始，每 10 级一张背景
            return mBroadcastBgArray[level / 10 - 4];
        }
    }

    @Override
    public int getBroadcastTextColorByLevel(int level) {
        // Example: level 72 gives index 7, which is neither at most 4 nor at least 9, so the mid
        // colour is returned.
        int index = level / 10;
        if (index <= 4) {
            return mBroadcastTextLowColor;
        } else if (index >= 9) {
            return mBroadcastTextHighColor;
        } else {
            return mBroadcastTextMidColor;
        }
    }

    @Override
    public long getBroadcastDelayByLevel(int level) {
        // Delays are in milliseconds: levels 60 to 89 get 5000, 90 to 99 get 7000, and every other
        // level, including 100 and up, falls to 3000.
        switch (level / 10) {
            case 6:
            case 7:
            case 8:
                return 5000;
            case 9:
                return 7000;
            default:
                return 3000;
        }
    }

    @Override
    public boolean isBroadcastLevel(int level) {
        // True for 40, 50, 60 and every later multiple of ten; 35 or 41 return false.
        return level >= 40 && level % 10 == 0;
    }

    @Override
    public Observable<UserLevelDataRsp> getUserLevelData() {
        // Cancels any earlier fetch still in flight; the returned Observable does nothing until
        // subscribed, and doOnSubscribe then records its disposable.
        if (mGetUserLevelInfoDisposable != null && !mGetUserLevelInfoDisposable.isDisposed()) {
            mGetUserLevelInfoDisposable.dispose();
        }
        UserInfoReq userInfoReq = new UserInfoReq(UdbUtil.createRequestUserId(), UserMgr.getInstance().getUserUdbId());
        // retryWhen sits below doOnError, so doOnError runs on every failed attempt, including
        // those RxUtil.retryWithDelay(3, 500) then retries.
        return mService.getUserLevelInfo(userInfoReq).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                mGetUserLevelInfoDisposable = disposable;
            }
        }).doOnNext(new Consumer<UserLevelDataRsp>() {
            @Override
            public void accept(UserLevelDataRsp userLevelDataRsp) throws Exception {
                setLevel(userLevelDataRsp.level);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure while the level is still 0 re-emits 0, so level observers still get a
                // value; a level that is already known is kept.
                if (mLevel == 0) {
                    setLevel(0);
                }
            }
        }).retryWhen(RxUtil.retryWithDelay(3, 500));
    }

    @Override
    public Observable<UserCommonRsp> addUserExpByWatch(long anchorUid, long time) {
        UserExperienceReq req = new UserExperienceReq(UdbUtil.createRequestUserId(),
                UserMgr.getInstance().getUserUdbId(), anchorUid, time, 1, 0);
        return mService.addUserExpByWatch(req);
    }

    @Override
    public Observable<Integer> getLevelSubject() {
        // Delivers on the main thread so views can apply the level directly, and new subscribers
        // get the last value first.
        return mLevelSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Nullable
    @Override
    public Bitmap getRankIconBitmapByLevel(int size, int level) {
        // Same key as the three-argument form with false, so both overloads share cache entries.
        return mRankBitmapCache.get(size + ":" + level + ":" + false);
    }

    @Nullable
    @Override
    public Bitmap getRankIconBitmapByLevel(int size, int level, boolean isShowLevelBgWithOutName) {
        // The flag is part of the key, so bold and plain renderings of one size and level are
        // cached separately.
        return mRankBitmapCache.get(size + ":" + level + ":" + isShowLevelBgWithOutName);
    }

    @Override
    public Observable<UserLevelUpgradeNotice> getLevelUpgradeSubject() {
        // Hot stream handed out as is; notices arrive on whatever thread the event bus posted them
        // from.
        return mLevelUpgradeSubject;
    }

    @Override
    public Observable<ActivityBannerNotice> getLivingRoomActivitySubject() {
        return mLivingRoomNoticeSubject;
    }

    @Override
    public void setRankIcon(TextView tvLevelBg, int height, float textSize, int level) {
        // Background and left icon both use level / 10, so levels must be 0 to 99.
        int bgRes = mRankIconBg[level / 10];
        int widgetRes = mRankIconWidget[level / 10];
        tvLevelBg.setBackgroundResource(bgRes);
        // Sizes scale from a 14-unit design height: at height 28 the left icon is 24 square.
        int leftDrawableWidth = (int) (height * (12f / 14));
        Drawable drawableLeft = ContextCompat.getDrawable(tvLevelBg.getContext(), widgetRes);
        drawableLeft.setBounds(0, 0, leftDrawableWidth, leftDrawableWidth);
        tvLevelBg.setCompoundDrawablesRelative(drawableLeft, null, null, null);
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvLevelBg.getLayoutParams();
        // One-digit levels get a narrower badge: at height 14, width is 27 for levels below 10 and
        // 32 otherwise.
        if (level < 10) {
            marginLayoutParams.width = (int) (27f * height / 14);
            marginLayoutParams.height = height;
        } else {
            marginLayoutParams.width = (int) (32f * height / 14);
            marginLayoutParams.height = height;
        }
        tvLevelBg.setLayoutParams(marginLayoutParams);
        tvLevelBg.setText(String.valueOf(level));
        tvLevelBg.setTextSize(textSize);
        tvLevelBg.setTextColor(Color.WHITE);
        tvLevelBg.setGravity(Gravity.CENTER_VERTICAL);
        // Right-to-left layouts get a fixed 12 px end padding, while left-to-right uses a padding
        // that scales with height.
        if (LanguageUtil.isRTL()) {
            tvLevelBg.setPadding(0, 0, 12, 0);
        } else {
            tvLevelBg.setPadding((int) (height * (4f / 14f)), 0, 0, 0);
        }
    }

    /**
     * Sizes derive from a 47 by 24 design: size 94 gives height 48, text centre x 62, baseline y
     * 33 and text size 28. Returns null when decoding runs out of memory.
     */
    private Bitmap generatorRankIconBitmap(int size, int level, boolean withOutName) {
        int height = (int) (size * 24f / 47f);
        float levelX = 31f * size / 47f;
        float levelY = 16.5f * height / 24f;
        float textSize = 14f * size / 47f;

        Bitmap levelBitmap;
        Bitmap dstBitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Catching OutOfMemoryError here turns a failed decode into a null return, which the
            // cache treats as a miss.
            levelBitmap = BitmapFactory.decodeResource(CommonApplication.getContext().getResources(), getRankIconResByLevel(level), options);
        } catch (OutOfMemoryError e) {
            KLog.error(TAG, e);
            return null;
        }

        dstBitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint levelPaint = new Paint();
        levelPaint.setAntiAlias(true);
        levelPaint.setDither(true);
        levelPaint.setColor(Color.WHITE);
        levelPaint.setTextSize(textSize);
        levelPaint.setTextAlign(Paint.Align.CENTER);
        // The flag only switches the number to fake bold; the icon and layout are otherwise
        // identical.
        if (withOutName) {
            levelPaint.setFakeBoldText(true);
        }

        // The source icon is stretched to fill the whole target, then the number is drawn over it;
        // with Align.CENTER, levelX is the text's centre and levelY its baseline.
        canvas.drawBitmap(levelBitmap, new Rect(0, 0, levelBitmap.getWidth(), levelBitmap.getHeight()), new Rect(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight()), levelPaint);
        canvas.drawText(String.valueOf(level), levelX, levelY, levelPaint);
        return dstBitmap;
    }
}
