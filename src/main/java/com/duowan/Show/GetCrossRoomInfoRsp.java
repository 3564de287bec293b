/*
 * Holds a server time, durations and start times for two phases, an isPunish int, a status, two
 * background URL strings, a long room id and a JSON string, and converts them to and from JCE. The
 * eleven fields map to tags 0 to 10 in declaration order. writeTo drops the three strings when
 * null and always writes the numeric fields. readFrom reads the same tags as optional, and display
 * prints them in the same order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetCrossRoomInfoRsp extends JceStruct implements Cloneable {
    public int iCurrServerTime = 0;
    public int iDurTime = 0;
    public int iPkStartTime = 0;
    public int iPunDurTime = 0;
    public int iPunStartTime = 0;
    /**
     * isPunish is declared as an int, not a boolean, so it is encoded as an integer under tag 5.
     */
    public int isPunish = 0;
    public int iStatus = 0;
    public String sCrossBackgroundUrl = "";
    public String sPkBackgroundUrl = "";
    public long lCrossRoomId = 0;
    public String sJson = "";

    public GetCrossRoomInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iCurrServerTime, 0);
        _os.write(iDurTime, 1);
        _os.write(iPkStartTime, 2);
        _os.write(iPunDurTime, 3);
        _os.write(iPunStartTime, 4);
        _os.write(isPunish, 5);
        _os.write(iStatus, 6);
        if (sCrossBackgroundUrl != null) {
            _os.write(sCrossBackgroundUrl, 7);
        }
        if (sPkBackgroundUrl != null) {
            _os.write(sPkBackgroundUrl, 8);
        }
        // The long room id sits between the string tags 8 and 10, so tags are not grouped by type.
        // A new field needs an unused tag, such as 11, so that existing tags keep their meaning.
        _os.write(lCrossRoomId, 9);
        if (sJson != null) {
            _os.write(sJson, 10);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iCurrServerTime = _is.read(iCurrServerTime, 0, false);
        this.iDurTime = _is.read(iDurTime, 1, false);
        this.iPkStartTime = _is.read(iPkStartTime, 2, false);
        this.iPunDurTime = _is.read(iPunDurTime, 3, false);
        this.iPunStartTime = _is.read(iPunStartTime, 4, false);
        this.isPunish = _is.read(isPunish, 5, false);
        this.iStatus = _is.read(iStatus, 6, false);
        this.sCrossBackgroundUrl = _is.readString(7, false);
        this.sPkBackgroundUrl = _is.readString(8, false);
        this.lCrossRoomId = _is.read(lCrossRoomId, 9, false);
        this.sJson = _is.readString(10, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iCurrServerTime, "iCurrServerTime");
        _ds.display(iDurTime, "iDurTime");
        _ds.display(iPkStartTime, "iPkStartTime");
        _ds.display(iPunDurTime, "iPunDurTime");
        _ds.display(iPunStartTime, "iPunStartTime");
        _ds.display(isPunish, "isPunish");
        _ds.display(iStatus, "iStatus");
        _ds.display(sCrossBackgroundUrl, "sCrossBackgroundUrl");
        _ds.display(sPkBackgroundUrl, "sPkBackgroundUrl");
        _ds.display(lCrossRoomId, "lCrossRoomId");
        _ds.display(sJson, "sJson");
    }
}
