package com.dallevex.niko.homepage.data.bean;

/** Sticky event: the app was opened through a campaign link with this campaign id. */
public class NikoCampaignBean {
    private final long mId;

    public NikoCampaignBean(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}
