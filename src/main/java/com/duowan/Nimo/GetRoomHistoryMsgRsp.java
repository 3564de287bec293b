/*
 * Response carrying a list of MessageNotice at tag 0. writeTo skips a null list, and readFrom
 * decodes the list element by element using a shared template.
 */
package com.duowan.Nimo;

import com.duowan.Show.MessageNotice;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetRoomHistoryMsgRsp extends JceStruct implements Cloneable {
    /**
     * Seeded with one empty MessageNotice the first time readFrom runs and then reused, so later
     * reads skip the allocation.
     */
    static ArrayList<MessageNotice> cache_vMsg;

    public ArrayList<MessageNotice> vMsg = null;

    public GetRoomHistoryMsgRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vMsg != null) {
            _os.write(vMsg, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vMsg == null) {
            cache_vMsg = new ArrayList<MessageNotice>();
            cache_vMsg.add(new MessageNotice());
        }
        // Tag 0 is optional; the decoded object is cast back to the list type.
        this.vMsg = (ArrayList<MessageNotice>) _is.read(cache_vMsg, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vMsg, "vMsg");
    }
}
