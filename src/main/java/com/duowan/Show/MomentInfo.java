/*
 * Holds one moment record and converts it to and from the Jce tagged binary form. writeTo emits
 * the nineteen encoded fields under tags 0 to 18 in ascending order and skips any null struct,
 * string or list. readFrom reads the same tags back, decoding nested structs and lists against
 * static prototype instances that are built on first use and shared by every instance. equals and
 * hashCode cover the same nineteen fields, so the client-only counter mStatCount never affects
 * encoding, equality or hashing.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct MomentInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MomentInfo extends JceStruct implements Cloneable {

    /**
     * Written under tag 0 only when non-null. The tag numbers here and in readFrom must stay
     * paired with the peer's definition, because a renumbered field would be read into the wrong
     * slot.
     */
    public MomUserInfo userInfo = null;
    public long lMomId = 0;
    public long lUid = 0;
    public long lRoomId = 0;
    /**
     * Initialised to "", so a default instance writes tags 4 and 5 instead of skipping them;
     * assigning null drops the tag from the output.
     */
    public String sTitle = "";
    public String sContent = "";
    public int iFavorCount = 0;
    public int iCommentCount = 0;
    public int iShareCount = 0;
    public int iCTime = 0;
    public int iOpt = 0;
    public VideoInfo tVideoInfo = null;
    /**
     * The lists start null, so a freshly built instance writes none of tags 12, 13 and 17 until a
     * list is assigned; an empty list is still written.
     */
    public ArrayList<ImageInfo> vImageUrl = null;
    public ArrayList<Long> vKeyWords = null;
    public int iStatus = 0;
    public String sServerInfo = "";
    public MomPosition tPosition = null;
    public ArrayList<CommentInfo> vComment = null;
    public int iType = 0;
    /** Kept on the client only; not part of the Jce encoding. */
    public int mStatCount = 0;

    /**
     * Leaves every field at its initialiser: zeros, empty strings, and null for structs and lists.
     */
    public MomentInfo() {
    }

    /**
     * Hands back the live list, so changes the caller makes show up in the next writeTo.
     */
    public ArrayList<Long> getVKeyWords() {
        return vKeyWords;
    }

    /**
     * Stores the reference as given; passing null removes tag 17 from later encodings.
     */
    public void setVComment(ArrayList<CommentInfo> vComment) {
        this.vComment = vComment;
    }

    /**
     * Primitives are written unconditionally, so a zero still occupies its tag, while each
     * reference field is guarded so that a null gets no entry. For example, a moment with only
     * lMomId set writes tags 1 to 10, 14, 15 and 18, where tags 4, 5 and 15 carry the empty
     * strings.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (userInfo != null) {
            _os.write(userInfo, 0);
        }
        _os.write(lMomId, 1);
        _os.write(lUid, 2);
        _os.write(lRoomId, 3);
        if (sTitle != null) {
            _os.write(sTitle, 4);
        }
        if (sContent != null) {
            _os.write(sContent, 5);
        }
        _os.write(iFavorCount, 6);
        _os.write(iCommentCount, 7);
        _os.write(iShareCount, 8);
        _os.write(iCTime, 9);
        _os.write(iOpt, 10);
        if (tVideoInfo != null) {
            _os.write(tVideoInfo, 11);
        }
        if (vImageUrl != null) {
            _os.write(vImageUrl, 12);
        }
        if (vKeyWords != null) {
            _os.write(vKeyWords, 13);
        }
        _os.write(iStatus, 14);
        if (sServerInfo != null) {
            _os.write(sServerInfo, 15);
        }
        if (tPosition != null) {
            _os.write(tPosition, 16);
        }
        if (vComment != null) {
            _os.write(vComment, 17);
        }
        _os.write(iType, 18);
    }

    /**
     * Prototype instances passed to the stream so it knows which type to decode for each nested
     * tag; they are static, created lazily in readFrom and shared across all MomentInfo objects.
     */
    static MomUserInfo cache_userInfo;
    static VideoInfo cache_tVideoInfo;
    /**
     * Each list prototype holds a single element because the reader takes the element type from
     * that first entry.
     */
    static ArrayList<ImageInfo> cache_vImageUrl;
    static ArrayList<Long> cache_vKeyWords;
    static MomPosition cache_tPosition;
    static ArrayList<CommentInfo> cache_vComment;

    /**
     * Reads tags in the same ascending order that writeTo emits them, all as optional, so an
     * absent tag raises no error. The numeric reads pass the current field as the value to keep
     * when their tag is missing, whereas readString takes no fallback, so the "" initialisers play
     * no part here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Built once on the first decode of any MomentInfo, then reused.
        if (cache_userInfo == null) {
            cache_userInfo = new MomUserInfo();
        }
        userInfo = (MomUserInfo) _is.read(cache_userInfo, 0, false);
        lMomId = _is.read(lMomId, 1, false);
        lUid = _is.read(lUid, 2, false);
        lRoomId = _is.read(lRoomId, 3, false);
        sTitle = _is.readString(4, false);
        sContent = _is.readString(5, false);
        iFavorCount = _is.read(iFavorCount, 6, false);
        iCommentCount = _is.read(iCommentCount, 7, false);
        iShareCount = _is.read(iShareCount, 8, false);
        iCTime = _is.read(iCTime, 9, false);
        iOpt = _is.read(iOpt, 10, false);
        if (cache_tVideoInfo == null) {
            cache_tVideoInfo = new VideoInfo();
        }
        tVideoInfo = (VideoInfo) _is.read(cache_tVideoInfo, 11, false);
        // Seeded with one ImageInfo so that the list at tag 12 decodes its elements as ImageInfo.
        if (cache_vImageUrl == null) {
            cache_vImageUrl = new ArrayList<ImageInfo>();
            cache_vImageUrl.add(new ImageInfo());
        }
        vImageUrl = (ArrayList<ImageInfo>) _is.read(cache_vImageUrl, 12, false);
        // A single 0L entry marks the element type of tag 13 as long.
        if (cache_vKeyWords == null) {
            cache_vKeyWords = new ArrayList<Long>();
            cache_vKeyWords.add(0L);
        }
        vKeyWords = (ArrayList<Long>) _is.read(cache_vKeyWords, 13, false);
        iStatus = _is.read(iStatus, 14, false);
        sServerInfo = _is.readString(15, false);
        if (cache_tPosition == null) {
            cache_tPosition = new MomPosition();
        }
        tPosition = (MomPosition) _is.read(cache_tPosition, 16, false);
        if (cache_vComment == null) {
            cache_vComment = new ArrayList<CommentInfo>();
            cache_vComment.add(new CommentInfo());
        }
        vComment = (ArrayList<CommentInfo>) _is.read(cache_vComment, 17, false);
        iType = _is.read(iType, 18, false);
    }

    /**
     * Prints the fields in tag order through JceDisplayer, indented by _level; mStatCount is left
     * out.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userInfo, "userInfo");
        _ds.display(lMomId, "lMomId");
        _ds.display(lUid, "lUid");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(sTitle, "sTitle");
        _ds.display(sContent, "sContent");
        _ds.display(iFavorCount, "iFavorCount");
        _ds.display(iCommentCount, "iCommentCount");
        _ds.display(iShareCount, "iShareCount");
        _ds.display(iCTime, "iCTime");
        _ds.display(iOpt, "iOpt");
        _ds.display(tVideoInfo, "tVideoInfo");
        _ds.display(vImageUrl, "vImageUrl");
        _ds.display(vKeyWords, "vKeyWords");
        _ds.display(iStatus, "iStatus");
        _ds.display(sServerInfo, "sServerInfo");
        _ds.display(tPosition, "tPosition");
        _ds.display(vComment, "vComment");
        _ds.display(iType, "iType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentInfo t = (MomentInfo) o;
        // The exact-class check above means a subclass instance never equals a MomentInfo. Fields
        // are compared with JceUtil.equals in tag order, and the chain stops at the first
        // mismatch.
        return JceUtil.equals(userInfo, t.userInfo)
                && JceUtil.equals(lMomId, t.lMomId)
                && JceUtil.equals(lUid, t.lUid)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(sTitle, t.sTitle)
                && JceUtil.equals(sContent, t.sContent)
                && JceUtil.equals(iFavorCount, t.iFavorCount)
                && JceUtil.equals(iCommentCount, t.iCommentCount)
                && JceUtil.equals(iShareCount, t.iShareCount)
                && JceUtil.equals(iCTime, t.iCTime)
                && JceUtil.equals(iOpt, t.iOpt)
                && JceUtil.equals(tVideoInfo, t.tVideoInfo)
                && JceUtil.equals(vImageUrl, t.vImageUrl)
                && JceUtil.equals(vKeyWords, t.vKeyWords)
                && JceUtil.equals(iStatus, t.iStatus)
                && JceUtil.equals(sServerInfo, t.sServerInfo)
                && JceUtil.equals(tPosition, t.tPosition)
                && JceUtil.equals(vComment, t.vComment)
                && JceUtil.equals(iType, t.iType);
    }

    /**
     * Feeds the per-field hashes, in the order equals checks them, to Arrays.hashCode, which folds
     * each as 31·h + e starting from h = 1. Objects that are equal therefore get equal hashes.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(userInfo), JceUtil.hashCode(lMomId), JceUtil.hashCode(lUid), JceUtil.hashCode(lRoomId), JceUtil.hashCode(sTitle), JceUtil.hashCode(sContent), JceUtil.hashCode(iFavorCount), JceUtil.hashCode(iCommentCount), JceUtil.hashCode(iShareCount), JceUtil.hashCode(iCTime), JceUtil.hashCode(iOpt), JceUtil.hashCode(tVideoInfo), JceUtil.hashCode(vImageUrl), JceUtil.hashCode(vKeyWords), JceUtil.hashCode(iStatus), JceUtil.hashCode(sServerInfo), JceUtil.hashCode(tPosition), JceUtil.hashCode(vComment), JceUtil.hashCode(iType)});
    }
}
