/*
 * Carries one string, sSignature, under Jce tag 0. writeTo omits it when it is null, readFrom
 * reads it as optional, and equals and hashCode depend only on it.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response VodSignatureRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class VodSignatureRsp extends JceStruct implements Cloneable {

    public String sSignature = "";

    public VodSignatureRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null signature produces an empty encoding with no tags at all, because this is the
        // only field.
        if (sSignature != null) {
            _os.write(sSignature, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // No default is passed here, so the result for a missing tag comes from the stream, not
        // from the empty-string initializer.
        sSignature = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sSignature, "sSignature");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VodSignatureRsp t = (VodSignatureRsp) o;
        return JceUtil.equals(sSignature, t.sSignature);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode of one element gives 31 plus JceUtil's hash of sSignature.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sSignature)});
    }
}
