/*
 * Fetches team data with one encrypted request. A StarWallHomeRequest is AES-encoded with the key
 * for its key type, then sent with the app language id, the country from RegionHelper and that key
 * type. The result reaches the given subscriber after the shared scheduler transform.
 */
package com.dallevex.niko.homepage.data;

import com.dallevex.niko.homepage.data.bean.TeamBean;
import com.dallevex.niko.homepage.data.request.StarWallHomeRequest;
import com.dallevex.niko.homepage.data.server.TeamService;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.subscriber.DefaultObservableSubscriber;
import huya.com.libcommon.utils.AESUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;

public class TeamHelper{

    private TeamService api(){
        return RetrofitManager.getInstance().get(TeamService.class);
    }

    public void GetTeamData(final DefaultObservableSubscriber<TeamBean> subscriber){
        StarWallHomeRequest request = new StarWallHomeRequest();
        String content = AESUtil.encode(CommonUtil.getKey(request.getKeyType()), request.toString());
        // The country here comes from RegionHelper.getAppCountry, whereas the other helpers in
        // this package use UserRegionLanguageMgr.getRegionCode.
        api().team(content,UserRegionLanguageMgr.getAppLanguageId(), RegionHelper.getRegionHelper().getAppCountry(),request.getKeyType())
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(subscriber);
    }
}
