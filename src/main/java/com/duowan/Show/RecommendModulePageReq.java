/*
 * Wraps a RecommendModuleReq at tag 0 together with an int page number at tag 1 as a Jce struct.
 * When the inner request is present, writeTo nests that request's own encoding under tag 0.
 * readFrom decodes it back using the static cache_tReqInfo, which is built once, shared across
 * instances and used only as the type template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request RecommendModulePageReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class RecommendModulePageReq extends JceStruct implements Cloneable {

    public RecommendModuleReq tReqInfo = null;
    public int iPage = 0;

    public RecommendModulePageReq() {
    }

    /**
     * Keeps the given reference as passed. A null tReqInfo is accepted and just omits tag 0 on
     * write.
     */
    public RecommendModulePageReq(RecommendModuleReq tReqInfo, int iPage) {
        this.tReqInfo = tReqInfo;
        this.iPage = iPage;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tReqInfo != null) {
            _os.write(tReqInfo, 0);
        }
        _os.write(iPage, 1);
    }

    static RecommendModuleReq cache_tReqInfo;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tReqInfo == null) {
            cache_tReqInfo = new RecommendModuleReq();
        }
        // The nested read goes through RecommendModuleReq.readFrom, so that struct's own tags 0 to
        // 13 sit inside tag 0 here.
        tReqInfo = (RecommendModuleReq) _is.read(cache_tReqInfo, 0, false);
        // iPage keeps its current value when tag 1 is missing.
        iPage = _is.read(iPage, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tReqInfo, "tReqInfo");
        _ds.display(iPage, "iPage");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecommendModulePageReq t = (RecommendModulePageReq) o;
        return JceUtil.equals(tReqInfo, t.tReqInfo)
                && JceUtil.equals(iPage, t.iPage);
    }

    @Override
    public int hashCode() {
        // For the hashes h0 of tReqInfo and h1 of iPage this is 961 + 31*h0 + h1.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tReqInfo), JceUtil.hashCode(iPage)});
    }
}
