/*
 * Response wrapping one list of SendHeartRes at tag 0; a null list is not written, so a response
 * with no list carries no fields at all.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetSendHeartResRsp extends JceStruct implements Cloneable {
    static ArrayList<SendHeartRes> cache_vRes;

    public ArrayList<SendHeartRes> vRes = null;

    public GetSendHeartResRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vRes != null) {
            _os.write(vRes, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // This one-element list is built once and shared by every instance; it only shows the
        // reader which element type to decode for tag 0.
        if (cache_vRes == null) {
            cache_vRes = new ArrayList<SendHeartRes>();
            cache_vRes.add(new SendHeartRes());
        }
        this.vRes = (ArrayList<SendHeartRes>) _is.read(cache_vRes, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vRes, "vRes");
    }
}
