/*
 * Carries two integer counts at Jce tags 0 and 1, always written and read back in that order.
 * equals and hashCode compare and hash both counts.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeAudioPkTeamEvent: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeAudioPkTeamEvent extends JceStruct implements Cloneable {

    public int iRedTeamNum = 0;
    public int iBlueTeamNum = 0;

    public NoticeAudioPkTeamEvent() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Both ints are written even at zero, so a reader always sees tags 0 and 1 from this
        // writer.
        _os.write(iRedTeamNum, 0);
        _os.write(iBlueTeamNum, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // These tags must match writeTo. Swapping 0 and 1 here would silently exchange the two
        // counts with no error.
        iRedTeamNum = _is.read(iRedTeamNum, 0, false);
        iBlueTeamNum = _is.read(iBlueTeamNum, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iRedTeamNum, "iRedTeamNum");
        _ds.display(iBlueTeamNum, "iBlueTeamNum");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeAudioPkTeamEvent t = (NoticeAudioPkTeamEvent) o;
        return JceUtil.equals(iRedTeamNum, t.iRedTeamNum)
                && JceUtil.equals(iBlueTeamNum, t.iBlueTeamNum);
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as 961 + 31 * h0 + h1.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iRedTeamNum), JceUtil.hashCode(iBlueTeamNum)});
    }
}
