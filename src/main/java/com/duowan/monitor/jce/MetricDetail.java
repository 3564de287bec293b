/*
 * Serializes one metric record in the JCE format. writeTo writes the name, timestamp, dimension
 * list, field list and extra-log list under tags 0 to 4, and readFrom reads them back under the
 * same tags, so the two methods must change together. The full constructor keeps the caller's
 * lists themselves, not copies.
 */
package com.duowan.monitor.jce;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.List;

/** A metric given by its fields and dimensions, with extra log dimensions. */
public final class MetricDetail extends JceStruct {
    public String sMetricName = "";
    public long iTS;
    public List<Dimension> vDimension = new ArrayList<>();
    public List<Field> vFiled = new ArrayList<>();
    public List<Dimension> vExLog = new ArrayList<>();

    public MetricDetail() {
    }

    public MetricDetail(String sMetricName, long iTS, List<Dimension> vDimension, List<Field> vFiled, List<Dimension> vExLog) {
        this.sMetricName = sMetricName;
        this.iTS = iTS;
        this.vDimension = vDimension;
        this.vFiled = vFiled;
        this.vExLog = vExLog;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sMetricName, 0);
        os.write(iTS, 1);
        // A null list is left out of the stream; the name and timestamp are written every time.
        if (vDimension != null) os.write(vDimension, 2);
        if (vFiled != null) os.write(vFiled, 3);
        if (vExLog != null) os.write(vExLog, 4);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        sMetricName = is.readString(0, false);
        iTS = is.read(iTS, 1, false);
        // Each one-element list is the template that read uses to learn the element type. The one
        // Dimension template serves both tag 2 and tag 4, and the result of each read replaces the
        // field.
        ArrayList<Dimension> d = new ArrayList<>();
        d.add(new Dimension());
        ArrayList<Field> f = new ArrayList<>();
        f.add(new Field());
        vDimension = (List<Dimension>) is.read(d, 2, false);
        vFiled = (List<Field>) is.read(f, 3, false);
        vExLog = (List<Dimension>) is.read(d, 4, false);
    }
}
