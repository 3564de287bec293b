/*
 * Wraps a single icon string as a Jce struct under tag 0, and PropsItem nests this struct under
 * its own tag 5. writeTo skips a null icon, and equals and hashCode both depend only on that
 * string.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct PropsPhoneResource: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PropsPhoneResource extends JceStruct implements Cloneable {

    public String sIcon = "";

    public PropsPhoneResource() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sIcon != null) {
            _os.write(sIcon, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        sIcon = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sIcon, "sIcon");
    }

    /**
     * Two resources are equal when their icon strings match through JceUtil. hashCode hashes the
     * same field, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PropsPhoneResource t = (PropsPhoneResource) o;
        return JceUtil.equals(sIcon, t.sIcon);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sIcon)});
    }
}
