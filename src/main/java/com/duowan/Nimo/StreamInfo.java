/*
 * Describes a stream by two codec strings and four ints, with setters to fill it and JCE methods
 * to move it over the wire. writeTo emits tags 0 to 5, readFrom reads them back from the same
 * tags, and display prints each field by name.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class StreamInfo extends JceStruct implements Cloneable {
    public String sAudioCode = "";
    public String sVideoCode = "";
    public int iWidth = 0;
    public int iHeight = 0;
    public int iFrameRate = 0;
    public int iBandWidth = 0;

    public StreamInfo() {
    }

    public void setSAudioCode(String sAudioCode) {
        this.sAudioCode = sAudioCode;
    }

    public void setSVideoCode(String sVideoCode) {
        this.sVideoCode = sVideoCode;
    }

    public void setIWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public void setIHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    public void setIFrameRate(int iFrameRate) {
        this.iFrameRate = iFrameRate;
    }

    public void setIBandWidth(int iBandWidth) {
        this.iBandWidth = iBandWidth;
    }

    /**
     * The two strings are written only when non-null, so a null codec leaves its tag out of the
     * encoding. The four ints are always written, even when 0.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (sAudioCode != null) {
            _os.write(sAudioCode, 0);
        }
        if (sVideoCode != null) {
            _os.write(sVideoCode, 1);
        }
        _os.write(iWidth, 2);
        _os.write(iHeight, 3);
        _os.write(iFrameRate, 4);
        _os.write(iBandWidth, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // readString gets no fallback argument, unlike the int reads below, so an absent string
        // tag does not fall back to the field's empty initializer.
        this.sAudioCode = _is.readString(0, false);
        this.sVideoCode = _is.readString(1, false);
        this.iWidth = _is.read(iWidth, 2, false);
        this.iHeight = _is.read(iHeight, 3, false);
        this.iFrameRate = _is.read(iFrameRate, 4, false);
        this.iBandWidth = _is.read(iBandWidth, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sAudioCode, "sAudioCode");
        _ds.display(sVideoCode, "sVideoCode");
        _ds.display(iWidth, "iWidth");
        _ds.display(iHeight, "iHeight");
        _ds.display(iFrameRate, "iFrameRate");
        _ds.display(iBandWidth, "iBandWidth");
    }
}
