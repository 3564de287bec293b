/*
 * Response wrapping a single list of CommentInfo under JCE tag 0. A null list is left out when
 * writing. readFrom decodes the list with a static template that holds one CommentInfo, built on
 * the first call, so the reader knows the element type.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

public class GetCommentListRsp extends JceStruct implements Cloneable {
    public ArrayList<CommentInfo> vComment = null;

    public GetCommentListRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vComment != null) {
            _os.write(vComment, 0);
        }
    }

    static ArrayList<CommentInfo> cache_vComment;

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vComment == null) {
            cache_vComment = new ArrayList<CommentInfo>();
            cache_vComment.add(new CommentInfo());
        }
        this.vComment = (ArrayList<CommentInfo>) _is.read(cache_vComment, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vComment, "vComment");
    }
}
