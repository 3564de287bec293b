/*
 * Carries one room-data record as a Jce struct whose 39 fields are encoded by writeTo under tags 0
 * through 38 and decoded by readFrom under the same tags, so the two methods must keep each field
 * on the same tag. Numeric fields are always written, while strings, the map, the two lists and
 * the nested ExtraTrace are written only when non-null. On its first run, readFrom builds
 * class-wide static prototypes for the map, lists and nested struct, hands them to the stream to
 * decode those tags, and reuses them on every later call. equals, hashCode and display cover the
 * same 39 fields in tag order, and the transient stat counter stays outside all of them.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 房间数据
 */
public class LiveRoomRsp extends JceStruct implements Cloneable {

    /**
     * Decoding prototype for the map at tag 28. It is static, so a single instance is shared by
     * every LiveRoomRsp. It stays null until readFrom first needs it and is never reset
     * afterwards.
     */
    static Map<Integer, LiveRoomMcUser> cache_mUser;
    static ArrayList<LiveRoomMcUser> cache_mcUserList;
    /**
     * Decoding prototype for the nested struct at tag 36. It is a single ExtraTrace rather than a
     * container, unlike the other four caches.
     */
    static ExtraTrace cache_tExtraTrace;
    static ArrayList<LiveRoomTagRsp> cache_tTagList;
    static ArrayList<UserActivityPrivilege> cache_vUserActivityPrivilegeList;

    /**
     * The fields are declared in tag order, lId at tag 0 through iRoomScore at tag 38. The
     * constructors, equals, hashCode, writeTo, readFrom and display all follow this same order,
     * which makes a missed field easy to spot when one is added.
     */
    public long lId;
    public int distance;
    public String sRoomTheme;
    public String sAnchorName;
    public String sAnchorAvatarUrl;
    public String sAnchorAnnouncement;
    public long lAnchorId;
    public int iViewerNum;
    public int ifanCount;
    public int iIsFollow;
    public int iLiveStreamStatus;
    public int iLcid;
    public int iHeat;
    public String sOpenScreenshot;
    public String sLastOpenScreenshot;
    public String sCountryCode;
    public int iLx;
    public int iLy;
    public int iSex;
    public String sStreamUrl;
    public String sRoomScreenshots;
    public int iPkState;
    public String sExtra;
    public int iGoingSuperLv;
    /**
     * These initializers set the same zero that both constructors assign again. Constructor bodies
     * run after field initializers, so the value passed to the all-args constructor is the one
     * that remains.
     */
    public int iStartLiveTime = 0;
    public String sStream;
    public int iLiveType = 0;
    public int iTreasureBox = 0;
    /**
     * Null by default, so writeTo leaves tag 28 out until a map is set or readFrom supplies one.
     */
    public Map<Integer, LiveRoomMcUser> mUser = null;
    public int iAnchorIsBan = 0;
    public int iUserIsBan = 0;
    public int iAddGlod = 0;
    public String sLcidText;
    public ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList = null;
    public ArrayList<LiveRoomMcUser> mcUserList = null;
    public String mp4;
    public ExtraTrace tExtraTrace = null;
    /**
     * 房间标签
     */
    public ArrayList<LiveRoomTagRsp> tTagList = null;
    /**
     * Last field on the wire. writeTo writes it at tag 38 unconditionally, because it is a
     * primitive.
     */
    public int iRoomScore;

    /**
     * Every string starts as "" and every container or struct starts as null. A fresh instance
     * therefore encodes every tag except 28, 33, 34, 36 and 37, and its strings go out as empty
     * values rather than being skipped.
     */
    public LiveRoomRsp() {
        this.lId = 0l;
        this.distance = 0;
        this.sRoomTheme = "";
        this.sAnchorName = "";
        this.sAnchorAvatarUrl = "";
        this.sAnchorAnnouncement = "";
        this.lAnchorId = 0l;
        this.iViewerNum = 0;
        this.ifanCount = 0;
        this.iIsFollow = 0;
        this.iLiveStreamStatus = 0;
        this.iLcid = 0;
        this.iHeat = 0;
        this.sOpenScreenshot = "";
        this.sLastOpenScreenshot = "";
        this.sCountryCode = "";
        this.iLx = 0;
        this.iLy = 0;
        this.iSex = 0;
        this.sStreamUrl = "";
        this.sRoomScreenshots = "";
        this.iPkState = 0;
        this.sExtra = "";
        this.iGoingSuperLv = 0;
        this.iStartLiveTime = 0;
        this.sStream = "";
        this.iLiveType = 0;
        this.iTreasureBox = 0;
        this.mUser = null;
        this.iAnchorIsBan = 0;
        this.iUserIsBan = 0;
        this.iAddGlod = 0;
        this.sLcidText = "";
        this.vUserActivityPrivilegeList = null;
        this.mcUserList = null;
        this.mp4 = "";
        this.tExtraTrace = null;
        this.tTagList = null;
        this.iRoomScore = 0;
    }

    /**
     * Each argument is stored exactly as passed, with no null checks and no copying of the
     * collections. Null strings given here are later skipped by writeTo. A map or list the caller
     * keeps modifying shows through in this object.
     */
    public LiveRoomRsp(long lId, int distance, String sRoomTheme, String sAnchorName, String sAnchorAvatarUrl, String sAnchorAnnouncement,
                       long lAnchorId, int iViewerNum, int ifanCount, int iIsFollow, int iLiveStreamStatus, int iLcid, int iHeat,
                       String sOpenScreenshot, String sLastOpenScreenshot, String sCountryCode, int iLx, int iLy, int iSex,
                       String sStreamUrl, String sRoomScreenshots, int iPkState, String sExtra, int iGoingSuperLv, int iStartLiveTime,
                       String sStream, int iLiveType, int iTreasureBox, Map<Integer, LiveRoomMcUser> mUser, int iAnchorIsBan, int iUserIsBan,
                       int iAddGlod, String sLcidText, ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList,
                       ArrayList<LiveRoomMcUser> mcUserList, String mp4, ExtraTrace tExtraTrace, ArrayList<LiveRoomTagRsp> tTagList,
                       int iRoomScore) {
        this.lId = lId;
        this.distance = distance;
        this.sRoomTheme = sRoomTheme;
        this.sAnchorName = sAnchorName;
        this.sAnchorAvatarUrl = sAnchorAvatarUrl;
        this.sAnchorAnnouncement = sAnchorAnnouncement;
        this.lAnchorId = lAnchorId;
        this.iViewerNum = iViewerNum;
        this.ifanCount = ifanCount;
        this.iIsFollow = iIsFollow;
        this.iLiveStreamStatus = iLiveStreamStatus;
        this.iLcid = iLcid;
        this.iHeat = iHeat;
        this.sOpenScreenshot = sOpenScreenshot;
        this.sLastOpenScreenshot = sLastOpenScreenshot;
        this.sCountryCode = sCountryCode;
        this.iLx = iLx;
        this.iLy = iLy;
        this.iSex = iSex;
        this.sStreamUrl = sStreamUrl;
        this.sRoomScreenshots = sRoomScreenshots;
        this.iPkState = iPkState;
        this.sExtra = sExtra;
        this.iGoingSuperLv = iGoingSuperLv;
        this.iStartLiveTime = iStartLiveTime;
        this.sStream = sStream;
        this.iLiveType = iLiveType;
        this.iTreasureBox = iTreasureBox;
        this.mUser = mUser;
        this.iAnchorIsBan = iAnchorIsBan;
        this.iUserIsBan = iUserIsBan;
        this.iAddGlod = iAddGlod;
        this.sLcidText = sLcidText;
        this.vUserActivityPrivilegeList = vUserActivityPrivilegeList;
        this.mcUserList = mcUserList;
        this.mp4 = mp4;
        this.tExtraTrace = tExtraTrace;
        this.tTagList = tTagList;
        this.iRoomScore = iRoomScore;
    }

    /**
     * Transient, so Java serialization skips it. It is also absent from writeTo, readFrom, equals,
     * hashCode and display, so it never goes on the wire. Two records that differ only in this
     * counter compare equal.
     */
    transient public int mStatCount;

    public int getStatCount() {
        return mStatCount;
    }

    public void setStatCount(int statCount) {
        this.mStatCount = statCount;
    }

    /**
     * Accessor names keep the field's type-prefix letter and capitalize it, so lId becomes getLId
     * and setLId. Code that looks up properties by name has to use these forms.
     */
    public long getLId() {
        return lId;
    }

    public void setLId(long lId) {
        this.lId = lId;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getSRoomTheme() {
        return sRoomTheme;
    }

    public void setSRoomTheme(String sRoomTheme) {
        this.sRoomTheme = sRoomTheme;
    }

    public String getSAnchorName() {
        return sAnchorName;
    }

    public void setSAnchorName(String sAnchorName) {
        this.sAnchorName = sAnchorName;
    }

    public String getSAnchorAvatarUrl() {
        return sAnchorAvatarUrl;
    }

    public void setSAnchorAvatarUrl(String sAnchorAvatarUrl) {
        this.sAnchorAvatarUrl = sAnchorAvatarUrl;
    }

    public String getSAnchorAnnouncement() {
        return sAnchorAnnouncement;
    }

    public void setSAnchorAnnouncement(String sAnchorAnnouncement) {
        this.sAnchorAnnouncement = sAnchorAnnouncement;
    }

    public long getLAnchorId() {
        return lAnchorId;
    }

    public void setLAnchorId(long lAnchorId) {
        this.lAnchorId = lAnchorId;
    }

    public int getIViewerNum() {
        return iViewerNum;
    }

    public void setIViewerNum(int iViewerNum) {
        this.iViewerNum = iViewerNum;
    }

    public int getIfanCount() {
        return ifanCount;
    }

    public void setIfanCount(int ifanCount) {
        this.ifanCount = ifanCount;
    }

    public int getIIsFollow() {
        return iIsFollow;
    }

    public void setIIsFollow(int iIsFollow) {
        this.iIsFollow = iIsFollow;
    }

    public int getILiveStreamStatus() {
        return iLiveStreamStatus;
    }

    public void setILiveStreamStatus(int iLiveStreamStatus) {
        this.iLiveStreamStatus = iLiveStreamStatus;
    }

    public int getILcid() {
        return iLcid;
    }

    public void setILcid(int iLcid) {
        this.iLcid = iLcid;
    }

    public int getIHeat() {
        return iHeat;
    }

    public void setIHeat(int iHeat) {
        this.iHeat = iHeat;
    }

    public String getSOpenScreenshot() {
        return sOpenScreenshot;
    }

    public void setSOpenScreenshot(String sOpenScreenshot) {
        this.sOpenScreenshot = sOpenScreenshot;
    }

    public String getSLastOpenScreenshot() {
        return sLastOpenScreenshot;
    }

    public void setSLastOpenScreenshot(String sLastOpenScreenshot) {
        this.sLastOpenScreenshot = sLastOpenScreenshot;
    }

    public String getSCountryCode() {
        return sCountryCode;
    }

    public void setSCountryCode(String sCountryCode) {
        this.sCountryCode = sCountryCode;
    }

    public int getILx() {
        return iLx;
    }

    public void setILx(int iLx) {
        this.iLx = iLx;
    }

    public int getILy() {
        return iLy;
    }

    public void setILy(int iLy) {
        this.iLy = iLy;
    }

    public int getISex() {
        return iSex;
    }

    public void setISex(int iSex) {
        this.iSex = iSex;
    }

    public String getSStreamUrl() {
        return sStreamUrl;
    }

    public void setSStreamUrl(String sStreamUrl) {
        this.sStreamUrl = sStreamUrl;
    }

    public String getSRoomScreenshots() {
        return sRoomScreenshots;
    }

    public void setSRoomScreenshots(String sRoomScreenshots) {
        this.sRoomScreenshots = sRoomScreenshots;
    }

    public int getIPkState() {
        return iPkState;
    }

    public void setIPkState(int iPkState) {
        this.iPkState = iPkState;
    }

    public String getSExtra() {
        return sExtra;
    }

    public void setSExtra(String sExtra) {
        this.sExtra = sExtra;
    }

    public int getIGoingSuperLv() {
        return iGoingSuperLv;
    }

    public void setIGoingSuperLv(int iGoingSuperLv) {
        this.iGoingSuperLv = iGoingSuperLv;
    }

    public int getIStartLiveTime() {
        return iStartLiveTime;
    }

    public void setIStartLiveTime(int iStartLiveTime) {
        this.iStartLiveTime = iStartLiveTime;
    }

    public String getSStream() {
        return sStream;
    }

    public void setSStream(String sStream) {
        this.sStream = sStream;
    }

    public int getILiveType() {
        return iLiveType;
    }

    public void setILiveType(int iLiveType) {
        this.iLiveType = iLiveType;
    }

    public int getITreasureBox() {
        return iTreasureBox;
    }

    public void setITreasureBox(int iTreasureBox) {
        this.iTreasureBox = iTreasureBox;
    }

    public Map<Integer, LiveRoomMcUser> getMUser() {
        return mUser;
    }

    /**
     * Assigns the caller's map reference directly. Later changes to that map change what writeTo
     * encodes and what equals compares.
     */
    public void setMUser(Map<Integer, LiveRoomMcUser> mUser) {
        this.mUser = mUser;
    }

    public int getIAnchorIsBan() {
        return iAnchorIsBan;
    }

    public void setIAnchorIsBan(int iAnchorIsBan) {
        this.iAnchorIsBan = iAnchorIsBan;
    }

    public int getIUserIsBan() {
        return iUserIsBan;
    }

    public void setIUserIsBan(int iUserIsBan) {
        this.iUserIsBan = iUserIsBan;
    }

    public int getIAddGlod() {
        return iAddGlod;
    }

    public void setIAddGlod(int iAddGlod) {
        this.iAddGlod = iAddGlod;
    }

    public String getSLcidText() {
        return sLcidText;
    }

    public void setSLcidText(String sLcidText) {
        this.sLcidText = sLcidText;
    }

    public ArrayList<UserActivityPrivilege> getVUserActivityPrivilegeList() {
        return vUserActivityPrivilegeList;
    }

    public void setVUserActivityPrivilegeList(ArrayList<UserActivityPrivilege> vUserActivityPrivilegeList) {
        this.vUserActivityPrivilegeList = vUserActivityPrivilegeList;
    }

    public ArrayList<LiveRoomMcUser> getMcUserList() {
        return mcUserList;
    }

    public void setMcUserList(ArrayList<LiveRoomMcUser> mcUserList) {
        this.mcUserList = mcUserList;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public ExtraTrace getTExtraTrace() {
        return tExtraTrace;
    }

    public void setTExtraTrace(ExtraTrace tExtraTrace) {
        this.tExtraTrace = tExtraTrace;
    }

    public ArrayList<LiveRoomTagRsp> getTTagList() {
        return tTagList;
    }

    public void setTTagList(ArrayList<LiveRoomTagRsp> tTagList) {
        this.tTagList = tTagList;
    }

    public int getIRoomScore() {
        return iRoomScore;
    }

    public void setIRoomScore(int iRoomScore) {
        this.iRoomScore = iRoomScore;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut that avoids comparing all 39 fields when both references are the same
        // object.
        if (this == o)
            return true;

        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain LiveRoomRsp, even when every field matches.
        if (o == null || getClass() != o.getClass())
            return false;

        LiveRoomRsp other = (LiveRoomRsp) o;

        // Compares exactly the fields that hashCode hashes, in the same order. A new field has to
        // be added to both methods, or two equal objects could produce different hash codes. The
        // transient counter is deliberately absent from both.
        return JceUtil.equals(this.lId, other.lId) &&
                JceUtil.equals(this.distance, other.distance) &&
                JceUtil.equals(this.sRoomTheme, other.sRoomTheme) &&
                JceUtil.equals(this.sAnchorName, other.sAnchorName) &&
                JceUtil.equals(this.sAnchorAvatarUrl, other.sAnchorAvatarUrl) &&
                JceUtil.equals(this.sAnchorAnnouncement, other.sAnchorAnnouncement) &&
                JceUtil.equals(this.lAnchorId, other.lAnchorId) &&
                JceUtil.equals(this.iViewerNum, other.iViewerNum) &&
                JceUtil.equals(this.ifanCount, other.ifanCount) &&
                JceUtil.equals(this.iIsFollow, other.iIsFollow) &&
                JceUtil.equals(this.iLiveStreamStatus, other.iLiveStreamStatus) &&
                JceUtil.equals(this.iLcid, other.iLcid) &&
                JceUtil.equals(this.iHeat, other.iHeat) &&
                JceUtil.equals(this.sOpenScreenshot, other.sOpenScreenshot) &&
                JceUtil.equals(this.sLastOpenScreenshot, other.sLastOpenScreenshot) &&
                JceUtil.equals(this.sCountryCode, other.sCountryCode) &&
                JceUtil.equals(this.iLx, other.iLx) &&
                JceUtil.equals(this.iLy, other.iLy) &&
                JceUtil.equals(this.iSex, other.iSex) &&
                JceUtil.equals(this.sStreamUrl, other.sStreamUrl) &&
                JceUtil.equals(this.sRoomScreenshots, other.sRoomScreenshots) &&
                JceUtil.equals(this.iPkState, other.iPkState) &&
                JceUtil.equals(this.sExtra, other.sExtra) &&
                JceUtil.equals(this.iGoingSuperLv, other.iGoingSuperLv) &&
                JceUtil.equals(this.iStartLiveTime, other.iStartLiveTime) &&
                JceUtil.equals(this.sStream, other.sStream) &&
                JceUtil.equals(this.iLiveType, other.iLiveType) &&
                JceUtil.equals(this.iTreasureBox, other.iTreasureBox) &&
                JceUtil.equals(this.mUser, other.mUser) &&
                JceUtil.equals(this.iAnchorIsBan, other.iAnchorIsBan) &&
                JceUtil.equals(this.iUserIsBan, other.iUserIsBan) &&
                JceUtil.equals(this.iAddGlod, other.iAddGlod) &&
                JceUtil.equals(this.sLcidText, other.sLcidText) &&
                JceUtil.equals(this.vUserActivityPrivilegeList, other.vUserActivityPrivilegeList) &&
                JceUtil.equals(this.mcUserList, other.mcUserList) &&
                JceUtil.equals(this.mp4, other.mp4) &&
                JceUtil.equals(this.tExtraTrace, other.tExtraTrace) &&
                JceUtil.equals(this.tTagList, other.tTagList) &&
                JceUtil.equals(this.iRoomScore, other.iRoomScore);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and computes 31*result+element for each entry. For only the
        // two elements 5 and 7 that gives 31*(31*1+5)+7 = 1123. Here the 39 per-field hashes are
        // folded in tag order, so changing the order of this array changes every hash value.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.distance),
                JceUtil.hashCode(this.sRoomTheme),
                JceUtil.hashCode(this.sAnchorName),
                JceUtil.hashCode(this.sAnchorAvatarUrl),
                JceUtil.hashCode(this.sAnchorAnnouncement),
                JceUtil.hashCode(this.lAnchorId),
                JceUtil.hashCode(this.iViewerNum),
                JceUtil.hashCode(this.ifanCount),
                JceUtil.hashCode(this.iIsFollow),
                JceUtil.hashCode(this.iLiveStreamStatus),
                JceUtil.hashCode(this.iLcid),
                JceUtil.hashCode(this.iHeat),
                JceUtil.hashCode(this.sOpenScreenshot),
                JceUtil.hashCode(this.sLastOpenScreenshot),
                JceUtil.hashCode(this.sCountryCode),
                JceUtil.hashCode(this.iLx),
                JceUtil.hashCode(this.iLy),
                JceUtil.hashCode(this.iSex),
                JceUtil.hashCode(this.sStreamUrl),
                JceUtil.hashCode(this.sRoomScreenshots),
                JceUtil.hashCode(this.iPkState),
                JceUtil.hashCode(this.sExtra),
                JceUtil.hashCode(this.iGoingSuperLv),
                JceUtil.hashCode(this.iStartLiveTime),
                JceUtil.hashCode(this.sStream),
                JceUtil.hashCode(this.iLiveType),
                JceUtil.hashCode(this.iTreasureBox),
                JceUtil.hashCode(this.mUser),
                JceUtil.hashCode(this.iAnchorIsBan),
                JceUtil.hashCode(this.iUserIsBan),
                JceUtil.hashCode(this.iAddGlod),
                JceUtil.hashCode(this.sLcidText),
                JceUtil.hashCode(this.vUserActivityPrivilegeList),
                JceUtil.hashCode(this.mcUserList),
                JceUtil.hashCode(this.mp4),
                JceUtil.hashCode(this.tExtraTrace),
                JceUtil.hashCode(this.tTagList),
                JceUtil.hashCode(this.iRoomScore)});
    }

    @Override
    public Object clone() {
        // Starts as null and is returned unchanged if cloning fails.
        Object o = null;
        try {
            // Delegates the copy to the superclass. Fields are not reassigned afterwards, so the
            // map, lists and ExtraTrace are whatever super.clone leaves in the copy.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // If super.clone threw CloneNotSupportedException, the empty catch dropped it and null is
        // returned. A caller that casts the result must allow for null.
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The second argument of each write is the tag that readFrom later looks up. Changing a
        // number on only one side makes that field decode from the wrong tag or not at all. Writes
        // go in ascending tag order.
        _os.write(this.lId, 0);
        _os.write(this.distance, 1);
        // A null string leaves tag 2 out of the output entirely. An empty string "" is still
        // written, so on the wire "" and null are different states.
        if (null != this.sRoomTheme) {
            _os.write(this.sRoomTheme, 2);
        }
        if (null != this.sAnchorName) {
            _os.write(this.sAnchorName, 3);
        }
        if (null != this.sAnchorAvatarUrl) {
            _os.write(this.sAnchorAvatarUrl, 4);
        }
        if (null != this.sAnchorAnnouncement) {
            _os.write(this.sAnchorAnnouncement, 5);
        }
        // Primitive fields cannot be null, so they carry no guard and are written even when zero.
        _os.write(this.lAnchorId, 6);
        _os.write(this.iViewerNum, 7);
        _os.write(this.ifanCount, 8);
        _os.write(this.iIsFollow, 9);
        _os.write(this.iLiveStreamStatus, 10);
        _os.write(this.iLcid, 11);
        _os.write(this.iHeat, 12);
        if (null != this.sOpenScreenshot) {
            _os.write(this.sOpenScreenshot, 13);
        }
        if (null != this.sLastOpenScreenshot) {
            _os.write(this.sLastOpenScreenshot, 14);
        }
        if (null != this.sCountryCode) {
            _os.write(this.sCountryCode, 15);
        }
        _os.write(this.iLx, 16);
        _os.write(this.iLy, 17);
        _os.write(this.iSex, 18);
        if (null != this.sStreamUrl) {
            _os.write(this.sStreamUrl, 19);
        }
        if (null != this.sRoomScreenshots) {
            _os.write(this.sRoomScreenshots, 20);
        }
        _os.write(this.iPkState, 21);
        if (null != this.sExtra) {
            _os.write(this.sExtra, 22);
        }
        _os.write(this.iGoingSuperLv, 23);
        _os.write(this.iStartLiveTime, 24);
        if (null != this.sStream) {
            _os.write(this.sStream, 25);
        }
        _os.write(this.iLiveType, 26);
        _os.write(this.iTreasureBox, 27);
        // The map is only written when present. The readFrom side decodes this tag through the
        // static cache_mUser prototype.
        if (null != this.mUser) {
            _os.write(this.mUser, 28);
        }
        _os.write(this.iAnchorIsBan, 29);
        _os.write(this.iUserIsBan, 30);
        _os.write(this.iAddGlod, 31);
        if (null != this.sLcidText) {
            _os.write(this.sLcidText, 32);
        }
        // Tags 33 and 34 hold the two lists. A null list is omitted, but an empty non-null list is
        // written.
        if (null != this.vUserActivityPrivilegeList) {
            _os.write(this.vUserActivityPrivilegeList, 33);
        }
        if (null != this.mcUserList) {
            _os.write(this.mcUserList, 34);
        }
        if (null != this.mp4) {
            _os.write(this.mp4, 35);
        }
        // The nested struct goes out under tag 36 only when present.
        if (null != this.tExtraTrace) {
            _os.write(this.tExtraTrace, 36);
        }
        if (null != this.tTagList) {
            _os.write(this.tTagList, 37);
        }
        // Tag 38 closes the record. writeTo and readFrom both treat it as the last tag.
        _os.write(this.iRoomScore, 38);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every read passes false as the required flag, so each tag is treated as optional.
        // Numeric reads pass the field's current value as the fallback, so a tag missing from the
        // input leaves that field as it was.
        this.lId = _is.read(this.lId, 0, false);
        this.distance = _is.read(this.distance, 1, false);
        // Strings go through readString, which takes only the tag and the required flag and has no
        // fallback argument, unlike the numeric reads around it.
        this.sRoomTheme = _is.readString(2, false);
        this.sAnchorName = _is.readString(3, false);
        this.sAnchorAvatarUrl = _is.readString(4, false);
        this.sAnchorAnnouncement = _is.readString(5, false);
        this.lAnchorId = _is.read(this.lAnchorId, 6, false);
        this.iViewerNum = _is.read(this.iViewerNum, 7, false);
        this.ifanCount = _is.read(this.ifanCount, 8, false);
        this.iIsFollow = _is.read(this.iIsFollow, 9, false);
        this.iLiveStreamStatus = _is.read(this.iLiveStreamStatus, 10, false);
        this.iLcid = _is.read(this.iLcid, 11, false);
        this.iHeat = _is.read(this.iHeat, 12, false);
        this.sOpenScreenshot = _is.readString(13, false);
        this.sLastOpenScreenshot = _is.readString(14, false);
        this.sCountryCode = _is.readString(15, false);
        this.iLx = _is.read(this.iLx, 16, false);
        this.iLy = _is.read(this.iLy, 17, false);
        this.iSex = _is.read(this.iSex, 18, false);
        this.sStreamUrl = _is.readString(19, false);
        this.sRoomScreenshots = _is.readString(20, false);
        this.iPkState = _is.read(this.iPkState, 21, false);
        this.sExtra = _is.readString(22, false);
        this.iGoingSuperLv = _is.read(this.iGoingSuperLv, 23, false);
        this.iStartLiveTime = _is.read(this.iStartLiveTime, 24, false);
        this.sStream = _is.readString(25, false);
        this.iLiveType = _is.read(this.iLiveType, 26, false);
        this.iTreasureBox = _is.read(this.iTreasureBox, 27, false);
        // the cached prototypes tell the stream which element types to decode
        if (null == cache_mUser) {
            // The null check means this prototype is built only once per class. Its single entry,
            // key 0 mapped to a new LiveRoomMcUser, is there only to show the stream the key type
            // and value type.
            cache_mUser = new HashMap<Integer, LiveRoomMcUser>();
            Integer key = 0;
            LiveRoomMcUser user = new LiveRoomMcUser();
            cache_mUser.put(key, user);
        }
        // The stream returns an Object shaped like the prototype, so an unchecked cast is needed
        // here. If the prototype's types change, this cast must change with them.
        this.mUser = (Map<Integer, LiveRoomMcUser>) _is.read(cache_mUser, 28, false);
        this.iAnchorIsBan = _is.read(this.iAnchorIsBan, 29, false);
        this.iUserIsBan = _is.read(this.iUserIsBan, 30, false);
        this.iAddGlod = _is.read(this.iAddGlod, 31, false);
        this.sLcidText = _is.readString(32, false);
        // The one-element list acts as a sample of the element type the stream should decode for
        // tag 33.
        if (null == cache_vUserActivityPrivilegeList) {
            cache_vUserActivityPrivilegeList = new ArrayList<UserActivityPrivilege>();
            UserActivityPrivilege privilege = new UserActivityPrivilege();
            cache_vUserActivityPrivilegeList.add(privilege);
        }
        this.vUserActivityPrivilegeList = (ArrayList<UserActivityPrivilege>) _is.read(cache_vUserActivityPrivilegeList, 33, false);
        // This list has its own prototype even though its element type, LiveRoomMcUser, matches
        // the map values, because tag 34 is decoded as a list, not a map.
        if (null == cache_mcUserList) {
            cache_mcUserList = new ArrayList<LiveRoomMcUser>();
            LiveRoomMcUser mcUser = new LiveRoomMcUser();
            cache_mcUserList.add(mcUser);
        }
        this.mcUserList = (ArrayList<LiveRoomMcUser>) _is.read(cache_mcUserList, 34, false);
        this.mp4 = _is.readString(35, false);
        // A single ExtraTrace serves as the prototype for tag 36, since this tag carries one
        // struct rather than a collection.
        if (null == cache_tExtraTrace) {
            cache_tExtraTrace = new ExtraTrace();
        }
        this.tExtraTrace = (ExtraTrace) _is.read(cache_tExtraTrace, 36, false);
        // Built lazily like the other caches, with one LiveRoomTagRsp as the element sample for
        // tag 37.
        if (null == cache_tTagList) {
            cache_tTagList = new ArrayList<LiveRoomTagRsp>();
            LiveRoomTagRsp tag = new LiveRoomTagRsp();
            cache_tTagList.add(tag);
        }
        this.tTagList = (ArrayList<LiveRoomTagRsp>) _is.read(cache_tTagList, 37, false);
        // The last read consumes tag 38, matching the final write in writeTo.
        this.iRoomScore = _is.read(this.iRoomScore, 38, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // JceDisplayer appends to the given StringBuilder at indentation _level. Each field is
        // printed under its own name in tag order, and mStatCount is left out.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lId, "lId");
        _ds.display(this.distance, "distance");
        _ds.display(this.sRoomTheme, "sRoomTheme");
        _ds.display(this.sAnchorName, "sAnchorName");
        _ds.display(this.sAnchorAvatarUrl, "sAnchorAvatarUrl");
        _ds.display(this.sAnchorAnnouncement, "sAnchorAnnouncement");
        _ds.display(this.lAnchorId, "lAnchorId");
        _ds.display(this.iViewerNum, "iViewerNum");
        _ds.display(this.ifanCount, "ifanCount");
        _ds.display(this.iIsFollow, "iIsFollow");
        _ds.display(this.iLiveStreamStatus, "iLiveStreamStatus");
        _ds.display(this.iLcid, "iLcid");
        _ds.display(this.iHeat, "iHeat");
        _ds.display(this.sOpenScreenshot, "sOpenScreenshot");
        _ds.display(this.sLastOpenScreenshot, "sLastOpenScreenshot");
        _ds.display(this.sCountryCode, "sCountryCode");
        _ds.display(this.iLx, "iLx");
        _ds.display(this.iLy, "iLy");
        _ds.display(this.iSex, "iSex");
        _ds.display(this.sStreamUrl, "sStreamUrl");
        _ds.display(this.sRoomScreenshots, "sRoomScreenshots");
        _ds.display(this.iPkState, "iPkState");
        _ds.display(this.sExtra, "sExtra");
        _ds.display(this.iGoingSuperLv, "iGoingSuperLv");
        _ds.display(this.iStartLiveTime, "iStartLiveTime");
        _ds.display(this.sStream, "sStream");
        _ds.display(this.iLiveType, "iLiveType");
        _ds.display(this.iTreasureBox, "iTreasureBox");
        _ds.display(this.mUser, "mUser");
        _ds.display(this.iAnchorIsBan, "iAnchorIsBan");
        _ds.display(this.iUserIsBan, "iUserIsBan");
        _ds.display(this.iAddGlod, "iAddGlod");
        _ds.display(this.sLcidText, "sLcidText");
        _ds.display(this.vUserActivityPrivilegeList, "vUserActivityPrivilegeList");
        _ds.display(this.mcUserList, "mcUserList");
        _ds.display(this.mp4, "mp4");
        _ds.display(this.tExtraTrace, "tExtraTrace");
        _ds.display(this.tTagList, "tTagList");
        _ds.display(this.iRoomScore, "iRoomScore");
    }

    /**
     * Short name without the package prefix. fullClassName returns the qualified form.
     */
    public String className() {
        return "Show.LiveRoomRsp";
    }

    /**
     * 全类名
     */
    public String fullClassName() {
        // The literal has to match the package and class declared in this file. Moving or renaming
        // the class requires updating both this string and the one in className.
        return "com.duowan.Show.LiveRoomRsp";
    }
}
