/*
 * Groups a BulletFormat, the text sContent, a list of DecorationInfo prefixes, a SenderInfo, the
 * room id, a ContentFormat, iShowMode and an avatar string at Jce tags 0 to 7. The four nested
 * types are decoded through static prototype objects created on the first readFrom. Only lRoomId
 * has a getter and setter, and equals and hashCode cover all eight fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce notice MessageNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MessageNotice extends JceStruct implements Cloneable {

    /**
     * Nested types from the Nimo package; each one starts null and is skipped by writeTo while it
     * stays null.
     */
    public com.duowan.Nimo.BulletFormat tBulletFormat = null;
    public String sContent = "";
    public ArrayList<com.duowan.Nimo.DecorationInfo> vDecorationPrefix = null;
    public SenderInfo tUserInfo = null;
    public long lRoomId = 0;
    public com.duowan.Nimo.ContentFormat tFormat = null;
    public int iShowMode = 0;
    public String sAvatar = "";

    public MessageNotice() {
    }

    /**
     * Only lRoomId has accessors, and the setter assigns directly without checking the id.
     */
    public long getLRoomId() {
        return lRoomId;
    }

    public void setLRoomId(long lRoomId) {
        this.lRoomId = lRoomId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Six of the eight fields are optional on the wire; only lRoomId at tag 4 and iShowMode at
        // tag 6 are always written.
        if (tBulletFormat != null) {
            _os.write(tBulletFormat, 0);
        }
        if (sContent != null) {
            _os.write(sContent, 1);
        }
        if (vDecorationPrefix != null) {
            _os.write(vDecorationPrefix, 2);
        }
        if (tUserInfo != null) {
            _os.write(tUserInfo, 3);
        }
        _os.write(lRoomId, 4);
        if (tFormat != null) {
            _os.write(tFormat, 5);
        }
        _os.write(iShowMode, 6);
        if (sAvatar != null) {
            _os.write(sAvatar, 7);
        }
    }

    /**
     * Static templates, one per nested field, shared by all MessageNotice objects and passed to
     * the stream's read to name the type expected at each tag.
     */
    static com.duowan.Nimo.BulletFormat cache_tBulletFormat;
    static ArrayList<com.duowan.Nimo.DecorationInfo> cache_vDecorationPrefix;
    static SenderInfo cache_tUserInfo;
    static com.duowan.Nimo.ContentFormat cache_tFormat;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // Each template is created lazily just before the read that needs it, so the checks
        // interleave with the tag-ordered reads instead of all running first.
        if (cache_tBulletFormat == null) {
            cache_tBulletFormat = new com.duowan.Nimo.BulletFormat();
        }
        tBulletFormat = (com.duowan.Nimo.BulletFormat) _is.read(cache_tBulletFormat, 0, false);
        sContent = _is.readString(1, false);
        if (cache_vDecorationPrefix == null) {
            // The decoration list template holds one DecorationInfo element, so the reader knows
            // the element type of tag 2.
            cache_vDecorationPrefix = new ArrayList<com.duowan.Nimo.DecorationInfo>();
            cache_vDecorationPrefix.add(new com.duowan.Nimo.DecorationInfo());
        }
        vDecorationPrefix = (ArrayList<com.duowan.Nimo.DecorationInfo>) _is.read(cache_vDecorationPrefix, 2, false);
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new SenderInfo();
        }
        tUserInfo = (SenderInfo) _is.read(cache_tUserInfo, 3, false);
        // lRoomId and iShowMode fall back to their current values when their tags are missing from
        // the stream.
        lRoomId = _is.read(lRoomId, 4, false);
        if (cache_tFormat == null) {
            cache_tFormat = new com.duowan.Nimo.ContentFormat();
        }
        tFormat = (com.duowan.Nimo.ContentFormat) _is.read(cache_tFormat, 5, false);
        iShowMode = _is.read(iShowMode, 6, false);
        sAvatar = _is.readString(7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tBulletFormat, "tBulletFormat");
        _ds.display(sContent, "sContent");
        _ds.display(vDecorationPrefix, "vDecorationPrefix");
        _ds.display(tUserInfo, "tUserInfo");
        _ds.display(lRoomId, "lRoomId");
        _ds.display(tFormat, "tFormat");
        _ds.display(iShowMode, "iShowMode");
        _ds.display(sAvatar, "sAvatar");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageNotice t = (MessageNotice) o;
        return JceUtil.equals(tBulletFormat, t.tBulletFormat)
                && JceUtil.equals(sContent, t.sContent)
                && JceUtil.equals(vDecorationPrefix, t.vDecorationPrefix)
                && JceUtil.equals(tUserInfo, t.tUserInfo)
                && JceUtil.equals(lRoomId, t.lRoomId)
                && JceUtil.equals(tFormat, t.tFormat)
                && JceUtil.equals(iShowMode, t.iShowMode)
                && JceUtil.equals(sAvatar, t.sAvatar);
    }

    @Override
    public int hashCode() {
        // The eight field hashes are combined by position, matching the eight fields compared in
        // equals.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tBulletFormat), JceUtil.hashCode(sContent), JceUtil.hashCode(vDecorationPrefix), JceUtil.hashCode(tUserInfo), JceUtil.hashCode(lRoomId), JceUtil.hashCode(tFormat), JceUtil.hashCode(iShowMode), JceUtil.hashCode(sAvatar)});
    }
}
