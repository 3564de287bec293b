/*
 * Holds the reply to posting a comment on a moment: an int result under tag 0 and a comment struct
 * under tag 1. writeTo encodes them, readFrom decodes them and display renders them.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class PostMomCommentRsp extends JceStruct implements Cloneable {
    public int iRet = 0;
    public CommentInfo tComment = null;

    public PostMomCommentRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        if (tComment != null) {
            _os.write(tComment, 1);
        }
    }

    /**
     * Created once and shared by all instances, it only shows the stream which type to decode for
     * tag 1.
     */
    static CommentInfo cache_tComment;

    @Override
    public void readFrom(JceInputStream _is) {
        this.iRet = _is.read(iRet, 0, false);
        if (cache_tComment == null) {
            cache_tComment = new CommentInfo();
        }
        this.tComment = (CommentInfo) _is.read(cache_tComment, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRet, "iRet");
        _ds.display(tComment, "tComment");
    }
}
