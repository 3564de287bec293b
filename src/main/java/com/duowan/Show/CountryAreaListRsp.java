/*
 * Carries a list of CountryCodeRsp structs under JCE tag 0. writeTo emits it when non-null,
 * readFrom decodes it against a static one-element template list, and display prints it.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class CountryAreaListRsp extends JceStruct implements Cloneable {
    static ArrayList<CountryCodeRsp> cache_vCountryList;

    public ArrayList<CountryCodeRsp> vCountryList = null;

    public CountryAreaListRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vCountryList != null) {
            _os.write(vCountryList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vCountryList == null) {
            cache_vCountryList = new ArrayList<CountryCodeRsp>();
            // The dummy CountryCodeRsp tells the stream which struct type each list element is;
            // the template is built on the first read and reused by every instance afterwards.
            cache_vCountryList.add(new CountryCodeRsp());
        }
        this.vCountryList = (ArrayList<CountryCodeRsp>) _is.read(cache_vCountryList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vCountryList, "vCountryList");
    }
}
