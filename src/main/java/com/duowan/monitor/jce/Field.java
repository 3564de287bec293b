/*
 * A Jce struct pairing a name under tag 0 with a double under tag 1. writeTo sends a null name as
 * an empty string, and readFrom reads both tags as not required.
 */
package com.duowan.monitor.jce;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/** A named number that a metric reports. */
public final class Field extends JceStruct {
    public String sName = "";
    public double fValue;

    public Field() {
    }

    public Field(String sName, double fValue) {
        this.sName = sName;
        this.fValue = fValue;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sName == null ? "" : sName, 0);
        os.write(fValue, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sName = is.readString(0, false);
        fValue = is.read(fValue, 1, false);
    }
}
