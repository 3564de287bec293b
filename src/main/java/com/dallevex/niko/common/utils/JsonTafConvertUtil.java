/*
 * Copies a server live-room response field by field into the bean the home page uses, wrapping the
 * single screenshot URL in a one-item list.
 */
package com.dallevex.niko.common.utils;

import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.homepage.data.bean.HomeRoomScreenShotBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;

import java.util.ArrayList;
import java.util.List;

public class JsonTafConvertUtil {


    /**
     * rsp must be non-null. Most fields pass through unchanged; the only conversions are the
     * screenshot list and the follow flag.
     */
    public static NikoLiveRoomBean convertLiveRoomRspToBean(LiveRoomRsp rsp) {
        List<HomeRoomScreenShotBean> list = new ArrayList<>();
        HomeRoomScreenShotBean homeRoomScreenShotBean = new HomeRoomScreenShotBean();
        // The screenshot entry always gets key 2. The response carries one URL, so the list never
        // holds more than one item.
        homeRoomScreenShotBean.setKey(2);
        homeRoomScreenShotBean.setUrl(rsp.sRoomScreenshots);
        list.add(homeRoomScreenShotBean);

        NikoLiveRoomBean nikoLiveRoomBean = new NikoLiveRoomBean();
        nikoLiveRoomBean.setId(rsp.lId);
        nikoLiveRoomBean.setDistance(rsp.distance);
        nikoLiveRoomBean.setRoomTheme(rsp.sRoomTheme);
        nikoLiveRoomBean.setAnchorName(rsp.sAnchorName);
        nikoLiveRoomBean.setAnchorAvatarUrl(rsp.sAnchorAvatarUrl);
        nikoLiveRoomBean.setAnchorId(rsp.lAnchorId);
        nikoLiveRoomBean.setViewerNum(rsp.iViewerNum);
        nikoLiveRoomBean.setFanCount(rsp.ifanCount);
        // Only 1 means followed; 0 or any other value maps to false.
        nikoLiveRoomBean.setFollow(rsp.iIsFollow == 1);
        nikoLiveRoomBean.setLiveState(rsp.iLiveStreamStatus);
        nikoLiveRoomBean.setLcid(rsp.iLcid);
        nikoLiveRoomBean.setHeat(rsp.iHeat);
        nikoLiveRoomBean.setCountryCode(rsp.sCountryCode);
        nikoLiveRoomBean.setLx(rsp.iLx);
        nikoLiveRoomBean.setLy(rsp.iLy);
        nikoLiveRoomBean.setSex(rsp.iSex);
        nikoLiveRoomBean.setStreamUrl(rsp.sStreamUrl);
        nikoLiveRoomBean.setRoomScreenshots(list);
        nikoLiveRoomBean.setiGoingSuperLv(rsp.iGoingSuperLv);
        nikoLiveRoomBean.setStream(rsp.sStream);
        nikoLiveRoomBean.setLiveType(rsp.iLiveType);
        nikoLiveRoomBean.setTreasureBox(rsp.iTreasureBox);
        return nikoLiveRoomBean;
    }
}
