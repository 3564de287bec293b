/*
 * A 25-field Jce response under tags 0 to 24 in declaration order, mixing numbers, strings, nested
 * structs and three lists of structs. writeTo emits the tags in ascending order and skips each of
 * its twelve reference fields when null, while the thirteen numeric fields are always written.
 * readFrom reads the same tags in the same order, using a class-wide template for every struct and
 * list. display, equals and hashCode walk the fields in that order too.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response UserDataRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class UserDataRsp extends JceStruct implements Cloneable {

    /**
     * Struct at tag 0; it is null by default, so a fresh instance writes no tag 0.
     */
    public VIPRsp vipRsp = null;
    /**
     * Uses the same element type and template scheme as the privilege list in the treasure box
     * response, here at tag 1.
     */
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;
    public long lUdbUserId = 0;
    public int iFollow = 0;
    public String sAvatarUrl = "";
    public String sNickName = "";
    public long lUserId = 0;
    public int iSexSecrecy = 0;
    public int iSex = 0;
    public long lFansCount = 0;
    public int iDdiamond = 0;
    public int iGem = 0;
    public int iLiveStreamStatus = 0;
    public int iLevel = 0;
    /**
     * These three strings sit at tags 14 to 16. Like the other strings, they start empty but can
     * become null after readFrom when their tags are missing.
     */
    public String sCityValueLang = "";
    public String sCountryValueLang = "";
    public String sCountryCode = "";
    /**
     * The nested objects at tags 17, 19 and 24 and the lists at tags 18 and 23 all default to null
     * and are decoded through the templates below.
     */
    public TagObj occupation = null;
    public ArrayList<TagObj> interestList = null;
    public MomentSumRsp monmentSumRsp = null;
    public int iAge = 0;
    public long lFollowCount = 0;
    public int iImmortal = 0;
    public ArrayList<PhotoObj> photoList = null;
    public SocialAccountReq socialAccount = null;

    public UserDataRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each null check here drops that field's tag from the stream, so a reader sees the same
        // absence it would see for an unset field.
        if (vipRsp != null) {
            _os.write(vipRsp, 0);
        }
        if (vUserActivityPrivilegeList != null) {
            _os.write(vUserActivityPrivilegeList, 1);
        }
        // Numeric fields have no null check and are written unconditionally, even when zero.
        _os.write(lUdbUserId, 2);
        _os.write(iFollow, 3);
        if (sAvatarUrl != null) {
            _os.write(sAvatarUrl, 4);
        }
        if (sNickName != null) {
            _os.write(sNickName, 5);
        }
        _os.write(lUserId, 6);
        _os.write(iSexSecrecy, 7);
        _os.write(iSex, 8);
        _os.write(lFansCount, 9);
        _os.write(iDdiamond, 10);
        _os.write(iGem, 11);
        _os.write(iLiveStreamStatus, 12);
        _os.write(iLevel, 13);
        if (sCityValueLang != null) {
            _os.write(sCityValueLang, 14);
        }
        if (sCountryValueLang != null) {
            _os.write(sCountryValueLang, 15);
        }
        if (sCountryCode != null) {
            _os.write(sCountryCode, 16);
        }
        if (occupation != null) {
            _os.write(occupation, 17);
        }
        if (interestList != null) {
            _os.write(interestList, 18);
        }
        if (monmentSumRsp != null) {
            _os.write(monmentSumRsp, 19);
        }
        _os.write(iAge, 20);
        _os.write(lFollowCount, 21);
        _os.write(iImmortal, 22);
        if (photoList != null) {
            _os.write(photoList, 23);
        }
        if (socialAccount != null) {
            _os.write(socialAccount, 24);
        }
    }

    /**
     * Seven templates, one per struct or list field, shared by all instances and created lazily on
     * the first readFrom; they are passed only to the stream.
     */
    static VIPRsp cache_vipRsp;
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;
    static TagObj cache_occupation;
    static ArrayList<TagObj> cache_interestList;
    static MomentSumRsp cache_monmentSumRsp;
    static ArrayList<PhotoObj> cache_photoList;
    static SocialAccountReq cache_socialAccount;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_vipRsp == null) {
            cache_vipRsp = new VIPRsp();
        }
        vipRsp = (VIPRsp) _is.read(cache_vipRsp, 0, false);
        // Each list template gets exactly one element when it is first built, and that element
        // gives the stream the type of each list entry.
        if (cache_vUserActivityPrivilegeList == null) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            cache_vUserActivityPrivilegeList.add(new UserActivityPrivilege());
        }
        vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 1, false);
        // Every numeric read passes the field's current value as the default, so a decode that
        // lacks the tag keeps whatever the field held.
        lUdbUserId = _is.read(lUdbUserId, 2, false);
        iFollow = _is.read(iFollow, 3, false);
        // readString returns null for a missing tag, which replaces the empty default.
        sAvatarUrl = _is.readString(4, false);
        sNickName = _is.readString(5, false);
        lUserId = _is.read(lUserId, 6, false);
        iSexSecrecy = _is.read(iSexSecrecy, 7, false);
        iSex = _is.read(iSex, 8, false);
        lFansCount = _is.read(lFansCount, 9, false);
        iDdiamond = _is.read(iDdiamond, 10, false);
        iGem = _is.read(iGem, 11, false);
        iLiveStreamStatus = _is.read(iLiveStreamStatus, 12, false);
        iLevel = _is.read(iLevel, 13, false);
        sCityValueLang = _is.readString(14, false);
        sCountryValueLang = _is.readString(15, false);
        sCountryCode = _is.readString(16, false);
        // Each template is created just before its own tag is read, so the decode stays in
        // ascending tag order.
        if (cache_occupation == null) {
            cache_occupation = new TagObj();
        }
        occupation = (TagObj) _is.read(cache_occupation, 17, false);
        if (cache_interestList == null) {
            cache_interestList = new ArrayList<TagObj>();
            cache_interestList.add(new TagObj());
        }
        interestList = (ArrayList<TagObj>) _is.read(cache_interestList, 18, false);
        if (cache_monmentSumRsp == null) {
            cache_monmentSumRsp = new MomentSumRsp();
        }
        monmentSumRsp = (MomentSumRsp) _is.read(cache_monmentSumRsp, 19, false);
        iAge = _is.read(iAge, 20, false);
        lFollowCount = _is.read(lFollowCount, 21, false);
        iImmortal = _is.read(iImmortal, 22, false);
        if (cache_photoList == null) {
            cache_photoList = new ArrayList<PhotoObj>();
            cache_photoList.add(new PhotoObj());
        }
        photoList = (ArrayList<PhotoObj>) _is.read(cache_photoList, 23, false);
        if (cache_socialAccount == null) {
            cache_socialAccount = new SocialAccountReq();
        }
        socialAccount = (SocialAccountReq) _is.read(cache_socialAccount, 24, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Fields are printed in tag order with their names as labels; nested structs and lists go
        // through the displayer as well.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vipRsp, "vipRsp");
        _ds.display(vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
        _ds.display(lUdbUserId, "lUdbUserId");
        _ds.display(iFollow, "iFollow");
        _ds.display(sAvatarUrl, "sAvatarUrl");
        _ds.display(sNickName, "sNickName");
        _ds.display(lUserId, "lUserId");
        _ds.display(iSexSecrecy, "iSexSecrecy");
        _ds.display(iSex, "iSex");
        _ds.display(lFansCount, "lFansCount");
        _ds.display(iDdiamond, "iDdiamond");
        _ds.display(iGem, "iGem");
        _ds.display(iLiveStreamStatus, "iLiveStreamStatus");
        _ds.display(iLevel, "iLevel");
        _ds.display(sCityValueLang, "sCityValueLang");
        _ds.display(sCountryValueLang, "sCountryValueLang");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(occupation, "occupation");
        _ds.display(interestList, "interestList");
        _ds.display(monmentSumRsp, "monmentSumRsp");
        _ds.display(iAge, "iAge");
        _ds.display(lFollowCount, "lFollowCount");
        _ds.display(iImmortal, "iImmortal");
        _ds.display(photoList, "photoList");
        _ds.display(socialAccount, "socialAccount");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserDataRsp t = (UserDataRsp) o;
        // Compares all 25 fields in tag order, nested structs and lists included, and stops at the
        // first mismatch.
        return JceUtil.equals(vipRsp, t.vipRsp)
                && JceUtil.equals(vUserActivityPrivilegeList, t.vUserActivityPrivilegeList)
                && JceUtil.equals(lUdbUserId, t.lUdbUserId)
                && JceUtil.equals(iFollow, t.iFollow)
                && JceUtil.equals(sAvatarUrl, t.sAvatarUrl)
                && JceUtil.equals(sNickName, t.sNickName)
                && JceUtil.equals(lUserId, t.lUserId)
                && JceUtil.equals(iSexSecrecy, t.iSexSecrecy)
                && JceUtil.equals(iSex, t.iSex)
                && JceUtil.equals(lFansCount, t.lFansCount)
                && JceUtil.equals(iDdiamond, t.iDdiamond)
                && JceUtil.equals(iGem, t.iGem)
                && JceUtil.equals(iLiveStreamStatus, t.iLiveStreamStatus)
                && JceUtil.equals(iLevel, t.iLevel)
                && JceUtil.equals(sCityValueLang, t.sCityValueLang)
                && JceUtil.equals(sCountryValueLang, t.sCountryValueLang)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(occupation, t.occupation)
                && JceUtil.equals(interestList, t.interestList)
                && JceUtil.equals(monmentSumRsp, t.monmentSumRsp)
                && JceUtil.equals(iAge, t.iAge)
                && JceUtil.equals(lFollowCount, t.lFollowCount)
                && JceUtil.equals(iImmortal, t.iImmortal)
                && JceUtil.equals(photoList, t.photoList)
                && JceUtil.equals(socialAccount, t.socialAccount);
    }

    @Override
    public int hashCode() {
        // Twenty-five field hashes are folded in tag order by Arrays.hashCode, so the result
        // agrees with equals over the same fields.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vipRsp), JceUtil.hashCode(vUserActivityPrivilegeList), JceUtil.hashCode(lUdbUserId), JceUtil.hashCode(iFollow), JceUtil.hashCode(sAvatarUrl), JceUtil.hashCode(sNickName), JceUtil.hashCode(lUserId), JceUtil.hashCode(iSexSecrecy), JceUtil.hashCode(iSex), JceUtil.hashCode(lFansCount), JceUtil.hashCode(iDdiamond), JceUtil.hashCode(iGem), JceUtil.hashCode(iLiveStreamStatus), JceUtil.hashCode(iLevel), JceUtil.hashCode(sCityValueLang), JceUtil.hashCode(sCountryValueLang), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(occupation), JceUtil.hashCode(interestList), JceUtil.hashCode(monmentSumRsp), JceUtil.hashCode(iAge), JceUtil.hashCode(lFollowCount), JceUtil.hashCode(iImmortal), JceUtil.hashCode(photoList), JceUtil.hashCode(socialAccount)});
    }
}
