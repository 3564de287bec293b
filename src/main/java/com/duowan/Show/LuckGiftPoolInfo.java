/*
 * Has the same single-field shape: lPoolSize is written and read at tag 0 and displayed by name,
 * and the class holds no other state.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LuckGiftPoolInfo extends JceStruct implements Cloneable {
    public long lPoolSize = 0;

    public LuckGiftPoolInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lPoolSize, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing lPoolSize as the default keeps its prior value when the stream lacks tag 0.
        this.lPoolSize = _is.read(lPoolSize, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lPoolSize, "lPoolSize");
    }
}
