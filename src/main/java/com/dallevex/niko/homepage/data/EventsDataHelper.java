/*
 * Implements IEvents with three HTTP calls: loading the event list, reserving a competition and
 * cancelling that reservation. Each call builds a request object and AES-encodes its toString form
 * with the key selected by the request's key type. It then sends the ciphertext together with that
 * key type, and applies the shared scheduler transformer before passing results to the caller's
 * subscriber or observer. The Retrofit services are fetched from RetrofitManager on every call
 * rather than held in fields.
 */
package com.dallevex.niko.homepage.data;

import com.dallevex.niko.homepage.data.bean.EventsDataBean;
import com.dallevex.niko.homepage.data.request.EventsRequest;
import com.dallevex.niko.homepage.data.server.EventsListService;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.serviceapi.api.CompetitionService;
import com.dallevex.niko.usersystem.serviceapi.request.ReserveCompetitionRequest;
import com.dallevex.niko.usersystem.serviceapi.response.ReserveCompetitionResponse;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import io.reactivex.Observer;

public class EventsDataHelper implements IEvents {

    private EventsListService api() {
        return RetrofitManager.getInstance().get(EventsListService.class);
    }

    private CompetitionService competitionApi() {
        return RetrofitManager.getInstance().get(CompetitionService.class);
    }

    @Override
    public void loadEventsData(String gameType, DefaultObservableSubscriber<EventsDataBean> subscriber) {
        EventsRequest request = new EventsRequest();
        // Region, app language id and final language travel as separate plain parameters. gameType
        // is the only field set on the request here, so it goes inside the encrypted body.
        String countryCode = UserRegionLanguageMgr.getRegionCode();
        String languageId = UserRegionLanguageMgr.getAppLanguageId();
        String lcid = UserRegionLanguageMgr.getFinalLan();
        request.setGameType(gameType);

        // The key type must come from the same request that is encrypted, because that value is
        // also sent as the last argument of the call.
        String content = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        api().loadEventList(countryCode, languageId, lcid, content, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }

    @Override
    public void reserveCompetition(long id, Observer<ReserveCompetitionResponse> observer) {
        ReserveCompetitionRequest request = new ReserveCompetitionRequest(id);
        String content = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        competitionApi().reserveCompetition(content, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void cancelReserveCompetition(long id, Observer<ReserveCompetitionResponse> observer) {
        ReserveCompetitionRequest request = new ReserveCompetitionRequest(id);
        String content = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        // Reserve and cancel build identical encrypted bodies from the competition id; only the
        // service method differs.
        competitionApi().cancelReserveCompetition(content, request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(observer);
    }
}
