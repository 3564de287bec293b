/*
 * Holds the user's chosen dice count and diamond amount as LiveData, loading both from the
 * "game_preference" store when the view model is built. Changes are written back only when
 * saveData is called. The setter annotations let lint limit callers to 1, 3 or 5 dice and 10, 50
 * or 100 diamonds, but with source retention they check nothing at run time.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

import androidx.annotation.IntDef;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 骰子数和钻石数设置，保存在本地偏好中
 */
public class ZilchSettingViewModel extends ViewModel {
    /**
     * The same keys are used to read in init and write in saveData, so a saved choice reloads next
     * time.
     */
    public static final String ZILCH_DICE_SUM = "zilch_dice_sum";
    public static final String ZILCH_DIAMOND_SUM = "zilch_diamond_sum";

    public static final int DICE_SUM_1 = 1;
    public static final int DICE_SUM_3 = 3;
    public static final int DICE_SUM_5 = 5;

    public static final int DIAMOND_SUM_10 = 10;
    public static final int DIAMOND_SUM_50 = 50;
    public static final int DIAMOND_SUM_100 = 100;


    @IntDef({DICE_SUM_1, DICE_SUM_3, DICE_SUM_5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DICE_SUM {
    }

    @IntDef({DIAMOND_SUM_10, DIAMOND_SUM_50, DIAMOND_SUM_100})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIAMOND_SUM {
    }

    MutableLiveData<Integer> mDiceSum = new MutableLiveData<>();
    MutableLiveData<Integer> mDiamondSum = new MutableLiveData<>();

    /**
     * Loading in the constructor gives both values before any observer attaches; because setValue
     * must run on the main thread, the view model must be created there.
     */
    public ZilchSettingViewModel() {
        init();
    }

    private void init() {
        // When nothing is saved yet, the defaults are 3 dice and 10 diamonds.
        mDiceSum.setValue(SharedPreferenceManager.ReadIntPreferences("game_preference", ZILCH_DICE_SUM, DICE_SUM_3));
        mDiamondSum.setValue(SharedPreferenceManager.ReadIntPreferences("game_preference", ZILCH_DIAMOND_SUM, DIAMOND_SUM_10));
    }

    public LiveData<Integer> getDiceSum() {
        return mDiceSum;
    }

    public void setDiceSum(@DICE_SUM int diceSum) {
        mDiceSum.setValue(diceSum);
    }

    public LiveData<Integer> getDiamondSum() {
        return mDiamondSum;
    }

    public void setDiamondSum(@DIAMOND_SUM int diamondSum) {
        mDiamondSum.setValue(diamondSum);
    }

    public void saveData() {
        // Both values are set in init and the setters take an int, so unboxing getValue here never
        // meets null.
        SharedPreferenceManager.WriteIntPreferences("game_preference", ZILCH_DICE_SUM, mDiceSum.getValue());
        SharedPreferenceManager.WriteIntPreferences("game_preference", ZILCH_DIAMOND_SUM, mDiamondSum.getValue());
    }
}
