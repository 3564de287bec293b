/*
 * Carries a toast notice as nine Jce fields: three ints at tags 0, 1 and 3, and six strings at
 * tags 2 and 4 to 8. writeTo sends each int unconditionally and each string only when non-null.
 * readFrom reads them back in the same tag order, and equals and hashCode cover all nine fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice MsgToastNotice: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MsgToastNotice extends JceStruct implements Cloneable {

    public int iClientType = 0;
    public int iMsgType = 0;
    /**
     * The strings start as "", so a default notice still writes every tag; setting one to null
     * drops just that tag.
     */
    public String sContent = "";
    public int iDuration = 0;
    public String sTitle = "";
    /**
     * Each label and each link has its own tag, so a label and its link can be written or omitted
     * independently.
     */
    public String sRBtnLabel = "";
    public String sLBtnLabel = "";
    public String sRBtnLink = "";
    public String sLBtnLink = "";

    public MsgToastNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The tag order here must match readFrom and the peer definition; iDuration sits at tag 3,
        // between the string tags 2 and 4.
        _os.write(iClientType, 0);
        _os.write(iMsgType, 1);
        if (sContent != null) {
            _os.write(sContent, 2);
        }
        _os.write(iDuration, 3);
        if (sTitle != null) {
            _os.write(sTitle, 4);
        }
        if (sRBtnLabel != null) {
            _os.write(sRBtnLabel, 5);
        }
        if (sLBtnLabel != null) {
            _os.write(sLBtnLabel, 6);
        }
        if (sRBtnLink != null) {
            _os.write(sRBtnLink, 7);
        }
        if (sLBtnLink != null) {
            _os.write(sLBtnLink, 8);
        }
    }

    /**
     * Every tag is optional. The three ints keep their current values when absent, while the
     * strings are read without any fallback argument.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        iClientType = _is.read(iClientType, 0, false);
        iMsgType = _is.read(iMsgType, 1, false);
        sContent = _is.readString(2, false);
        iDuration = _is.read(iDuration, 3, false);
        sTitle = _is.readString(4, false);
        sRBtnLabel = _is.readString(5, false);
        sLBtnLabel = _is.readString(6, false);
        sRBtnLink = _is.readString(7, false);
        sLBtnLink = _is.readString(8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iClientType, "iClientType");
        _ds.display(iMsgType, "iMsgType");
        _ds.display(sContent, "sContent");
        _ds.display(iDuration, "iDuration");
        _ds.display(sTitle, "sTitle");
        _ds.display(sRBtnLabel, "sRBtnLabel");
        _ds.display(sLBtnLabel, "sLBtnLabel");
        _ds.display(sRBtnLink, "sRBtnLink");
        _ds.display(sLBtnLink, "sLBtnLink");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MsgToastNotice t = (MsgToastNotice) o;
        // Each of the nine fields is compared through JceUtil.equals in tag order, and the first
        // difference ends the check.
        return JceUtil.equals(iClientType, t.iClientType)
                && JceUtil.equals(iMsgType, t.iMsgType)
                && JceUtil.equals(sContent, t.sContent)
                && JceUtil.equals(iDuration, t.iDuration)
                && JceUtil.equals(sTitle, t.sTitle)
                && JceUtil.equals(sRBtnLabel, t.sRBtnLabel)
                && JceUtil.equals(sLBtnLabel, t.sLBtnLabel)
                && JceUtil.equals(sRBtnLink, t.sRBtnLink)
                && JceUtil.equals(sLBtnLink, t.sLBtnLink);
    }

    /**
     * The nine per-field hashes go into Arrays.hashCode in the same order equals checks them, so
     * equal notices hash alike.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iClientType), JceUtil.hashCode(iMsgType), JceUtil.hashCode(sContent), JceUtil.hashCode(iDuration), JceUtil.hashCode(sTitle), JceUtil.hashCode(sRBtnLabel), JceUtil.hashCode(sLBtnLabel), JceUtil.hashCode(sRBtnLink), JceUtil.hashCode(sLBtnLink)});
    }
}
