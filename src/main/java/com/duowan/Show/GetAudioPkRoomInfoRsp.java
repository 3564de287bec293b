/*
 * Holds a set of red and blue team counts, numbers and scores plus a PK id, two timing ints, a
 * status and a comment, and converts them to and from the JCE tagged binary format. writeTo emits
 * the eleven fields under tags 0 through 10 in declaration order, and readFrom reads the same tags
 * back, so the two tag lists must stay in step for peers to agree. display renders the same fields
 * as indented text for logging.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class GetAudioPkRoomInfoRsp extends JceStruct implements Cloneable {
    public int iRedTeamCount = 0;
    public int iBlueTeamCount = 0;
    public long lPkId = 0;
    public int iRedTeamNum = 0;
    public int iBlueTeamNum = 0;
    public int iRedScore = 0;
    public int iBlueScore = 0;
    public int iPkTime = 0;
    public int iPunDurTime = 0;
    public int iStatus = 0;
    public String sComment = "";

    public GetAudioPkRoomInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iRedTeamCount, 0);
        _os.write(iBlueTeamCount, 1);
        _os.write(lPkId, 2);
        _os.write(iRedTeamNum, 3);
        _os.write(iBlueTeamNum, 4);
        _os.write(iRedScore, 5);
        _os.write(iBlueScore, 6);
        _os.write(iPkTime, 7);
        _os.write(iPunDurTime, 8);
        _os.write(iStatus, 9);
        // sComment is the only field here that can be null; a null comment is left out of the
        // stream instead of written, so a reader finds no tag 10.
        if (sComment != null) {
            _os.write(sComment, 10);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every field is read as optional (false), and each numeric read passes the field's
        // current value as its fallback; on a fresh object that value is 0.
        this.iRedTeamCount = _is.read(iRedTeamCount, 0, false);
        this.iBlueTeamCount = _is.read(iBlueTeamCount, 1, false);
        this.lPkId = _is.read(lPkId, 2, false);
        this.iRedTeamNum = _is.read(iRedTeamNum, 3, false);
        this.iBlueTeamNum = _is.read(iBlueTeamNum, 4, false);
        this.iRedScore = _is.read(iRedScore, 5, false);
        this.iBlueScore = _is.read(iBlueScore, 6, false);
        this.iPkTime = _is.read(iPkTime, 7, false);
        this.iPunDurTime = _is.read(iPunDurTime, 8, false);
        this.iStatus = _is.read(iStatus, 9, false);
        // readString takes no current value, unlike the numeric reads above, so sComment is set
        // only from what the stream holds at tag 10.
        this.sComment = _is.readString(10, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRedTeamCount, "iRedTeamCount");
        _ds.display(iBlueTeamCount, "iBlueTeamCount");
        _ds.display(lPkId, "lPkId");
        _ds.display(iRedTeamNum, "iRedTeamNum");
        _ds.display(iBlueTeamNum, "iBlueTeamNum");
        _ds.display(iRedScore, "iRedScore");
        _ds.display(iBlueScore, "iBlueScore");
        _ds.display(iPkTime, "iPkTime");
        _ds.display(iPunDurTime, "iPunDurTime");
        _ds.display(iStatus, "iStatus");
        _ds.display(sComment, "sComment");
    }
}
