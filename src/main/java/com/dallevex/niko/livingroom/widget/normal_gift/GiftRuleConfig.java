/*
 * Holds process-wide lists of range-based rules for gift display and combo effects in one lazily
 * created instance, reached only through static methods. Callers register rules with the add and
 * set methods. The find methods later scan the matching list in insertion order and return the
 * first rule whose inclusive range holds the given count or value, or null if none does. A maximum
 * of MAX_UNLIMIT leaves a range open at the top, and only one ambilight rule is kept at a time.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import huya.com.libcommon.utils.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 礼物展示及连击规则设置
 */
public final class GiftRuleConfig {
    /**
     * Holder of the single instance. Every static method goes through getInstance, so all rules
     * land in the same lists.
     */
    private static final Singleton<GiftRuleConfig, Void> sComboConfig = new Singleton<GiftRuleConfig, Void>() {
        @Override
        protected GiftRuleConfig newInstance(Void aVoid) {
            return new GiftRuleConfig();
        }
    };

    /**
     * Sentinel for a rule's maximum meaning no upper bound. Each isMax...Unlimit check compares
     * against it, so the range [10, MAX_UNLIMIT] matches 10 and every larger value.
     */
    public static final int MAX_UNLIMIT = -1;

    /**
     * The lists keep insertion order, which decides the winner when ranges overlap; nothing here
     * ever removes from them.
     */
    private final List<BackgroundRule> mBackgroundRuleList = new ArrayList<>();
    private final List<RemainRule> mRemainRuleList = new ArrayList<>();

    private final List<ComboBackgroundRule> mComboBackgroundRuleList = new ArrayList<>();
    private final List<ComboResRule> mComboResRuleList = new ArrayList<>();
    /**
     * Null until setComboAmbilightRule is called; getComboAmbilightRule returns it as is.
     */
    private ComboAmbilightRule mComboAmbilightRule;

    private GiftRuleConfig() {

    }
    /**
     * Appends a rule for a gift-count range. At least one pair must be given: a null or empty
     * array throws NullPointerException before anything is added. The array is stored as passed,
     * not copied.
     */
    public static void addBackgroundRule(int minGiftCount, int maxGiftCount, int giftCountIncreaseAnimDuration,
                                         @NonNull Pair<Integer, Float>... backgroundAnimPairArray) {
        if (backgroundAnimPairArray == null || backgroundAnimPairArray.length == 0) {
            throw new NullPointerException("Background Anim Pair Array can't be null!");
        }

        sComboConfig.getInstance().mBackgroundRuleList.add(new BackgroundRule(minGiftCount, maxGiftCount,
                giftCountIncreaseAnimDuration, backgroundAnimPairArray));
    }

    /**
     * Appends a rule mapping a gift-value range to a duration. Bounds are not checked, so a rule
     * whose minimum exceeds a finite maximum can never match.
     */
    public static void addRemainRule(int minGiftValue, int maxGiftValue, int remainDuration) {
        sComboConfig.getInstance().mRemainRuleList.add(new RemainRule(minGiftValue, maxGiftValue, remainDuration));
    }

    public static void addComboBackgroundRule(int minComboCount, int maxComboCount, @DrawableRes int backgroundRes) {
        sComboConfig.getInstance().mComboBackgroundRuleList.add(new ComboBackgroundRule(minComboCount,
                maxComboCount, backgroundRes));
    }

    /**
     * The constructor copies the int array of drawables into a boxed list, and a null array throws
     * there.
     */
    public static void addComboResRule(int minComboCount, int maxComboCount, @DrawableRes int iconRes, @DrawableRes int[] resList) {
        sComboConfig.getInstance().mComboResRuleList.add(new ComboResRule(minComboCount, maxComboCount, resList, iconRes));
    }

    /**
     * Replaces any earlier ambilight rule instead of appending one.
     */
    public static void setComboAmbilightRule(int everyExecuteCount, @DrawableRes int comboAmbilightRes) {
        sComboConfig.getInstance().mComboAmbilightRule = new ComboAmbilightRule(everyExecuteCount, comboAmbilightRes);
    }

    /**
     * First-match scan with inclusive bounds. Example: with [1, 9] and then [10, MAX_UNLIMIT]
     * added, giftCount 9 returns the first rule, 10 and 500 return the second, and 0 returns null.
     */
    public static BackgroundRule findBackGroundRule(int giftCount) {
        for (BackgroundRule rule : sComboConfig.getInstance().mBackgroundRuleList) {
            if (giftCount >= rule.getMinGiftCount()
                    && (rule.isMaxGiftCountUnlimit() || giftCount <= rule.getMaxGiftCount())) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Same first-match scan over remain rules, keyed by gift value instead of count; returns null
     * when no range holds the value.
     */
    public static RemainRule findRemainRule(int giftValue) {
        for (RemainRule remainRule : sComboConfig.getInstance().mRemainRuleList) {
            if (giftValue >= remainRule.getMinGiftValue()
                    && (remainRule.isMaxGiftValueUnlimit() || giftValue <= remainRule.getMaxGiftValue())) {
                return remainRule;
            }
        }
        return null;
    }

    /**
     * Same scan over combo background rules; when ranges overlap, the rule added earlier wins.
     */
    public static ComboBackgroundRule findComboBackgroundRule(int comboCount) {
        for (ComboBackgroundRule rule : sComboConfig.getInstance().mComboBackgroundRuleList) {
            if (comboCount >= rule.getMinComboCount()
                    && (rule.isMaxComboCountUnlimit() || comboCount <= rule.getMaxComboCount())) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Same scan over combo resource rules. Returns null for a count below every registered
     * minimum, or when no rules are registered.
     */
    public static ComboResRule findComboResRule(int comboCount) {
        for (ComboResRule rule : sComboConfig.getInstance().mComboResRuleList) {
            if (comboCount >= rule.getMinComboCount()
                    && (rule.isMaxComboCountUnlimit() || comboCount <= rule.getMaxComboCount())) {
                return rule;
            }
        }
        return null;
    }

    public static ComboAmbilightRule getComboAmbilightRule() {
        return sComboConfig.getInstance().mComboAmbilightRule;
    }

    /**
     * Pairs a gift-count range with a duration and a non-empty array of pairs. Fields are set only
     * at construction and read through getters.
     */
    public static class BackgroundRule {
        private int mMinGiftCount;
        private int mMaxGiftCount;
        private int mGiftCountIncreaseAnimDuration;
        private Pair<Integer, Float> mBackgroundAnimPairArray[];

        public BackgroundRule(int minGiftCount, int maxGiftCount, int giftCountIncreaseAnimDuration,
                              @NonNull Pair<Integer, Float> backgroundAnimPairArray[]) {
            this.mMinGiftCount = minGiftCount;
            this.mMaxGiftCount = maxGiftCount;
            this.mGiftCountIncreaseAnimDuration = giftCountIncreaseAnimDuration;
            this.mBackgroundAnimPairArray = backgroundAnimPairArray;
        }

        public int getMinGiftCount() {
            return mMinGiftCount;
        }

        public int getMaxGiftCount() {
            return mMaxGiftCount;
        }

        public int getGiftCountIncreaseAnimDuration() {
            return mGiftCountIncreaseAnimDuration;
        }

        public boolean isMaxGiftCountUnlimit() {
            return mMaxGiftCount == MAX_UNLIMIT;
        }

        @NonNull
        public Pair<Integer, Float>[] getBackgroundAnimPairArray() {
            return mBackgroundAnimPairArray;
        }

        @Override
        public String toString() {
            return "BackgroundRule{" +
                    "mMinGiftCount=" + mMinGiftCount +
                    ", mMaxGiftCount=" + mMaxGiftCount +
                    ", mGiftCountIncreaseAnimDuration=" + mGiftCountIncreaseAnimDuration +
                    ", mBackgroundAnimPairArray=" + Arrays.toString(mBackgroundAnimPairArray) +
                    '}';
        }
    }

    /**
     * Associates an inclusive gift-value range with a duration; the maximum may be MAX_UNLIMIT.
     */
    public static class RemainRule {
        private int mMinGiftValue;
        private int mMaxGiftValue;
        private int mRemainDuration;

        public RemainRule(int minGiftValue, int maxGiftValue, int remainDuration) {
            mMinGiftValue = minGiftValue;
            mMaxGiftValue = maxGiftValue;
            mRemainDuration = remainDuration;
        }

        public int getMinGiftValue() {
            return mMinGiftValue;
        }

        public int getMaxGiftValue() {
            return mMaxGiftValue;
        }

        public int getRemainDuration() {
            return mRemainDuration;
        }

        public boolean isMaxGiftValueUnlimit() {
            return mMaxGiftValue == MAX_UNLIMIT;
        }

        @Override
        public String toString() {
            return "RemainRule{" +
                    "mMinGiftValue=" + mMinGiftValue +
                    ", mMaxGiftValue=" + mMaxGiftValue +
                    ", mRemainDuration=" + mRemainDuration +
                    '}';
        }
    }

    /**
     * Associates an inclusive combo-count range with one background drawable.
     */
    public static class ComboBackgroundRule {
        private int mMinComboCount;
        private int mMaxComboCount;
        private int mBackgroundRes;

        public ComboBackgroundRule(int minComboCount, int maxComboCount, int backgroundRes) {
            mMinComboCount = minComboCount;
            mMaxComboCount = maxComboCount;
            mBackgroundRes = backgroundRes;
        }

        public int getMinComboCount() {
            return mMinComboCount;
        }

        public int getMaxComboCount() {
            return mMaxComboCount;
        }

        public int getBackgroundRes() {
            return mBackgroundRes;
        }

        public boolean isMaxComboCountUnlimit() {
            return mMaxComboCount == MAX_UNLIMIT;
        }

        @Override
        public String toString() {
            return "ComboBackgroundRule{" +
                    "mMinComboCount=" + mMinComboCount +
                    ", mMaxComboCount=" + mMaxComboCount +
                    ", mBackgroundRes=" + mBackgroundRes +
                    '}';
        }
    }

    /**
     * Associates an inclusive combo-count range with an icon drawable and a list of drawables kept
     * in the order of the given array.
     */
    public static class ComboResRule {
        private int mMinComboCount;
        private int mMaxComboCount;
        private List<Integer> mComboNumberResList;
        private @DrawableRes int mComboIconRes;

        public ComboResRule(int minComboCount, int maxComboCount, @DrawableRes int[] numberRes, @DrawableRes int comboIconRes) {
            this.mMinComboCount = minComboCount;
            this.mMaxComboCount = maxComboCount;
            this.mComboIconRes = comboIconRes;
            // Boxing each int into a new list keeps the caller's array apart from the rule, so
            // later writes to the array do not reach it.
            mComboNumberResList = new ArrayList<>();
            for (int res : numberRes) {
                mComboNumberResList.add(res);
            }
        }

        public int getMinComboCount() {
            return mMinComboCount;
        }

        public int getMaxComboCount() {
            return mMaxComboCount;
        }

        /**
         * Returns the internal list itself, so a caller's changes to it alter the rule.
         */
        public List<Integer> getComboNumberRes() {
            return mComboNumberResList;
        }

        public int getComboIconRes() {
            return mComboIconRes;
        }

        public boolean isMaxComboCountUnlimit() {
            return mMaxComboCount == MAX_UNLIMIT;
        }

        @Override
        public String toString() {
            return "ComboResRule{" +
                    "mMinComboCount=" + mMinComboCount +
                    ", mMaxComboCount=" + mMaxComboCount +
                    ", mComboNumberResList=" + mComboNumberResList +
                    ", mComboIconRes=" + mComboIconRes +
                    '}';
        }
    }

    /**
     * Stores one count and one drawable; nothing in this class reads the count beyond its getter
     * and toString.
     */
    public static class ComboAmbilightRule {
        private int mEveryExecuteCount;
        private @DrawableRes int mComboAmbilightRes;

        public ComboAmbilightRule(int everyExecuteCount, @DrawableRes int comboAmbilightRes) {
            this.mEveryExecuteCount = everyExecuteCount;
            this.mComboAmbilightRes = comboAmbilightRes;
        }

        public int getEveryExecuteCount() {
            return mEveryExecuteCount;
        }

        public int getComboAmbilightRes() {
            return mComboAmbilightRes;
        }

        @Override
        public String toString() {
            return "ComboAmbilightRule{" +
                    "mEveryExecuteCount=" + mEveryExecuteCount +
                    ", mComboAmbilightRes=" + mComboAmbilightRes +
                    '}';
        }
    }
}
