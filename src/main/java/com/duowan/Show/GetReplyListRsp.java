/*
 * Carries a list of CommentReply entries as tag 0 of a JCE struct; a null list is not written at
 * all, so the struct body can be empty.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

public class GetReplyListRsp extends JceStruct implements Cloneable {
    public ArrayList<CommentReply> vReplys = null;

    public GetReplyListRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vReplys != null) {
            _os.write(vReplys, 0);
        }
    }

    /**
     * Shared one-element template list, created on the first readFrom; the sample CommentReply
     * inside is what lets the stream know the element type when decoding tag 0.
     */
    static ArrayList<CommentReply> cache_vReplys;

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vReplys == null) {
            cache_vReplys = new ArrayList<CommentReply>();
            cache_vReplys.add(new CommentReply());
        }
        this.vReplys = (ArrayList<CommentReply>) _is.read(cache_vReplys, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vReplys, "vReplys");
    }
}
