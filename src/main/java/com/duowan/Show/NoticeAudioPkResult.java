/*
 * Carries a PkTeamScore struct and two integers through the Jce tagged format, at tags 0, 1 and 2,
 * with readFrom mirroring the writeTo order. A static PkTeamScore prototype, created on first read
 * and shared by all instances, tells the stream which struct type to decode at tag 0. equals and
 * hashCode span all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeAudioPkResult: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeAudioPkResult extends JceStruct implements Cloneable {

    public PkTeamScore tWinTeam = null;
    public int iResult = 0;
    public int iReason = 0;

    public NoticeAudioPkResult() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tWinTeam is omitted, while the two integers are always written, zero included.
        if (tWinTeam != null) {
            _os.write(tWinTeam, 0);
        }
        _os.write(iResult, 1);
        _os.write(iReason, 2);
    }

    /**
     * A shared sample instance used only to type the read of tag 0.
     */
    static PkTeamScore cache_tWinTeam;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tWinTeam == null) {
            cache_tWinTeam = new PkTeamScore();
        }
        tWinTeam = (PkTeamScore) _is.read(cache_tWinTeam, 0, false);
        iResult = _is.read(iResult, 1, false);
        iReason = _is.read(iReason, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tWinTeam, "tWinTeam");
        _ds.display(iResult, "iResult");
        _ds.display(iReason, "iReason");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeAudioPkResult t = (NoticeAudioPkResult) o;
        return JceUtil.equals(tWinTeam, t.tWinTeam)
                && JceUtil.equals(iResult, t.iResult)
                && JceUtil.equals(iReason, t.iReason);
    }

    @Override
    public int hashCode() {
        // Equals 29791 + 961*h0 + 31*h1 + h2 for the three field hashes in tag order.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(tWinTeam), JceUtil.hashCode(iResult), JceUtil.hashCode(iReason)});
    }
}
