/*
 * Response wrapping one list of LuckGiftPoolInfo under JCE tag 0. A null list is not written. On
 * read, a static template list holding one default LuckGiftPoolInfo, created the first time
 * readFrom runs, tells the stream which element type to decode, and the decoded list is cast back
 * to its generic type.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class GetLuckGiftPoolInfoRsp extends JceStruct implements Cloneable {
    static ArrayList<LuckGiftPoolInfo> cache_vPoolInfoList;

    public ArrayList<LuckGiftPoolInfo> vPoolInfoList = null;

    public GetLuckGiftPoolInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (vPoolInfoList != null) {
            _os.write(vPoolInfoList, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vPoolInfoList == null) {
            cache_vPoolInfoList = new ArrayList<LuckGiftPoolInfo>();
            cache_vPoolInfoList.add(new LuckGiftPoolInfo());
        }
        // This unchecked cast is the one the method-level @SuppressWarnings covers.
        this.vPoolInfoList = (ArrayList<LuckGiftPoolInfo>) _is.read(cache_vPoolInfoList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vPoolInfoList, "vPoolInfoList");
    }
}
