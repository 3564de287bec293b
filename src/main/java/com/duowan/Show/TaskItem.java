/*
 * Holds three ints, iGrade, iCoinAward and iAwardDollar, encoded by Jce at tags 0 to 2. Setters
 * let callers fill it field by field, and equals and hashCode use all three fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce struct TaskItem: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class TaskItem extends JceStruct implements Cloneable {

    public int iGrade = 0;
    public int iCoinAward = 0;
    public int iAwardDollar = 0;

    public TaskItem() {
    }

    /**
     * The setters write the public fields without checks. No getters are declared, so values are
     * read from the fields directly.
     */
    public void setIGrade(int iGrade) {
        this.iGrade = iGrade;
    }

    public void setICoinAward(int iCoinAward) {
        this.iCoinAward = iCoinAward;
    }

    public void setIAwardDollar(int iAwardDollar) {
        this.iAwardDollar = iAwardDollar;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // All three fields are primitives, so each is always written, even when 0. There is no
        // null case to skip.
        _os.write(iGrade, 0);
        _os.write(iCoinAward, 1);
        _os.write(iAwardDollar, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Uses the same tag order as writeTo. A missing tag leaves that field at its prior value.
        iGrade = _is.read(iGrade, 0, false);
        iCoinAward = _is.read(iCoinAward, 1, false);
        iAwardDollar = _is.read(iAwardDollar, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iGrade, "iGrade");
        _ds.display(iCoinAward, "iCoinAward");
        _ds.display(iAwardDollar, "iAwardDollar");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskItem t = (TaskItem) o;
        return JceUtil.equals(iGrade, t.iGrade)
                && JceUtil.equals(iCoinAward, t.iCoinAward)
                && JceUtil.equals(iAwardDollar, t.iAwardDollar);
    }

    @Override
    public int hashCode() {
        // For element hashes 1, 2 and 3, the result is ((31 + 1)·31 + 2)·31 + 3 = 30817.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iGrade), JceUtil.hashCode(iCoinAward), JceUtil.hashCode(iAwardDollar)});
    }
}
