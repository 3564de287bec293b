/*
 * Wraps a single CountryCodeEntity as tag 0 of a response. Decoding goes through the static
 * cache_worldLang template, which the first readFrom makes and every instance then shares to tell
 * the stream which struct type to decode.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response WorldLangRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class WorldLangRsp extends JceStruct implements Cloneable {

    public CountryCodeEntity worldLang = null;

    public WorldLangRsp() {
    }

    public CountryCodeEntity getWorldLang() {
        return worldLang;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // When worldLang is null nothing is written at all, so the encoded response is empty.
        if (worldLang != null) {
            _os.write(worldLang, 0);
        }
    }

    /**
     * Shared by all WorldLangRsp instances and made once, on the first readFrom.
     */
    static CountryCodeEntity cache_worldLang;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_worldLang == null) {
            cache_worldLang = new CountryCodeEntity();
        }
        // Tag 0 is optional; the cast holds because the template passed in is a CountryCodeEntity.
        worldLang = (CountryCodeEntity) _is.read(cache_worldLang, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(worldLang, "worldLang");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WorldLangRsp t = (WorldLangRsp) o;
        return JceUtil.equals(worldLang, t.worldLang);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(worldLang)});
    }
}
