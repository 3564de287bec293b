package com.dallevex.niko.dynamic.manager;

import com.duowan.Show.CommentInfo;
import com.duowan.Show.MomentInfoMore;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares changes of a moment between the screens that show it (feeds, a user's moments, the
 * detail): likes, follows and comment counts, removals, and changed comments. Also reports the
 * moment events that several screens send.
 */
public class NikoDynamicHelper {
    private static final String EVENT_DYNAMIC_UNFOLD = "dynamic_unfold";
    private static final String EVENT_DYNAMIC_LIKE_CLICK = "dynamic_like_click";

    private static volatile NikoDynamicHelper sInstance;

    private final Subject<DynamicItemUpdateModel> mDynamicItemUpdateSubject = PublishSubject.<DynamicItemUpdateModel>create().toSerialized();
    private final Subject<MomentInfoMore> mDynamicItemRemoveSubject = PublishSubject.<MomentInfoMore>create().toSerialized();
    private final Subject<Long> mDynamicItemRemoveByMonIdSubject = PublishSubject.<Long>create().toSerialized();
    private final Subject<CommentInfo> mCommentItemUpdateSubject = PublishSubject.<CommentInfo>create().toSerialized();

    public enum UpdateType {
        PRAISE,
        FOLLOW,
        COMMENT_COUNT
    }

    /** What changed (udateType) on which moment. */
    public static class DynamicItemUpdateModel {
        public MomentInfoMore momentInfoMore;
        public UpdateType udateType;
    }

    public static NikoDynamicHelper getInstance() {
        if (sInstance == null) {
            synchronized (NikoDynamicHelper.class) {
                if (sInstance == null) {
                    sInstance = new NikoDynamicHelper();
                }
            }
        }
        return sInstance;
    }

    public Subject<DynamicItemUpdateModel> getDynamicItemUpdateSubject() {
        return mDynamicItemUpdateSubject;
    }

    public Subject<MomentInfoMore> getDynamicItemRemoveSubject() {
        return mDynamicItemRemoveSubject;
    }

    public Subject<Long> getDynamicItemRemoveByMonIdSubject() {
        return mDynamicItemRemoveByMonIdSubject;
    }

    public Subject<CommentInfo> getCommentItemUpdateSubject() {
        return mCommentItemUpdateSubject;
    }

    /** The same moment: both have a moment and the same moment id. */
    public boolean isMomentEquals(MomentInfoMore a, MomentInfoMore b) {
        return a != null && b != null && a.momentInfo != null && b.momentInfo != null
                && a.momentInfo.lMomId == b.momentInfo.lMomId;
    }

    /** A moment was opened from a list; area is where it was tapped. */
    public void reportDynamicUnfoldEvent(MomentInfoMore item, String area) {
        NikoTrackerManager.getInstance().onEvent(EVENT_DYNAMIC_UNFOLD, params(item, "area", area));
    }

    public void reportDynamicUnfoldEvent(MomentInfoMore item, EventEnum event, String area) {
        NikoTrackerManager.getInstance().onEvent(event, params(item, "area", area));
    }

    /** A like was tapped; from is the screen. */
    public void reportClickLikeEvent(MomentInfoMore item, String from) {
        NikoTrackerManager.getInstance().onEvent(EVENT_DYNAMIC_LIKE_CLICK, params(item, "from", from));
    }

    private static Map<String, String> params(MomentInfoMore item, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        if (item != null && item.momentInfo != null) {
            params.put("momid", String.valueOf(item.momentInfo.lMomId));
            params.put("type", String.valueOf(item.momentInfo.iType));
        }
        return params;
    }
}
