/*
 * Holds a single int reward amount at JCE tag 0, which is always written.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class DailyActivityLevelRewardRsp extends JceStruct implements Cloneable {
    public int iRewardGold = 0;

    public DailyActivityLevelRewardRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRewardGold, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // This read is optional. When tag 0 is missing, iRewardGold keeps its current value, which
        // is 0 on a freshly constructed object.
        this.iRewardGold = _is.read(iRewardGold, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRewardGold, "iRewardGold");
    }
}
