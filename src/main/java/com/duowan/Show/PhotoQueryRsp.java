/*
 * Returns a page count and a list of PhotoObj entries as a Jce response under tags 0 and 1. The
 * count is always written, and the list only when it is non-null. readFrom decodes the list using
 * a shared one-element sample list, so that each element is read as a PhotoObj.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce response PhotoQueryRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PhotoQueryRsp extends JceStruct implements Cloneable {

    public int iTotalPage = 0;
    public ArrayList<PhotoObj> vPhotoObjList = null;

    public PhotoQueryRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iTotalPage, 0);
        // A null list is omitted. An empty but non-null list still goes through write.
        if (vPhotoObjList != null) {
            _os.write(vPhotoObjList, 1);
        }
    }

    static ArrayList<PhotoObj> cache_vPhotoObjList;

    @Override
    public void readFrom(JceInputStream _is) {
        iTotalPage = _is.read(iTotalPage, 0, false);
        if (cache_vPhotoObjList == null) {
            cache_vPhotoObjList = new ArrayList<PhotoObj>();
            // The one sample PhotoObj tells the reader the element type. The list holding it is
            // created once and shared by all instances.
            cache_vPhotoObjList.add(new PhotoObj());
        }
        vPhotoObjList = (ArrayList<PhotoObj>) _is.read(cache_vPhotoObjList, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iTotalPage, "iTotalPage");
        _ds.display(vPhotoObjList, "vPhotoObjList");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PhotoQueryRsp t = (PhotoQueryRsp) o;
        // Lists are compared through JceUtil.equals, and only an object of exactly this class can
        // match.
        return JceUtil.equals(iTotalPage, t.iTotalPage)
                && JceUtil.equals(vPhotoObjList, t.vPhotoObjList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iTotalPage), JceUtil.hashCode(vPhotoObjList)});
    }
}
