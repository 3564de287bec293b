/*
 * Jce struct holding an image URL with its width and height under tags 0, 1 and 2, plus a clone
 * that returns a field-by-field copy.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class ImageInfo extends JceStruct implements Cloneable {
    public String sImageUrl = "";
    public int iWidth = 0;
    public int iHeight = 0;

    public ImageInfo() {
    }

    /**
     * super.clone copies the fields one to one. The class implements Cloneable, so
     * CloneNotSupportedException cannot arise here and is turned into an AssertionError rather
     * than declared as a checked exception.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sImageUrl != null) {
            _os.write(sImageUrl, 0);
        }
        _os.write(iWidth, 1);
        _os.write(iHeight, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sImageUrl = _is.readString(0, false);
        this.iWidth = _is.read(iWidth, 1, false);
        this.iHeight = _is.read(iHeight, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sImageUrl, "sImageUrl");
        _ds.display(iWidth, "iWidth");
        _ds.display(iHeight, "iHeight");
    }
}
