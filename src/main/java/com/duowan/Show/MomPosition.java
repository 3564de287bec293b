/*
 * Holds a location as the strings sContory, sCity and sPoint plus two doubles, iLatitude and
 * iLongitude, at Jce tags 0 to 4. Write, read, display, equals and hashCode all cover the five
 * fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct MomPosition: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class MomPosition extends JceStruct implements Cloneable {

    public String sContory = "";
    /**
     * Both coordinates are doubles, so tags 1 and 2 are encoded as Jce floating-point values; a
     * fresh object holds 0.0 for each.
     */
    public double iLatitude = 0;
    public double iLongitude = 0;
    public String sCity = "";
    public String sPoint = "";

    public MomPosition() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (sContory != null) {
            _os.write(sContory, 0);
        }
        // The coordinates are always written, so 0.0 is sent explicitly and cannot be told apart
        // on the wire from a position that was never set.
        _os.write(iLatitude, 1);
        _os.write(iLongitude, 2);
        if (sCity != null) {
            _os.write(sCity, 3);
        }
        if (sPoint != null) {
            _os.write(sPoint, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        sContory = _is.readString(0, false);
        // A missing coordinate tag leaves the current value in place, whereas a missing string tag
        // is not defaulted from the field.
        iLatitude = _is.read(iLatitude, 1, false);
        iLongitude = _is.read(iLongitude, 2, false);
        sCity = _is.readString(3, false);
        sPoint = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sContory, "sContory");
        _ds.display(iLatitude, "iLatitude");
        _ds.display(iLongitude, "iLongitude");
        _ds.display(sCity, "sCity");
        _ds.display(sPoint, "sPoint");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomPosition t = (MomPosition) o;
        return JceUtil.equals(sContory, t.sContory)
                && JceUtil.equals(iLatitude, t.iLatitude)
                && JceUtil.equals(iLongitude, t.iLongitude)
                && JceUtil.equals(sCity, t.sCity)
                && JceUtil.equals(sPoint, t.sPoint);
    }

    @Override
    public int hashCode() {
        // The doubles go through JceUtil.hashCode before being packed into the int array, so all
        // five fields share one combining step.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sContory), JceUtil.hashCode(iLatitude), JceUtil.hashCode(iLongitude), JceUtil.hashCode(sCity), JceUtil.hashCode(sPoint)});
    }
}
