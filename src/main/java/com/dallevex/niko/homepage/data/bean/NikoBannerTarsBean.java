package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.BannerRsp;

/** A banner of the home and voice-room lists. */
public class NikoBannerTarsBean extends NikoStatBean {
    public BannerRsp mBannerRsp;

    public NikoBannerTarsBean() {
    }

    public NikoBannerTarsBean(BannerRsp bannerRsp) {
        mBannerRsp = bannerRsp;
    }
}
