/*
 * Jce struct holding two doubles, dLat at tag 0 and dLng at tag 1, with a two-argument constructor
 * that sets both at once. Both are always written, and readFrom passes the current values as
 * fallbacks when a tag is absent.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LocationPos extends JceStruct implements Cloneable {
    public double dLat = 0;
    public double dLng = 0;

    public LocationPos() {
    }

    public LocationPos(double dLat, double dLng) {
        this.dLat = dLat;
        this.dLng = dLng;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(dLat, 0);
        _os.write(dLng, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.dLat = _is.read(dLat, 0, false);
        this.dLng = _is.read(dLng, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(dLat, "dLat");
        _ds.display(dLng, "dLng");
    }
}
