/*
 * Holds one media entry as a Jce struct: a type code, optional image and video parts, an id and a
 * creation time, under tags 0 to 4. writeTo always emits the three numbers and emits the two
 * object parts only when they are set. readFrom reads the same tags in the same order, using the
 * current field values as defaults. equals, hashCode and display cover all five fields in tag
 * order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct PhotoObj: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PhotoObj extends JceStruct implements Cloneable {

    public int iType = 0;
    public ImageInfo imageInfo = null;
    public VideoInfo viderInfo = null;
    public long lId = 0;
    public long lCreateTime = 0;

    public PhotoObj() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Primitives have no null state, so tags 0, 3 and 4 are always present in the output, even
        // when their value is zero.
        _os.write(iType, 0);
        if (imageInfo != null) {
            _os.write(imageInfo, 1);
        }
        if (viderInfo != null) {
            _os.write(viderInfo, 2);
        }
        _os.write(lId, 3);
        _os.write(lCreateTime, 4);
    }

    /**
     * Static templates shared by all PhotoObj instances. Each is created lazily the first time any
     * instance is decoded, and the reader uses it to know what type to build for tags 1 and 2.
     */
    static ImageInfo cache_imageInfo;
    static VideoInfo cache_viderInfo;

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing iType as the default means a stream without tag 0 leaves the field at its
        // current value, which is 0 on a fresh object.
        iType = _is.read(iType, 0, false);
        if (cache_imageInfo == null) {
            cache_imageInfo = new ImageInfo();
        }
        imageInfo = (ImageInfo) _is.read(cache_imageInfo, 1, false);
        if (cache_viderInfo == null) {
            cache_viderInfo = new VideoInfo();
        }
        viderInfo = (VideoInfo) _is.read(cache_viderInfo, 2, false);
        lId = _is.read(lId, 3, false);
        lCreateTime = _is.read(lCreateTime, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
        _ds.display(imageInfo, "imageInfo");
        _ds.display(viderInfo, "viderInfo");
        _ds.display(lId, "lId");
        _ds.display(lCreateTime, "lCreateTime");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PhotoObj t = (PhotoObj) o;
        // Compares the same five fields that hashCode hashes, so equal objects get equal hash
        // codes. Comparing getClass means a subclass instance is never equal to a PhotoObj.
        return JceUtil.equals(iType, t.iType)
                && JceUtil.equals(imageInfo, t.imageInfo)
                && JceUtil.equals(viderInfo, t.viderInfo)
                && JceUtil.equals(lId, t.lId)
                && JceUtil.equals(lCreateTime, t.lCreateTime);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iType), JceUtil.hashCode(imageInfo), JceUtil.hashCode(viderInfo), JceUtil.hashCode(lId), JceUtil.hashCode(lCreateTime)});
    }
}
