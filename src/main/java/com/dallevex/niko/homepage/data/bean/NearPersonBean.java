/*
 * Holds one nearby user's card: user info, city, distance, last-online time, a live flag, relation
 * bits, and an attachment whose kind is given by type. Every field is filled through its setter
 * and nothing is computed here; city has a setter but no getter.
 */
package com.dallevex.niko.homepage.data.bean;

import com.duowan.Show.UserInfo;

/**
 * A user nearby. type tells what the card shows beside the user (1 live, 2 moment, 3 account,
 * 4 introduction) and annexObject holds that attachment; relation bit 1 is "I follow them".
 */
public class NearPersonBean {
    /**
     * A bit set. Test bit 1 with relation & 1 instead of comparing the whole value, because other
     * bits may be set alongside it.
     */
    private long relation;
    private String city;
    private UserInfo userInfo;
    private int iDistance;
    private int iLastOnlineTime;
    private boolean live;
    private int type;
    /**
     * Typed as Object, so the reader must cast it according to type; the bean does not check that
     * the two agree.
     */
    private Object annexObject;

    public long getRelation() {
        return relation;
    }

    public void setRelation(long relation) {
        this.relation = relation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getiDistance() {
        return iDistance;
    }

    public void setiDistance(int iDistance) {
        this.iDistance = iDistance;
    }

    public int getiLastOnlineTime() {
        return iLastOnlineTime;
    }

    public void setiLastOnlineTime(int iLastOnlineTime) {
        this.iLastOnlineTime = iLastOnlineTime;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getAnnexObject() {
        return annexObject;
    }

    public void setAnnexObject(Object annexObject) {
        this.annexObject = annexObject;
    }
}
