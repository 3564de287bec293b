// Stand-in for the transport SDK's monitor record (com.dallevex.data.MonitorReqData): a metric
// name and time with its dimensions, fields and extra log entries.
package com.dallevex.data;

import java.util.ArrayList;
import java.util.List;

public class MonitorReqData {
    public String sMetricName = "";
    public long iTS;
    public List<DimensionWrapper> vDimension = new ArrayList<>();
    public List<FieldWrapper> vField = new ArrayList<>();
    public List<DimensionWrapper> vExLog = new ArrayList<>();

    public static class DimensionWrapper {
        public String sName;
        public String sValue;

        public DimensionWrapper(String sName, String sValue) {
            this.sName = sName;
            this.sValue = sValue;
        }
    }

    public static class FieldWrapper {
        public String sName;
        public double fValue;

        public FieldWrapper(String sName, double fValue) {
            this.sName = sName;
            this.fValue = fValue;
        }
    }
}
