/*
 * Home page response: an int at tag 0 followed by four lists at tags 1 to 4, holding
 * HotPictureRsp, BannerRsp, HomePageRecommendModuleRsp and MomentInfo. writeTo always writes iCode
 * and skips any list that is null, and readFrom decodes each tag in the same order using a
 * one-element template per list. The getters hand back the stored list references, so a caller
 * that changes a returned list changes this object.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class HomePageRsp extends JceStruct implements Cloneable {
    /**
     * Each template is shared by every HomePageRsp and gets one element on the first readFrom; it
     * only tells the reader the element type for its tag.
     */
    static ArrayList<HotPictureRsp> cache_vHotPictureList;
    static ArrayList<BannerRsp> cache_vBannerList;
    static ArrayList<HomePageRecommendModuleRsp> cache_vModuleList;
    static ArrayList<MomentInfo> cache_vMomentInfoList;

    public int iCode = 0;
    public ArrayList<HotPictureRsp> vHotPictureList = null;
    public ArrayList<BannerRsp> vBannerList = null;
    public ArrayList<HomePageRecommendModuleRsp> vModuleList = null;
    public ArrayList<MomentInfo> vMomentInfoList = null;

    public HomePageRsp() {
    }

    public int getICode() {
        return iCode;
    }

    public ArrayList<HotPictureRsp> getVHotPictureList() {
        return vHotPictureList;
    }

    public ArrayList<BannerRsp> getVBannerList() {
        return vBannerList;
    }

    public ArrayList<HomePageRecommendModuleRsp> getVModuleList() {
        return vModuleList;
    }

    public ArrayList<MomentInfo> getVMomentInfoList() {
        return vMomentInfoList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // iCode is written unconditionally, so with all four lists null the output holds tag 0
        // alone.
        _os.write(iCode, 0);
        if (vHotPictureList != null) {
            _os.write(vHotPictureList, 1);
        }
        if (vBannerList != null) {
            _os.write(vBannerList, 2);
        }
        if (vModuleList != null) {
            _os.write(vModuleList, 3);
        }
        if (vMomentInfoList != null) {
            _os.write(vMomentInfoList, 4);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.iCode = _is.read(iCode, 0, false);
        if (cache_vHotPictureList == null) {
            cache_vHotPictureList = new ArrayList<HotPictureRsp>();
            cache_vHotPictureList.add(new HotPictureRsp());
        }
        this.vHotPictureList = (ArrayList<HotPictureRsp>) _is.read(cache_vHotPictureList, 1, false);
        if (cache_vBannerList == null) {
            cache_vBannerList = new ArrayList<BannerRsp>();
            cache_vBannerList.add(new BannerRsp());
        }
        this.vBannerList = (ArrayList<BannerRsp>) _is.read(cache_vBannerList, 2, false);
        // Module elements are HomePageRecommendModuleRsp structs, so decoding this tag runs that
        // class's readFrom for each element, which in turn fills that class's own static
        // templates.
        if (cache_vModuleList == null) {
            cache_vModuleList = new ArrayList<HomePageRecommendModuleRsp>();
            cache_vModuleList.add(new HomePageRecommendModuleRsp());
        }
        this.vModuleList = (ArrayList<HomePageRecommendModuleRsp>) _is.read(cache_vModuleList, 3, false);
        if (cache_vMomentInfoList == null) {
            cache_vMomentInfoList = new ArrayList<MomentInfo>();
            cache_vMomentInfoList.add(new MomentInfo());
        }
        this.vMomentInfoList = (ArrayList<MomentInfo>) _is.read(cache_vMomentInfoList, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iCode, "iCode");
        _ds.display(vHotPictureList, "vHotPictureList");
        _ds.display(vBannerList, "vBannerList");
        _ds.display(vModuleList, "vModuleList");
        _ds.display(vMomentInfoList, "vMomentInfoList");
    }
}
