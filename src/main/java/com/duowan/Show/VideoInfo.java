/*
 * Holds video metadata in nine Jce-tagged fields: four strings, four ints or longs and one more
 * long, tagged 0 to 8 in declaration order. writeTo skips null strings and always writes the
 * numbers. readFrom decodes each tag as optional, in the same order. equals and hashCode cover all
 * nine fields with the same ordering, so adding a field means updating all five methods together.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct VideoInfo: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class VideoInfo extends JceStruct implements Cloneable {

    /**
     * Tag 0. Because it starts as an empty string rather than null, a fresh object always writes
     * this tag.
     */
    public String sImageUrl = "";
    public int iVideoWidth = 0;
    public int iVideoHeight = 0;
    public String sVideoUrl = "";
    public String sVideoDuration = "";
    public long lMomId = 0;
    public int iVideoDirection = 0;
    public String sVideoUploadTime = "";
    public long lVid = 0;

    public VideoInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null string is left out of the stream entirely, so the receiver sees tag 0 as absent
        // rather than empty.
        if (sImageUrl != null) {
            _os.write(sImageUrl, 0);
        }
        // The width and height go under tags 1 and 2, between the image and video strings, and
        // readFrom must keep that order.
        _os.write(iVideoWidth, 1);
        _os.write(iVideoHeight, 2);
        if (sVideoUrl != null) {
            _os.write(sVideoUrl, 3);
        }
        if (sVideoDuration != null) {
            _os.write(sVideoDuration, 4);
        }
        _os.write(lMomId, 5);
        _os.write(iVideoDirection, 6);
        if (sVideoUploadTime != null) {
            _os.write(sVideoUploadTime, 7);
        }
        _os.write(lVid, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Strings are read with no default, whereas the int and long reads below pass the current
        // value and keep it when their tag is missing.
        sImageUrl = _is.readString(0, false);
        iVideoWidth = _is.read(iVideoWidth, 1, false);
        iVideoHeight = _is.read(iVideoHeight, 2, false);
        sVideoUrl = _is.readString(3, false);
        sVideoDuration = _is.readString(4, false);
        lMomId = _is.read(lMomId, 5, false);
        iVideoDirection = _is.read(iVideoDirection, 6, false);
        sVideoUploadTime = _is.readString(7, false);
        // lVid is the last tag, 8, matching the final write in writeTo.
        lVid = _is.read(lVid, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iVideoWidth, "iVideoWidth");
        _ds.display(iVideoHeight, "iVideoHeight");
        _ds.display(sVideoUrl, "sVideoUrl");
        _ds.display(sVideoDuration, "sVideoDuration");
        _ds.display(lMomId, "lMomId");
        _ds.display(iVideoDirection, "iVideoDirection");
        _ds.display(sVideoUploadTime, "sVideoUploadTime");
        _ds.display(lVid, "lVid");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoInfo t = (VideoInfo) o;
        // All nine fields must match in tag order, and the first mismatch ends the comparison.
        return JceUtil.equals(sImageUrl, t.sImageUrl)
                && JceUtil.equals(iVideoWidth, t.iVideoWidth)
                && JceUtil.equals(iVideoHeight, t.iVideoHeight)
                && JceUtil.equals(sVideoUrl, t.sVideoUrl)
                && JceUtil.equals(sVideoDuration, t.sVideoDuration)
                && JceUtil.equals(lMomId, t.lMomId)
                && JceUtil.equals(iVideoDirection, t.iVideoDirection)
                && JceUtil.equals(sVideoUploadTime, t.sVideoUploadTime)
                && JceUtil.equals(lVid, t.lVid);
    }

    @Override
    public int hashCode() {
        // The nine field hashes are folded by Arrays.hashCode in tag order, multiplying by 31 at
        // each step, so this matches the equals field list.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sImageUrl), JceUtil.hashCode(iVideoWidth), JceUtil.hashCode(iVideoHeight), JceUtil.hashCode(sVideoUrl), JceUtil.hashCode(sVideoDuration), JceUtil.hashCode(lMomId), JceUtil.hashCode(iVideoDirection), JceUtil.hashCode(sVideoUploadTime), JceUtil.hashCode(lVid)});
    }
}
