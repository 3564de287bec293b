package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.RecommendColumnInfo;

/** The title row of a home-page column. */
public class NikoRoomColumnTarsBean {
    /** The jump types whose title row opens a page: "-1" the lives tab, "-2" all hot lives, "2" outdoor lives, "4" voice rooms. */
    private static final String[] DEFINED_JUMP_TYPES = {"-1", "-2", "2", "4"};

    public RecommendColumnInfo mRecommendColumnInfo;

    public static boolean isDefineJumpType(String jumpType) {
        for (String type : DEFINED_JUMP_TYPES) {
            if (type.equals(jumpType)) {
                return true;
            }
        }
        return false;
    }

    public String getTitleValueByLcid(String lcid) {
        return mRecommendColumnInfo == null ? "" : NikoRoomColumnBean.titleValueByLcid(mRecommendColumnInfo.sTitleLang, lcid);
    }
}
