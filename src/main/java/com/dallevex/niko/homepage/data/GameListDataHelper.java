/*
 * Loads the full game category list through a Retrofit service obtained once in the constructor.
 * The request is AES-encoded with the key for its key type. It is sent with the language, country,
 * Android id, the A/B test label and a new-user flag. The call runs on the IO scheduler, and
 * results arrive on the main thread through a PaymentObserver that wraps the caller's listener.
 */
package com.dallevex.niko.homepage.data;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.homepage.data.bean.GameCategoryListBean;
import com.dallevex.niko.homepage.data.request.GameListDataRequest;
import com.dallevex.niko.homepage.data.server.GameListService;
import com.dallevex.niko.homepage.util.ScoreUtils;
import com.dallevex.niko.libpayment.listener.ResponseListener;
import com.dallevex.niko.libpayment.server.PaymentObserver;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class GameListDataHelper {
    private GameListService mGameListService;

    public GameListDataHelper() {
        mGameListService = RetrofitManager.getInstance().get(GameListService.class);
    }

    /**
     * Returns the subscribed observer so the caller can dispose it and stop the listener from
     * receiving the result.
     */
    public DisposableObserver loadAllGameList(GameListDataRequest request, ResponseListener<GameCategoryListBean> listenner) {

        String keyType = request.getKeyType();
        String search = request.toString();
        String content = AESUtil.encode(CommonUtil.getKey(keyType), search);
        String languageId = UserRegionLanguageMgr.getAppLanguageId();
        String countryCode = UserRegionLanguageMgr.getRegionCode();
        String androidId = CommonUtil.getAndroidId(NiMoApplication.getContext());
        String abTestLabel = ScoreUtils.getABTestLabel();
        // The server receives the flag as an int: 1 when the user counts as new within 24 hours,
        // otherwise 0.
        int isNewUserIn24Hours = ScoreUtils.isNewUserIn24Hours() ? 1 : 0;
        return mGameListService.loadGameList(content, keyType, languageId, countryCode, androidId, abTestLabel, isNewUserIn24Hours)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PaymentObserver<>(listenner));
    }
}
