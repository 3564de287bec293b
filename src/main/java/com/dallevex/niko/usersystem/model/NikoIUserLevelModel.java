/*
 * Declares the viewer-level model: watch experience, level data and a level stream, plus per-level
 * broadcast rules, rank icons, colors and background resources, and streams for room activity
 * banners and level-up notices.
 */
package com.dallevex.niko.usersystem.model;

import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.duowan.Show.ActivityBannerNotice;
import com.duowan.Show.UserCommonRsp;
import com.duowan.Show.UserLevelDataRsp;
import com.duowan.Show.UserLevelUpgradeNotice;

import io.reactivex.Observable;

public interface NikoIUserLevelModel {

    /** 添加直播间经验 */
    Observable<UserCommonRsp> addUserExpByWatch(long anchorUid, long currentRoomId);

    /** 观众详细等级 */
    Observable<UserLevelDataRsp> getUserLevelData();

    /** 观众等级改变 */
    Observable<Integer> getLevelSubject();

    /** 获取观众等级 */
    int getLevel();

    /** 某观众等级的广播延迟 */
    long getBroadcastDelayByLevel(int level);

    /**
     * Reports whether the given viewer level counts as a broadcast level.
     */
    boolean isBroadcastLevel(int level);

    /** 获取观众等级图标 */
    @Nullable
    Bitmap getRankIconBitmapByLevel(int level, int density);

    /**
     * Returns the drawable resource id of the rank icon for a level.
     */
    @DrawableRes
    int getRankIconResByLevel(int level);

    /**
     * The usingCache flag chooses whether a cached bitmap may be returned, and the result can be
     * null.
     */
    @Nullable
    Bitmap getRankIconBitmapByLevel(int level, int density, boolean usingCache);

    /**
     * Sets the rank icon for the level on the given TextView, using the supplied text size and
     * color.
     */
    void setRankIcon(TextView textView, int level, float textSize, int color);

    /**
     * Returns the broadcast text color for a level as a packed color int, not a resource id.
     */
    @ColorInt
    int getBroadcastTextColorByLevel(int level);

    @DrawableRes
    int getBroadcastBgResIdByLevel(int level);

    @DrawableRes
    int getEnterRoomBgResIdByLevel(int level);

    @DrawableRes
    int getSelfLevelUpgradeSmallBgResId(int level);
    //==========================直播间活动页面任务相关===========================

    Observable<ActivityBannerNotice> getLivingRoomActivitySubject();

    /**
     * Emits a UserLevelUpgradeNotice each time an upgrade notice arrives.
     */
    Observable<UserLevelUpgradeNotice> getLevelUpgradeSubject();
}
