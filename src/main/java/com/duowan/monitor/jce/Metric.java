/*
 * A Jce struct of one measurement: namespace and name under tags 0 and 1, timestamp under 2, value
 * under 3, an EUnit code under 4 and a Dimension list under 5. Unlike Dimension and Field, writeTo
 * passes the strings as they are, and it leaves out tag 5 when the list is null.
 */
package com.duowan.monitor.jce;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

/** One measured value of a named metric, with its unit and dimensions. */
public final class Metric extends JceStruct {
    public String sNamespace = "";
    public String sMetricName = "";
    public long iTS;
    public double fValue;
    public int eUnit;
    public ArrayList<Dimension> vDimension = new ArrayList<>();

    public void setVDimension(ArrayList<Dimension> vDimension) {
        this.vDimension = vDimension;
    }

    public ArrayList<Dimension> getVDimension() {
        return vDimension;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sNamespace, 0);
        os.write(sMetricName, 1);
        os.write(iTS, 2);
        os.write(fValue, 3);
        os.write(eUnit, 4);
        if (vDimension != null) {
            os.write(vDimension, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        sNamespace = is.readString(0, false);
        sMetricName = is.readString(1, false);
        iTS = is.read(iTS, 2, false);
        fValue = is.read(fValue, 3, false);
        eUnit = is.read(eUnit, 4, false);
        // The single Dimension in this list shows the reader the element type; vDimension becomes
        // whatever the reader returns.
        ArrayList<Dimension> proto = new ArrayList<>();
        proto.add(new Dimension());
        vDimension = (ArrayList<Dimension>) is.read(proto, 5, false);
    }
}
