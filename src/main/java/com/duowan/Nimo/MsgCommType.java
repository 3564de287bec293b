/*
 * Tagged record of seven fields at tags 0 through 6: four strings, two ints and a string-to-string
 * map. writeTo emits them in tag order and skips any null string or map, readFrom decodes them in
 * the same order, and display lists them for logging. A new field has to be added to all three
 * methods under a new tag.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public class MsgCommType extends JceStruct implements Cloneable {
    /**
     * Template map with one empty key and value, created on the first read. The stream uses that
     * entry to learn the key and value types for tag 1.
     */
    static Map<String, String> cache_mAttribute;

    public String sBody = "";
    public Map<String, String> mAttribute = null;
    public int iMsgType = 0;
    public String sTitle = "";
    public String sPic = "";
    public int iActionType = 0;
    public String sAction = "";

    public MsgCommType() {
    }

    public String getSBody() {
        return sBody;
    }

    public Map<String, String> getMAttribute() {
        return mAttribute;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sBody != null) {
            _os.write(sBody, 0);
        }
        if (mAttribute != null) {
            _os.write(mAttribute, 1);
        }
        // The ints are written regardless of value, so tags 2 and 5 are always present.
        _os.write(iMsgType, 2);
        if (sTitle != null) {
            _os.write(sTitle, 3);
        }
        if (sPic != null) {
            _os.write(sPic, 4);
        }
        _os.write(iActionType, 5);
        if (sAction != null) {
            _os.write(sAction, 6);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.sBody = _is.readString(0, false);
        if (cache_mAttribute == null) {
            cache_mAttribute = new HashMap<String, String>();
            cache_mAttribute.put("", "");
        }
        // Tag 1 is optional; the decoded object is cast back to the map type.
        this.mAttribute = (Map<String, String>) _is.read(cache_mAttribute, 1, false);
        this.iMsgType = _is.read(iMsgType, 2, false);
        this.sTitle = _is.readString(3, false);
        this.sPic = _is.readString(4, false);
        this.iActionType = _is.read(iActionType, 5, false);
        this.sAction = _is.readString(6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sBody, "sBody");
        _ds.display(mAttribute, "mAttribute");
        _ds.display(iMsgType, "iMsgType");
        _ds.display(sTitle, "sTitle");
        _ds.display(sPic, "sPic");
        _ds.display(iActionType, "iActionType");
        _ds.display(sAction, "sAction");
    }
}
