/*
 * Wraps a single DiceResult under Jce tag 0 as a response. writeTo omits it when it is null, and
 * readFrom decodes it through a shared DiceResult template.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response PlayDiceRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class PlayDiceRsp extends JceStruct implements Cloneable {

    public DiceResult tResult = null;

    public PlayDiceRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tResult != null) {
            _os.write(tResult, 0);
        }
    }

    /**
     * Created once, on the first readFrom, and shared by all instances. The reader uses it as the
     * type to decode tag 0 into.
     */
    static DiceResult cache_tResult;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tResult == null) {
            cache_tResult = new DiceResult();
        }
        tResult = (DiceResult) _is.read(cache_tResult, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tResult, "tResult");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PlayDiceRsp t = (PlayDiceRsp) o;
        // Equality rests entirely on tResult, as does the hash below.
        return JceUtil.equals(tResult, t.tResult);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tResult)});
    }
}
