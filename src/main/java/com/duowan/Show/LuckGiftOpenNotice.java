/*
 * Wraps a single long, lTotalPoolSize, as a Jce struct at tag 0; writeTo and readFrom mirror each
 * other and display prints the value by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class LuckGiftOpenNotice extends JceStruct implements Cloneable {
    public long lTotalPoolSize = 0;

    public LuckGiftOpenNotice() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lTotalPoolSize, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // If tag 0 is absent, the current value is kept, which is 0 on a freshly built object.
        this.lTotalPoolSize = _is.read(lTotalPoolSize, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lTotalPoolSize, "lTotalPoolSize");
    }
}
