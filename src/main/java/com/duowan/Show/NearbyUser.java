/*
 * Describes a nearby user for Jce transfer: a nested UserInfo, a city string, three numbers and a
 * list of attachments under tags 0 to 5. writeTo omits the struct, the string or the list when
 * null and writes the numbers unconditionally. readFrom reads the tags back in the same order,
 * decoding the struct and the list against static prototypes built on first use. equals and
 * hashCode compare all six fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct NearbyUser: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NearbyUser extends JceStruct implements Cloneable {

    public UserInfo tUserInfo = null;
    public String sCity = "";
    public int iLastOnlineTime = 0;
    public long lRelation = 0;
    public int iDistance = 0;
    /**
     * Starts null, so a default instance sends no tag 5; an empty list is still written, as a tag
     * with no elements.
     */
    public ArrayList<NearbyUserAttachment> vAttachment = null;

    public NearbyUser() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tUserInfo != null) {
            _os.write(tUserInfo, 0);
        }
        if (sCity != null) {
            _os.write(sCity, 1);
        }
        // iLastOnlineTime, lRelation and iDistance are always written, zeros included.
        _os.write(iLastOnlineTime, 2);
        _os.write(lRelation, 3);
        _os.write(iDistance, 4);
        if (vAttachment != null) {
            _os.write(vAttachment, 5);
        }
    }

    /**
     * Prototypes shared by every NearbyUser and built lazily inside readFrom.
     */
    static UserInfo cache_tUserInfo;
    static ArrayList<NearbyUserAttachment> cache_vAttachment;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new UserInfo();
        }
        tUserInfo = (UserInfo) _is.read(cache_tUserInfo, 0, false);
        // No fallback is passed for the city string, unlike the numeric reads that follow.
        sCity = _is.readString(1, false);
        iLastOnlineTime = _is.read(iLastOnlineTime, 2, false);
        lRelation = _is.read(lRelation, 3, false);
        iDistance = _is.read(iDistance, 4, false);
        // The single NearbyUserAttachment in the prototype list tells the stream to decode the
        // elements of tag 5 as that type.
        if (cache_vAttachment == null) {
            cache_vAttachment = new ArrayList<NearbyUserAttachment>();
            cache_vAttachment.add(new NearbyUserAttachment());
        }
        vAttachment = (ArrayList<NearbyUserAttachment>) _is.read(cache_vAttachment, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tUserInfo, "tUserInfo");
        _ds.display(sCity, "sCity");
        _ds.display(iLastOnlineTime, "iLastOnlineTime");
        _ds.display(lRelation, "lRelation");
        _ds.display(iDistance, "iDistance");
        _ds.display(vAttachment, "vAttachment");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NearbyUser t = (NearbyUser) o;
        return JceUtil.equals(tUserInfo, t.tUserInfo)
                && JceUtil.equals(sCity, t.sCity)
                && JceUtil.equals(iLastOnlineTime, t.iLastOnlineTime)
                && JceUtil.equals(lRelation, t.lRelation)
                && JceUtil.equals(iDistance, t.iDistance)
                && JceUtil.equals(vAttachment, t.vAttachment);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tUserInfo), JceUtil.hashCode(sCity), JceUtil.hashCode(iLastOnlineTime), JceUtil.hashCode(lRelation), JceUtil.hashCode(iDistance), JceUtil.hashCode(vAttachment)});
    }
}
