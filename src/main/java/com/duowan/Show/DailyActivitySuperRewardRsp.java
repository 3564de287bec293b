/*
 * Field-less JCE struct whose writeTo, readFrom and display are all empty, so encoding or decoding
 * it moves no field data.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class DailyActivitySuperRewardRsp extends JceStruct implements Cloneable {

    public DailyActivitySuperRewardRsp() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
