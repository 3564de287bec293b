/*
 * Describes a popup as a Jce response under tags 0 to 6: three MultiLang lists, an int id, two int
 * show-time values and a URL string. writeTo always emits the three ints and emits the lists and
 * the string only when non-null. readFrom reads all seven tags in the same order, typing each list
 * with its own shared one-element sample. Getters and setters hand list references over directly,
 * with no copying.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response PopupRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PopupRsp extends JceStruct implements Cloneable {

    public ArrayList<MultiLang> vBubbleText = null;
    public ArrayList<MultiLang> vPictureUrl = null;
    public int iId = 0;
    public int iPopupShowTime = 0;
    public int iBubbleShowTime = 0;
    public ArrayList<MultiLang> vButtonText = null;
    public String sUrl = "";

    public PopupRsp() {
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in the next writeTo.
     */
    public ArrayList<MultiLang> getVBubbleText() {
        return vBubbleText;
    }

    /**
     * Keeps the caller's list reference. A null list is allowed and makes writeTo skip tag 0.
     */
    public void setVBubbleText(ArrayList<MultiLang> vBubbleText) {
        this.vBubbleText = vBubbleText;
    }

    public ArrayList<MultiLang> getVPictureUrl() {
        return vPictureUrl;
    }

    /**
     * A null list here makes writeTo skip tag 1.
     */
    public void setVPictureUrl(ArrayList<MultiLang> vPictureUrl) {
        this.vPictureUrl = vPictureUrl;
    }

    public int getIId() {
        return iId;
    }

    public void setIId(int iId) {
        this.iId = iId;
    }

    public int getIPopupShowTime() {
        return iPopupShowTime;
    }

    public void setIPopupShowTime(int iPopupShowTime) {
        this.iPopupShowTime = iPopupShowTime;
    }

    public int getIBubbleShowTime() {
        return iBubbleShowTime;
    }

    public void setIBubbleShowTime(int iBubbleShowTime) {
        this.iBubbleShowTime = iBubbleShowTime;
    }

    public ArrayList<MultiLang> getVButtonText() {
        return vButtonText;
    }

    /**
     * A null list here makes writeTo skip tag 5.
     */
    public void setVButtonText(ArrayList<MultiLang> vButtonText) {
        this.vButtonText = vButtonText;
    }

    public String getSUrl() {
        return sUrl;
    }

    /**
     * Setting null here is the only way tag 6 is left out, because the field starts as an empty
     * string.
     */
    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vBubbleText != null) {
            _os.write(vBubbleText, 0);
        }
        if (vPictureUrl != null) {
            _os.write(vPictureUrl, 1);
        }
        // The three ints at tags 2, 3 and 4 are written unconditionally, so they appear in the
        // output even when they are 0.
        _os.write(iId, 2);
        _os.write(iPopupShowTime, 3);
        _os.write(iBubbleShowTime, 4);
        if (vButtonText != null) {
            _os.write(vButtonText, 5);
        }
        if (sUrl != null) {
            _os.write(sUrl, 6);
        }
    }

    /**
     * Three separate static sample lists, one per list field. Each is built on the first readFrom
     * and shared across all PopupRsp instances.
     */
    static ArrayList<MultiLang> cache_vBubbleText;
    static ArrayList<MultiLang> cache_vPictureUrl;
    static ArrayList<MultiLang> cache_vButtonText;

    /**
     * The list casts are unchecked because generic element types are erased at run time.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_vBubbleText == null) {
            cache_vBubbleText = new ArrayList<MultiLang>();
            // The single MultiLang element tells the reader what to decode each item of tag 0
            // into, which erased generics cannot supply.
            cache_vBubbleText.add(new MultiLang());
        }
        vBubbleText = (ArrayList<MultiLang>) _is.read(cache_vBubbleText, 0, false);
        if (cache_vPictureUrl == null) {
            cache_vPictureUrl = new ArrayList<MultiLang>();
            cache_vPictureUrl.add(new MultiLang());
        }
        vPictureUrl = (ArrayList<MultiLang>) _is.read(cache_vPictureUrl, 1, false);
        // The int reads pass the current values as defaults, so absent tags leave a fresh object's
        // zeros in place.
        iId = _is.read(iId, 2, false);
        iPopupShowTime = _is.read(iPopupShowTime, 3, false);
        iBubbleShowTime = _is.read(iBubbleShowTime, 4, false);
        if (cache_vButtonText == null) {
            cache_vButtonText = new ArrayList<MultiLang>();
            cache_vButtonText.add(new MultiLang());
        }
        vButtonText = (ArrayList<MultiLang>) _is.read(cache_vButtonText, 5, false);
        // Unlike the ints, sUrl gets no default from its current value.
        sUrl = _is.readString(6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vBubbleText, "vBubbleText");
        _ds.display(vPictureUrl, "vPictureUrl");
        _ds.display(iId, "iId");
        _ds.display(iPopupShowTime, "iPopupShowTime");
        _ds.display(iBubbleShowTime, "iBubbleShowTime");
        _ds.display(vButtonText, "vButtonText");
        _ds.display(sUrl, "sUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PopupRsp t = (PopupRsp) o;
        // Checks all seven fields in tag order and stops at the first mismatch. These are the same
        // fields hashCode folds together, so equal popups hash alike.
        return JceUtil.equals(vBubbleText, t.vBubbleText)
                && JceUtil.equals(vPictureUrl, t.vPictureUrl)
                && JceUtil.equals(iId, t.iId)
                && JceUtil.equals(iPopupShowTime, t.iPopupShowTime)
                && JceUtil.equals(iBubbleShowTime, t.iBubbleShowTime)
                && JceUtil.equals(vButtonText, t.vButtonText)
                && JceUtil.equals(sUrl, t.sUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vBubbleText), JceUtil.hashCode(vPictureUrl), JceUtil.hashCode(iId), JceUtil.hashCode(iPopupShowTime), JceUtil.hashCode(iBubbleShowTime), JceUtil.hashCode(vButtonText), JceUtil.hashCode(sUrl)});
    }
}
