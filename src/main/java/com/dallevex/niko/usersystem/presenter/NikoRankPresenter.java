/*
 * Posts an encoded RankRequest with its key type to the weekly rank endpoint. It hands the whole
 * list to the view with the seconds left in the rank week, then looks for uid in the list to
 * report its place. Errors are only logged, so the view gets no callback on failure.
 */
package com.dallevex.niko.usersystem.presenter;

import com.duowan.Show.NrDataObj;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.usersystem.view.IRankView;

import huya.com.libcommon.http.base.request.BaseRequest;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Loads a country's weekly rank of streamers or users, and where one user stands on it.
 */
public class NikoRankPresenter extends AbsBasePresenter<IRankView> {
    private static final String TAG = "NikoRankPresenter";

    interface Service {
        @FormUrlEncoded
        @POST("https://api.service.example/oversea/nimo/api/v1/rank/weeklyNationalRank")
        Observable<WeeklyRankRsp> queryWeeklyRank(@Field("body") String body, @Field("keyType") int keyType);
    }

    /** The weekly rank as JSON (a Jce struct type would be read as a udb packet). */
    static class WeeklyRankRsp {
        List<NrDataObj> vData;
    }

    /**
     * Its map is what CommonUtil.encodeRequest turns into the "body" form field.
     */
    static class RankRequest extends BaseRequest {
        int rankType;
        long uid;
        String countryCode;

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("rankType", rankType);
            map.put("uid", uid);
            map.put("countryCode", countryCode);
            return map;
        }

        @Override
        public int getKeyType() {
            // Sent alongside the body as the keyType field.
            return 1;
        }
    }

    /**
     * rankType 1 ranks streamers, 2 users; uid is the one whose place is reported.
     */
    public void queryWeeklyRank(int rankType, long uid, String countryCode) {
        RankRequest request = new RankRequest();
        request.rankType = rankType;
        request.uid = uid;
        request.countryCode = countryCode;
        addDisposable(RetrofitManager.getInstance().get(Service.class)
                .queryWeeklyRank(CommonUtil.encodeRequest(request), request.getKeyType())
                .compose(RxThreadComposeUtil.<WeeklyRankRsp>applySchedulers())
                .subscribe(rsp -> {
                    if (getView() == null) {
                        return;
                    }
                    // A missing vData is treated as an empty list, so the view gets size 0 and
                    // then rank -1.
                    List<NrDataObj> list = rsp.vData == null ? new ArrayList<>() : rsp.vData;
                    // The list size fills both count arguments.
                    getView().bindWeeklyRankList(rankType, list, list.size(), list.size(), secondsToWeekEnd());
                    // The rank is 1-based: if uid is at index 2 it becomes 3. It stays -1 with
                    // self null when uid is not found.
                    int rank = -1;
                    NrDataObj self = null;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).lUserUid == uid) {
                            rank = i + 1;
                            self = list.get(i);
                            break;
                        }
                    }
                    // The first argument is always 0 here.
                    getView().onRankResult(0, rankType, rank, self);
                }, e -> KLog.error(TAG, e)));
    }

    /** Seconds until the rank week ends (Monday 00:00 UTC). */
    static long secondsToWeekEnd() {
        // Both calendars use UTC, so the result does not depend on the device's time zone.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar end = (Calendar) now.clone();
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // The loop steps at least one day, so on a Monday it targets the next Monday and never
        // returns 0. At Monday 10:00 UTC the result is 6 days 14 hours, which is 568800 s. At
        // Sunday 23:00 it is 3600 s.
        do {
            end.add(Calendar.DAY_OF_MONTH, 1);
        } while (end.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        // Integer division drops the leftover milliseconds.
        return (end.getTimeInMillis() - now.getTimeInMillis()) / 1000;
    }
}
