/*
 * Request with a long id and an int value, written as JCE tags 0 and 1 and read back from the same
 * tags. display shows both by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class AddSignPermissionReq extends JceStruct implements Cloneable {
    public long lBussId = 0;
    public int iFinancialCustody = 0;

    public AddSignPermissionReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lBussId, 0);
        _os.write(iFinancialCustody, 1);
    }

    /**
     * Both reads are optional: an absent tag keeps the field's current value, which is 0 on a new
     * instance.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.lBussId = _is.read(lBussId, 0, false);
        this.iFinancialCustody = _is.read(iFinancialCustody, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lBussId, "lBussId");
        _ds.display(iFinancialCustody, "iFinancialCustody");
    }
}
