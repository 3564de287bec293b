/*
 * Carries an int operation type and a string-to-string parameter map as JCE tags 0 and 1. readFrom
 * mirrors writeTo and display prints both.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public class ActivityBroadcast extends JceStruct implements Cloneable {
    /**
     * Static sample map shared by all instances and built on the first read. The stream takes its
     * key and value types from its single entry, both of which are strings.
     */
    static Map<String, String> cache_mParamMap;

    public int iOperationType = 0;
    public Map<String, String> mParamMap = null;

    public ActivityBroadcast() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iOperationType, 0);
        // A null map is skipped, leaving tag 1 out of the encoding, while the int at tag 0 is
        // always written.
        if (mParamMap != null) {
            _os.write(mParamMap, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.iOperationType = _is.read(iOperationType, 0, false);
        if (cache_mParamMap == null) {
            cache_mParamMap = new HashMap<String, String>();
            cache_mParamMap.put("", "");
        }
        this.mParamMap = (Map<String, String>) _is.read(cache_mParamMap, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iOperationType, "iOperationType");
        _ds.display(mParamMap, "mParamMap");
    }
}
