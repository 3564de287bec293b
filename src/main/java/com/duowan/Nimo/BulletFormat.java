/*
 * A Jce struct of five int format settings stored at tags 0 to 4 in declaration order, with a
 * constructor that sets all five at once.
 */
package com.duowan.Nimo;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class BulletFormat extends JceStruct implements Cloneable {
    /**
     * Each field starts at 0, and the codes are passed through without range checks.
     */
    public int iFontColor = 0;
    public int iFontSize = 0;
    public int iTextSpeed = 0;
    public int iTransitionType = 0;
    public int iPopupStyle = 0;

    public BulletFormat() {
    }

    public BulletFormat(int iFontColor, int iFontSize, int iTextSpeed, int iTransitionType, int iPopupStyle) {
        this.iFontColor = iFontColor;
        this.iFontSize = iFontSize;
        this.iTextSpeed = iTextSpeed;
        this.iTransitionType = iTransitionType;
        this.iPopupStyle = iPopupStyle;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // All five ints are always written, zeros included, because primitives have no null to
        // skip; the tag numbers must match those in readFrom.
        _os.write(iFontColor, 0);
        _os.write(iFontSize, 1);
        _os.write(iTextSpeed, 2);
        _os.write(iTransitionType, 3);
        _os.write(iPopupStyle, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the field's current value as the default for a missing optional tag, so
        // an absent tag keeps what the object already held.
        this.iFontColor = _is.read(iFontColor, 0, false);
        this.iFontSize = _is.read(iFontSize, 1, false);
        this.iTextSpeed = _is.read(iTextSpeed, 2, false);
        this.iTransitionType = _is.read(iTransitionType, 3, false);
        this.iPopupStyle = _is.read(iPopupStyle, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Renders each field with its name at the given indent level for debug output.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iFontColor, "iFontColor");
        _ds.display(iFontSize, "iFontSize");
        _ds.display(iTextSpeed, "iTextSpeed");
        _ds.display(iTransitionType, "iTransitionType");
        _ds.display(iPopupStyle, "iPopupStyle");
    }
}
