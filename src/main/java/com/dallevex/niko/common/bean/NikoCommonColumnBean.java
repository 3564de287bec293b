package com.dallevex.niko.common.bean;

/** The title row of a column of a list: its kind, its title, whether it has a "more" link. */
public class NikoCommonColumnBean {
    private int type;
    private String title;
    private boolean showMore;
    private String sTabType;

    public NikoCommonColumnBean(String title, boolean showMore) {
        this(0, title, showMore);
    }

    public NikoCommonColumnBean(int type, String title, boolean showMore) {
        this(type, title, showMore, null);
    }

    public NikoCommonColumnBean(int type, String title, boolean showMore, String sTabType) {
        this.type = type;
        this.title = title;
        this.showMore = showMore;
        this.sTabType = sTabType;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public String getsTabType() {
        return sTabType;
    }
}
