/*
 * This process-wide store keeps the live room's activity entrances. setupActivity copies a list in
 * and sorts it by gravity, then weight, both descending. It then picks the first entry of each
 * gravity into a sorted list and a map keyed by gravity. A copy of that map is pushed out through
 * a dependency property. A second property holds a bit mask of extra effects, which
 * updateExtraActivityWeight sets or clears. clear empties every collection and recreates both
 * properties, so property references fetched before clear are no longer the live ones.
 */
package com.dallevex.niko.activityentrace;

import android.util.SparseArray;

import com.duowan.Show.ActivityRsp;
import com.duowan.ark.util.KLog;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.utils.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NikoLivingRoomActivitiesModel {
    //左
    public static final int GRAVITY_LEFT = 0;
    //右
    public static final int GRAVITY_RIGHT = 1;
    public static final int GRAVITY_CROOSROOM = 2;
    /**
     * The base controller asks for a logged-in user before it opens an entry with this gravity.
     */
    public static final int GRAVITY_BOTTOM_RIGHT_CORNER = 5;

    private List<ActivityRsp> mActivityList = new ArrayList<ActivityRsp>();
    private List<ActivityRsp> mActivityListSort = new ArrayList<ActivityRsp>();
    /**
     * pickEveryGravity overwrites entries here but never removes them. A gravity missing from a
     * later list keeps its old entry until clear runs.
     */
    private SparseArray<ActivityRsp> mActivityMap = new SparseArray<>();
    private DependencyProperty<SparseArray<ActivityRsp>> mActivityMapSubject;

    /**
     * The instance is created lazily on the first getInstance call. That call passes null because
     * the constructor takes no argument.
     */
    private static Singleton<NikoLivingRoomActivitiesModel, Void> singleton = new Singleton<NikoLivingRoomActivitiesModel, Void>() {
        @Override
        protected NikoLivingRoomActivitiesModel newInstance(Void aVoid) {
            return new NikoLivingRoomActivitiesModel();
        }
    };
    //额外动效
    public static final int EXTRA_LUCKY = 0x1;
    /**
     * These are bit flags and can be combined. For example, LUCKY and TREASURE together are 0x5.
     */
    public static final int EXTRA_BURST = 0X2;
    public static final int EXTRA_TREASURE = 0X4;
    private DependencyProperty<Integer> mExtraActivitySubject;

    public NikoLivingRoomActivitiesModel() {
        init();
    }

    private void init() {
        mExtraActivitySubject = DependencyProperty.create();
        mExtraActivitySubject.setPropertiesValue(0);
        mActivityMapSubject = DependencyProperty.create();
    }

    public DependencyProperty<Integer> getExtraActivitySubject() {
        return mExtraActivitySubject;
    }

    /**
     * The method sets or clears only the given bits. Example: the mask is 0x5 and value is 0x4.
     * With enable false the result is 0x1; with enable true it stays 0x5. The method is
     * synchronized so that concurrent read-modify-write calls cannot lose each other's bits.
     */
    public synchronized void updateExtraActivityWeight(int value, boolean enable) {
        int sourceValue = mExtraActivitySubject.getPropertiesValue();
        int value2;
        if (enable){
            value2 = sourceValue | value;
        } else {
            value2 = ~value & sourceValue;
        }

        mExtraActivitySubject.setPropertiesValue(value2);
    }

    public DependencyProperty<SparseArray<ActivityRsp>> getActivityMapSubject() {
        return mActivityMapSubject;
    }

    public List<ActivityRsp> getActivitiesList() {
        return mActivityList;
    }

    public List<ActivityRsp> getActivityListSort() {
        return mActivityListSort;
    }

    public void setupActivity(List<ActivityRsp> list) {
        mActivityList.clear();
        // The caller's list is copied, so the sort below never reorders it.
        mActivityList.addAll(list);
        sortList(mActivityList);
    }

    public void clear() {
        mActivityList.clear();
        mActivityListSort.clear();
        mActivityMap.clear();
        // init replaces both property objects and resets the extra-effect mask to 0.
        init();
    }

    //一级排序gravity, 二级排序 weight
    private void sortList(List<ActivityRsp> list) {
        log("filter-> " + list.size() + list);
        // Gravity differences are scaled by 10000 and weight differences by 10. Gravity therefore
        // decides the order whenever the weight difference is under 1000. Example: gravity 2
        // against 1 gives -10000 plus at most a few hundred from weight, so gravity 2 sorts first.
        Collections.sort(list, (lhs, rhs) -> (rhs.getIGravity() - lhs.getIGravity()) * 10000 + (rhs.getIWeight() - lhs.getIWeight()) * 10);
        log("sort-> " + list.size() + list);
        pickEveryGravity(list);
    }

    //选取每种gravity
    private void pickEveryGravity(List<ActivityRsp> list) {
        mActivityListSort.clear();
        // The value -1 makes the first element always start a group. After the sort, the first
        // entry of each gravity run is the one with the highest weight.
        int tempGravity = -1;
        for (ActivityRsp activityRsp : list) {
            if (tempGravity != activityRsp.getIGravity()) {
                tempGravity = activityRsp.getIGravity();
                mActivityListSort.add(activityRsp);
                mActivityMap.put(tempGravity, activityRsp);
            }
        }
        // A clone is published so that observers hold a snapshot that later put calls do not
        // change.
        mActivityMapSubject.setPropertiesValue(mActivityMap.clone());
        log("pick->" + mActivityListSort.size() + mActivityListSort);
    }


    private void log(Object obj) {
        KLog.debug(obj.toString());
    }

    public static NikoLivingRoomActivitiesModel getInstance() {
        return singleton.getInstance(null);
    }
}
