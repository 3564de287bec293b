/*
 * Carries one text field through the Jce tagged format: writeTo puts it under tag 0 and readFrom
 * takes it back from the same tag. equals and hashCode compare and hash by that field alone.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct NearbyUserAttaIntro: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NearbyUserAttaIntro extends JceStruct implements Cloneable {

    public String sContent = "";

    public NearbyUserAttaIntro() {
    }

    public String getSContent() {
        return sContent;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null sContent is left out of the stream entirely, so a reader finds no tag 0, which
        // readFrom allows because the read is marked not required.
        if (sContent != null) {
            _os.write(sContent, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        sContent = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sContent, "sContent");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NearbyUserAttaIntro t = (NearbyUserAttaIntro) o;
        return JceUtil.equals(sContent, t.sContent);
    }

    @Override
    public int hashCode() {
        // With one field the result is 31 plus the field's hash, because Arrays.hashCode starts at
        // 1 and multiplies by 31 before adding each element.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sContent)});
    }
}
