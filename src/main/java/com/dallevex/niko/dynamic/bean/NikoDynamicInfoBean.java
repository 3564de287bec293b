package com.dallevex.niko.dynamic.bean;

import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomPosition;
import com.duowan.Show.VideoInfo;

import java.util.ArrayList;

/**
 * A moment being posted: what NikoPostDynamicManager keeps as the saved draft (as JSON) and what
 * DynamicApi.postMoment sends. type: 1 text, 2 images, 3 images with text, 4 video, 5 video with
 * a title.
 */
public class NikoDynamicInfoBean {
    public int type;
    public String title;
    public String content;
    public ArrayList<Long> topics;
    public ArrayList<ImageInfo> imageInfos;
    public VideoInfo videoInfo;
    public MomPosition location;
    public boolean isSyncPhoto;
}
