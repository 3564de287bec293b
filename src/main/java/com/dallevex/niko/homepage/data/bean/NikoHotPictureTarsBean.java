package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.HotPictureRsp;

/** A big recommended picture at the top of the home list; it leads to its live room. */
public class NikoHotPictureTarsBean extends NikoStatBean {
    public HotPictureRsp mHotPictureRsp;
}
