/*
 * Carries an int result, two nested PkRoomScore records and three numbers, encoded as JCE tags 0
 * to 5. readFrom decodes the nested records through two static templates, which are created on the
 * first read and shared by every instance. equals and hashCode cover all six fields, and JceUtil
 * compares the nested records.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticePkOverResult: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticePkOverResult extends JceStruct implements Cloneable {

    public int iResult = 0;
    public PkRoomScore tRedUser = null;
    public PkRoomScore tBlueUser = null;
    public long lPkId = 0;
    public int iPkBoxLevel = 0;
    public int iRewardRate = 0;

    public NoticePkOverResult() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iResult, 0);
        // A null nested record is skipped, so the stream simply has no tag 1 or 2. readFrom reads
        // both of those tags as not required.
        if (tRedUser != null) {
            _os.write(tRedUser, 1);
        }
        if (tBlueUser != null) {
            _os.write(tBlueUser, 2);
        }
        _os.write(lPkId, 3);
        _os.write(iPkBoxLevel, 4);
        _os.write(iRewardRate, 5);
    }

    /**
     * These templates are handed to the stream so it knows which struct type to decode for tags 1
     * and 2. They are static, so every instance and every thread that calls readFrom shares them.
     */
    static PkRoomScore cache_tRedUser;
    static PkRoomScore cache_tBlueUser;

    @Override
    public void readFrom(JceInputStream _is) {
        iResult = _is.read(iResult, 0, false);
        // Built lazily on the first readFrom; every later call reuses the same object.
        if (cache_tRedUser == null) {
            cache_tRedUser = new PkRoomScore();
        }
        tRedUser = (PkRoomScore) _is.read(cache_tRedUser, 1, false);
        if (cache_tBlueUser == null) {
            cache_tBlueUser = new PkRoomScore();
        }
        tBlueUser = (PkRoomScore) _is.read(cache_tBlueUser, 2, false);
        lPkId = _is.read(lPkId, 3, false);
        iPkBoxLevel = _is.read(iPkBoxLevel, 4, false);
        iRewardRate = _is.read(iRewardRate, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iResult, "iResult");
        _ds.display(tRedUser, "tRedUser");
        _ds.display(tBlueUser, "tBlueUser");
        _ds.display(lPkId, "lPkId");
        _ds.display(iPkBoxLevel, "iPkBoxLevel");
        _ds.display(iRewardRate, "iRewardRate");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticePkOverResult t = (NoticePkOverResult) o;
        return JceUtil.equals(iResult, t.iResult)
                && JceUtil.equals(tRedUser, t.tRedUser)
                && JceUtil.equals(tBlueUser, t.tBlueUser)
                && JceUtil.equals(lPkId, t.lPkId)
                && JceUtil.equals(iPkBoxLevel, t.iPkBoxLevel)
                && JceUtil.equals(iRewardRate, t.iRewardRate);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and folds the six field hashes in order as 31*h+x. Swapping
        // the red and blue scores therefore normally changes the result.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iResult), JceUtil.hashCode(tRedUser), JceUtil.hashCode(tBlueUser), JceUtil.hashCode(lPkId), JceUtil.hashCode(iPkBoxLevel), JceUtil.hashCode(iRewardRate)});
    }
}
