/*
 * Carries six values through the Jce tagged format: two numbers, a list of ImageInfo, a list of
 * strings, a text and a VideoInfo. writeTo emits them at tags 0 to 5 and readFrom reads the same
 * tags back in the same order. readFrom relies on three static prototype objects, built on first
 * use and then shared by every instance, to tell the stream which element and struct types to
 * build. equals and hashCode cover all six values.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct NearbyUserAttaMoment: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NearbyUserAttaMoment extends JceStruct implements Cloneable {

    public long lMomId = 0;
    public int iMomType = 0;
    public ArrayList<ImageInfo> vImageUrl = null;
    public ArrayList<String> vKeyword = null;
    public String sContent = "";
    public VideoInfo tVideoInfo = null;

    public NearbyUserAttaMoment() {
    }

    public int getIMomType() {
        return iMomType;
    }

    public ArrayList<ImageInfo> getVImageUrl() {
        return vImageUrl;
    }

    public String getSContent() {
        return sContent;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The two numbers are written every time, even when zero. The four reference fields below
        // are written only when non-null, so a reader must treat tags 2 to 5 as possibly absent.
        _os.write(lMomId, 0);
        _os.write(iMomType, 1);
        if (vImageUrl != null) {
            _os.write(vImageUrl, 2);
        }
        if (vKeyword != null) {
            _os.write(vKeyword, 3);
        }
        if (sContent != null) {
            _os.write(sContent, 4);
        }
        if (tVideoInfo != null) {
            _os.write(tVideoInfo, 5);
        }
    }

    /**
     * Type prototypes for readFrom: each list holds a single sample element so the stream knows
     * what to build for the elements it decodes. They are static, so all instances share them.
     */
    static ArrayList<ImageInfo> cache_vImageUrl;
    static ArrayList<String> cache_vKeyword;
    static VideoInfo cache_tVideoInfo;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        lMomId = _is.read(lMomId, 0, false);
        iMomType = _is.read(iMomType, 1, false);
        // Built lazily on the first read and kept afterward, so later calls go straight to the
        // read.
        if (cache_vImageUrl == null) {
            cache_vImageUrl = new ArrayList<ImageInfo>();
            cache_vImageUrl.add(new ImageInfo());
        }
        // The cast is unchecked because the stream's result is typed only by the prototype passed
        // in.
        vImageUrl = (ArrayList<ImageInfo>) _is.read(cache_vImageUrl, 2, false);
        if (cache_vKeyword == null) {
            cache_vKeyword = new ArrayList<String>();
            cache_vKeyword.add("");
        }
        vKeyword = (ArrayList<String>) _is.read(cache_vKeyword, 3, false);
        sContent = _is.readString(4, false);
        if (cache_tVideoInfo == null) {
            cache_tVideoInfo = new VideoInfo();
        }
        tVideoInfo = (VideoInfo) _is.read(cache_tVideoInfo, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lMomId, "lMomId");
        _ds.display(iMomType, "iMomType");
        _ds.display(vImageUrl, "vImageUrl");
        _ds.display(vKeyword, "vKeyword");
        _ds.display(sContent, "sContent");
        _ds.display(tVideoInfo, "tVideoInfo");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NearbyUserAttaMoment t = (NearbyUserAttaMoment) o;
        return JceUtil.equals(lMomId, t.lMomId)
                && JceUtil.equals(iMomType, t.iMomType)
                && JceUtil.equals(vImageUrl, t.vImageUrl)
                && JceUtil.equals(vKeyword, t.vKeyword)
                && JceUtil.equals(sContent, t.sContent)
                && JceUtil.equals(tVideoInfo, t.tVideoInfo);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(lMomId), JceUtil.hashCode(iMomType), JceUtil.hashCode(vImageUrl), JceUtil.hashCode(vKeyword), JceUtil.hashCode(sContent), JceUtil.hashCode(tVideoInfo)});
    }
}
