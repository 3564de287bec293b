/*
 * Encodes a response of twelve fields as tags 0 to 11: an error code, a country code, paired daily
 * and weekly ints, and two optional NrAnchorAwardNotice structs. Each notice is preceded in the
 * tag order by an int field. Each notice also has its own static template, used when readFrom
 * decodes it. writeTo and readFrom walk the tags in the same ascending order, and equals, hashCode
 * and display cover every field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce response QueryNrInfoRsp: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class QueryNrInfoRsp extends JceStruct implements Cloneable {

    public int iErrCode = 0;
    public String sCountryCode = "";
    public int isDailyRank = 0;
    public int isWeeklyRank = 0;
    public int iDailyCd = 0;
    public int iWeeklyCd = 0;
    public int iDailyPos = 0;
    public int iWeeklyPos = 0;
    /**
     * This int at tag 8 sits directly before the daily notice at tag 9. The code sets no link
     * between the two, so a notice can be present whatever this value is.
     */
    public int isDailyAwardNotice = 0;
    /**
     * Omitted from the stream while null. readFrom assigns whatever the stream returns for tag 9.
     */
    public NrAnchorAwardNotice tDailyAwardNotice = null;
    public int isWeeklyAwardNotice = 0;
    public NrAnchorAwardNotice tWeeklyAwardNotice = null;

    public QueryNrInfoRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each daily/weekly pair takes adjacent tags, daily first: isDailyRank 2 and isWeeklyRank
        // 3, iDailyCd 4 and iWeeklyCd 5, iDailyPos 6 and iWeeklyPos 7.
        _os.write(iErrCode, 0);
        if (sCountryCode != null) {
            _os.write(sCountryCode, 1);
        }
        _os.write(isDailyRank, 2);
        _os.write(isWeeklyRank, 3);
        _os.write(iDailyCd, 4);
        _os.write(iWeeklyCd, 5);
        _os.write(iDailyPos, 6);
        _os.write(iWeeklyPos, 7);
        _os.write(isDailyAwardNotice, 8);
        if (tDailyAwardNotice != null) {
            _os.write(tDailyAwardNotice, 9);
        }
        _os.write(isWeeklyAwardNotice, 10);
        if (tWeeklyAwardNotice != null) {
            _os.write(tWeeklyAwardNotice, 11);
        }
    }

    /**
     * There are two separate static templates, one per notice tag. Each is created on the first
     * readFrom and then shared by all instances.
     */
    static NrAnchorAwardNotice cache_tDailyAwardNotice;
    static NrAnchorAwardNotice cache_tWeeklyAwardNotice;

    @Override
    public void readFrom(JceInputStream _is) {
        iErrCode = _is.read(iErrCode, 0, false);
        sCountryCode = _is.readString(1, false);
        isDailyRank = _is.read(isDailyRank, 2, false);
        isWeeklyRank = _is.read(isWeeklyRank, 3, false);
        iDailyCd = _is.read(iDailyCd, 4, false);
        iWeeklyCd = _is.read(iWeeklyCd, 5, false);
        iDailyPos = _is.read(iDailyPos, 6, false);
        iWeeklyPos = _is.read(iWeeklyPos, 7, false);
        isDailyAwardNotice = _is.read(isDailyAwardNotice, 8, false);
        if (cache_tDailyAwardNotice == null) {
            cache_tDailyAwardNotice = new NrAnchorAwardNotice();
        }
        // Decodes the daily notice, using the template only to supply its type. The weekly notice
        // below follows the same pattern at tag 11.
        tDailyAwardNotice = (NrAnchorAwardNotice) _is.read(cache_tDailyAwardNotice, 9, false);
        isWeeklyAwardNotice = _is.read(isWeeklyAwardNotice, 10, false);
        if (cache_tWeeklyAwardNotice == null) {
            cache_tWeeklyAwardNotice = new NrAnchorAwardNotice();
        }
        tWeeklyAwardNotice = (NrAnchorAwardNotice) _is.read(cache_tWeeklyAwardNotice, 11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iErrCode, "iErrCode");
        _ds.display(sCountryCode, "sCountryCode");
        _ds.display(isDailyRank, "isDailyRank");
        _ds.display(isWeeklyRank, "isWeeklyRank");
        _ds.display(iDailyCd, "iDailyCd");
        _ds.display(iWeeklyCd, "iWeeklyCd");
        _ds.display(iDailyPos, "iDailyPos");
        _ds.display(iWeeklyPos, "iWeeklyPos");
        _ds.display(isDailyAwardNotice, "isDailyAwardNotice");
        _ds.display(tDailyAwardNotice, "tDailyAwardNotice");
        _ds.display(isWeeklyAwardNotice, "isWeeklyAwardNotice");
        _ds.display(tWeeklyAwardNotice, "tWeeklyAwardNotice");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        QueryNrInfoRsp t = (QueryNrInfoRsp) o;
        return JceUtil.equals(iErrCode, t.iErrCode)
                && JceUtil.equals(sCountryCode, t.sCountryCode)
                && JceUtil.equals(isDailyRank, t.isDailyRank)
                && JceUtil.equals(isWeeklyRank, t.isWeeklyRank)
                && JceUtil.equals(iDailyCd, t.iDailyCd)
                && JceUtil.equals(iWeeklyCd, t.iWeeklyCd)
                && JceUtil.equals(iDailyPos, t.iDailyPos)
                && JceUtil.equals(iWeeklyPos, t.iWeeklyPos)
                && JceUtil.equals(isDailyAwardNotice, t.isDailyAwardNotice)
                && JceUtil.equals(tDailyAwardNotice, t.tDailyAwardNotice)
                && JceUtil.equals(isWeeklyAwardNotice, t.isWeeklyAwardNotice)
                && JceUtil.equals(tWeeklyAwardNotice, t.tWeeklyAwardNotice);
    }

    @Override
    public int hashCode() {
        // Folds the twelve field hashes in declaration order. Two objects that are equal by equals
        // give the same list of hashes and so the same result.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iErrCode), JceUtil.hashCode(sCountryCode), JceUtil.hashCode(isDailyRank), JceUtil.hashCode(isWeeklyRank), JceUtil.hashCode(iDailyCd), JceUtil.hashCode(iWeeklyCd), JceUtil.hashCode(iDailyPos), JceUtil.hashCode(iWeeklyPos), JceUtil.hashCode(isDailyAwardNotice), JceUtil.hashCode(tDailyAwardNotice), JceUtil.hashCode(isWeeklyAwardNotice), JceUtil.hashCode(tWeeklyAwardNotice)});
    }
}
