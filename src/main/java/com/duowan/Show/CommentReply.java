/*
 * Holds ids, a text field, a MomUserInfo, room and user ids, an int iCTime, a MomPosition, and
 * reply-target ids with a nickname, all carried as JCE tags 0 to 11. writeTo emits them in tag
 * order and leaves out null strings and structs. readFrom restores the same tags, decoding the two
 * nested structs through shared static templates, and display prints each field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class CommentReply extends JceStruct implements Cloneable {
    /**
     * Lazily built type templates for tags 4 and 8, shared across all instances.
     */
    static MomUserInfo cache_userInfo;
    static MomPosition cache_tPosition;

    public long lComId = 0;
    public long lParentId = 0;
    public long lMomId = 0;
    public String sContent = "";
    public MomUserInfo userInfo = null;
    public long lRoomId = 0;
    public long lUid = 0;
    public int iCTime = 0;
    public MomPosition tPosition = null;
    public long lReplyToUid = 0;
    public long lReplyToComId = 0;
    public String sReplyToNickName = "";

    public CommentReply() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lComId, 0);
        _os.write(lParentId, 1);
        _os.write(lMomId, 2);
        // Null references are skipped rather than written, so the peer sees tags 3, 4, 8 or 11 as
        // missing; primitives are always written.
        if (sContent != null) {
            _os.write(sContent, 3);
        }
        if (userInfo != null) {
            _os.write(userInfo, 4);
        }
        _os.write(lRoomId, 5);
        _os.write(lUid, 6);
        _os.write(iCTime, 7);
        if (tPosition != null) {
            _os.write(tPosition, 8);
        }
        _os.write(lReplyToUid, 9);
        _os.write(lReplyToComId, 10);
        if (sReplyToNickName != null) {
            _os.write(sReplyToNickName, 11);
        }
    }

    /**
     * Reads follow writeTo's tag numbers exactly, so adding a field means giving it a new tag in
     * both methods.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.lComId = _is.read(lComId, 0, false);
        this.lParentId = _is.read(lParentId, 1, false);
        this.lMomId = _is.read(lMomId, 2, false);
        this.sContent = _is.readString(3, false);
        if (cache_userInfo == null) {
            cache_userInfo = new MomUserInfo();
        }
        this.userInfo = (MomUserInfo) _is.read(cache_userInfo, 4, false);
        this.lRoomId = _is.read(lRoomId, 5, false);
        this.lUid = _is.read(lUid, 6, false);
        this.iCTime = _is.read(iCTime, 7, false);
        if (cache_tPosition == null) {
            cache_tPosition = new MomPosition();
        }
        this.tPosition = (MomPosition) _is.read(cache_tPosition, 8, false);
        this.lReplyToUid = _is.read(lReplyToUid, 9, false);
        this.lReplyToComId = _is.read(lReplyToComId, 10, false);
        this.sReplyToNickName = _is.readString(11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lComId, "lComId");
        _ds.display(lParentId, "lParentId");
        _ds.display(lMomId, "lMomId");
        _ds.display(sContent, "sContent");
        _ds.display(userInfo, "userInfo");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(lUid, "lUid");
        _ds.display(iCTime, "iCTime");
        _ds.display(tPosition, "tPosition");
        _ds.display(lReplyToUid, "lReplyToUid");
        _ds.display(lReplyToComId, "lReplyToComId");
        _ds.display(sReplyToNickName, "sReplyToNickName");
    }
}
