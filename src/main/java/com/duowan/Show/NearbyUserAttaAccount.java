/*
 * Wraps a list of NearbyUserAccountItem entries as the only Jce field, at tag 0. writeTo skips the
 * list when null, and readFrom decodes it against a static one-element prototype list built on
 * first use.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Jce struct NearbyUserAttaAccount: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NearbyUserAttaAccount extends JceStruct implements Cloneable {

    /**
     * Null by default, so an untouched instance writes nothing; an empty list still writes tag 0.
     */
    public ArrayList<NearbyUserAccountItem> vAccount = null;

    public NearbyUserAttaAccount() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vAccount != null) {
            _os.write(vAccount, 0);
        }
    }

    static ArrayList<NearbyUserAccountItem> cache_vAccount;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // The prototype list holds a single NearbyUserAccountItem so the stream can take the
        // element type from its first entry; it is shared by every instance.
        if (cache_vAccount == null) {
            cache_vAccount = new ArrayList<NearbyUserAccountItem>();
            cache_vAccount.add(new NearbyUserAccountItem());
        }
        vAccount = (ArrayList<NearbyUserAccountItem>) _is.read(cache_vAccount, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vAccount, "vAccount");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NearbyUserAttaAccount t = (NearbyUserAttaAccount) o;
        return JceUtil.equals(vAccount, t.vAccount);
    }

    /**
     * With one field the result is 31 + h, where h is JceUtil's hash of the list.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vAccount)});
    }
}
