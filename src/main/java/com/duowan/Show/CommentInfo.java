/*
 * Models a record made of ids, text, counters, a MomUserInfo, a list of CommentReply entries and a
 * MomPosition, encoded as JCE tags 0 to 11. writeTo emits the fields in tag order and skips null
 * references. readFrom reads the same tags back, using three static templates to tell the stream
 * which struct and list element types to build, and display prints every field by name. The two
 * setters replace the nested MomUserInfo and reply list that writeTo later serializes.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class CommentInfo extends JceStruct implements Cloneable {
    /**
     * Static templates shared by all instances, each created the first time readFrom needs it.
     */
    static MomUserInfo cache_userInfo;
    static ArrayList<CommentReply> cache_vCommentReply;
    static MomPosition cache_tPosition;

    public long lComId = 0;
    public long lParentId = 0;
    public long lMomId = 0;
    public long lUid = 0;
    public String sContent = "";
    public int iCTime = 0;
    public int iFavorCount = 0;
    public MomUserInfo userInfo = null;
    public int iReplyCount = 0;
    public ArrayList<CommentReply> vCommentReply = null;
    public long lRoomId = 0;
    public MomPosition tPosition = null;

    public CommentInfo() {
    }

    public void setUserInfo(MomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setVCommentReply(ArrayList<CommentReply> vCommentReply) {
        this.vCommentReply = vCommentReply;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lComId, 0);
        _os.write(lParentId, 1);
        _os.write(lMomId, 2);
        _os.write(lUid, 3);
        if (sContent != null) {
            _os.write(sContent, 4);
        }
        _os.write(iCTime, 5);
        _os.write(iFavorCount, 6);
        // userInfo, vCommentReply and tPosition are each written only when non-null, so a missing
        // nested value shows up as an absent tag 7, 9 or 11 on the reading side.
        if (userInfo != null) {
            _os.write(userInfo, 7);
        }
        _os.write(iReplyCount, 8);
        if (vCommentReply != null) {
            _os.write(vCommentReply, 9);
        }
        _os.write(lRoomId, 10);
        if (tPosition != null) {
            _os.write(tPosition, 11);
        }
    }

    /**
     * Fields are read in ascending tag order, matching writeTo. Changing any tag number here
     * without changing it there would put values into the wrong fields.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.lComId = _is.read(lComId, 0, false);
        this.lParentId = _is.read(lParentId, 1, false);
        this.lMomId = _is.read(lMomId, 2, false);
        this.lUid = _is.read(lUid, 3, false);
        this.sContent = _is.readString(4, false);
        this.iCTime = _is.read(iCTime, 5, false);
        this.iFavorCount = _is.read(iFavorCount, 6, false);
        if (cache_userInfo == null) {
            cache_userInfo = new MomUserInfo();
        }
        this.userInfo = (MomUserInfo) _is.read(cache_userInfo, 7, false);
        this.iReplyCount = _is.read(iReplyCount, 8, false);
        // The template list holds one dummy CommentReply, which gives the stream an element to
        // learn the element type from when decoding the tag-9 vector.
        if (cache_vCommentReply == null) {
            cache_vCommentReply = new ArrayList<CommentReply>();
            cache_vCommentReply.add(new CommentReply());
        }
        this.vCommentReply = (ArrayList<CommentReply>) _is.read(cache_vCommentReply, 9, false);
        this.lRoomId = _is.read(lRoomId, 10, false);
        if (cache_tPosition == null) {
            cache_tPosition = new MomPosition();
        }
        this.tPosition = (MomPosition) _is.read(cache_tPosition, 11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lComId, "lComId");
        _ds.display(lParentId, "lParentId");
        _ds.display(lMomId, "lMomId");
        _ds.display(lUid, "lUid");
        _ds.display(sContent, "sContent");
        _ds.display(iCTime, "iCTime");
        _ds.display(iFavorCount, "iFavorCount");
        _ds.display(userInfo, "userInfo");
        _ds.display(iReplyCount, "iReplyCount");
        _ds.display(vCommentReply, "vCommentReply");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(tPosition, "tPosition");
    }
}
