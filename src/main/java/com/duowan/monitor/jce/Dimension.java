/*
 * A Jce struct of two strings under tags 0 and 1. writeTo sends a null field as an empty string,
 * so both tags are always written. readFrom reads both tags as not required.
 */
package com.duowan.monitor.jce;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/** A named string value that a metric is broken down by. */
public final class Dimension extends JceStruct {
    public String sName = "";
    public String sValue = "";

    public Dimension() {
    }

    public Dimension(String sName, String sValue) {
        this.sName = sName;
        this.sValue = sValue;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sName == null ? "" : sName, 0);
        os.write(sValue == null ? "" : sValue, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sName = is.readString(0, false);
        sValue = is.readString(1, false);
    }
}
