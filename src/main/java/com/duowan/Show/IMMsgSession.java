/*
 * Jce struct describing a session that holds a list of IMMsgItem entries plus lId, iRelation,
 * iSessionType, sTitle, sIcon and iLevel. writeTo encodes each field under fixed tags 0 through 6,
 * and readFrom decodes the same tags with none required. Both methods must keep matching tag
 * numbers for data exchanged with other peers. display prints every field by name. The static list
 * cache is shared by all instances and is built on the first read.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class IMMsgSession extends JceStruct implements Cloneable {
    /**
     * Prototype list holding one empty IMMsgItem; the Jce reader uses that element to know what
     * type to decode list entries into. It is built lazily on the first readFrom and shared by all
     * instances.
     */
    static ArrayList<IMMsgItem> cache_vMsgItem;

    public ArrayList<IMMsgItem> vMsgItem = null;
    public long lId = 0;
    public int iRelation = 0;
    public int iSessionType = 0;
    public String sTitle = "";
    public String sIcon = "";
    public int iLevel = 0;

    public IMMsgSession() {
    }

    public ArrayList<IMMsgItem> getVMsgItem() {
        return vMsgItem;
    }

    public long getLId() {
        return lId;
    }

    public int getIRelation() {
        return iRelation;
    }

    public int getISessionType() {
        return iSessionType;
    }

    public String getSTitle() {
        return sTitle;
    }

    public String getSIcon() {
        return sIcon;
    }

    public int getILevel() {
        return iLevel;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null list and string fields are left out of the output, so the reader sees those tags as
        // absent.
        if (vMsgItem != null) {
            _os.write(vMsgItem, 0);
        }
        _os.write(lId, 1);
        _os.write(iRelation, 2);
        _os.write(iSessionType, 3);
        if (sTitle != null) {
            _os.write(sTitle, 4);
        }
        if (sIcon != null) {
            _os.write(sIcon, 5);
        }
        _os.write(iLevel, 6);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vMsgItem == null) {
            cache_vMsgItem = new ArrayList<IMMsgItem>();
            cache_vMsgItem.add(new IMMsgItem());
        }
        this.vMsgItem = (ArrayList<IMMsgItem>) _is.read(cache_vMsgItem, 0, false);
        this.lId = _is.read(lId, 1, false);
        this.iRelation = _is.read(iRelation, 2, false);
        this.iSessionType = _is.read(iSessionType, 3, false);
        this.sTitle = _is.readString(4, false);
        this.sIcon = _is.readString(5, false);
        this.iLevel = _is.read(iLevel, 6, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vMsgItem, "vMsgItem");
        _ds.display(lId, "lId");
        _ds.display(iRelation, "iRelation");
        _ds.display(iSessionType, "iSessionType");
        _ds.display(sTitle, "sTitle");
        _ds.display(sIcon, "sIcon");
        _ds.display(iLevel, "iLevel");
    }
}
