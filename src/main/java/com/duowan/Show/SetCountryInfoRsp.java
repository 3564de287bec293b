/*
 * Empty Jce response with no fields: writeTo and readFrom do nothing, and equality depends only on
 * the exact class.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response SetCountryInfoRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SetCountryInfoRsp extends JceStruct implements Cloneable {

    public SetCountryInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Every non-null object of exactly this class equals this one, so hashCode returns the
        // same 0 for all of them.
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
