/*
 * Message struct with three strings at tags 0 to 2 and a list of IMMsgCommAction at tag 3. The
 * full constructor stores the given values and the list reference without checks, and writeTo
 * skips any of the four that is null, so a null passed in leaves that tag out. readFrom reads the
 * strings first and then the list, matching the tag order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class IMMsgCommType extends JceStruct implements Cloneable {
    static ArrayList<IMMsgCommAction> cache_vAction;

    public String sTitle = "";
    public String sBody = "";
    public String sUrl = "";
    public ArrayList<IMMsgCommAction> vAction = null;

    public IMMsgCommType() {
    }

    public IMMsgCommType(String sTitle, String sBody, String sUrl, ArrayList<IMMsgCommAction> vAction) {
        this.sTitle = sTitle;
        this.sBody = sBody;
        this.sUrl = sUrl;
        this.vAction = vAction;
    }

    public String getSBody() {
        return sBody;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sTitle != null) {
            _os.write(sTitle, 0);
        }
        if (sBody != null) {
            _os.write(sBody, 1);
        }
        if (sUrl != null) {
            _os.write(sUrl, 2);
        }
        if (vAction != null) {
            _os.write(vAction, 3);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        this.sTitle = _is.readString(0, false);
        this.sBody = _is.readString(1, false);
        this.sUrl = _is.readString(2, false);
        // The template holds one IMMsgCommAction so the reader knows the element type; since that
        // type has no fields, the decoded elements hold no data.
        if (cache_vAction == null) {
            cache_vAction = new ArrayList<IMMsgCommAction>();
            cache_vAction.add(new IMMsgCommAction());
        }
        this.vAction = (ArrayList<IMMsgCommAction>) _is.read(cache_vAction, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sTitle, "sTitle");
        _ds.display(sBody, "sBody");
        _ds.display(sUrl, "sUrl");
        _ds.display(vAction, "vAction");
    }
}
