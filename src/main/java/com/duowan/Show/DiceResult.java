/*
 * Pairs an McUser struct (tag 0) with a list of integers (tag 1) in JCE form. writeTo leaves out
 * either one when it is null, and readFrom reads both as optional.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class DiceResult extends JceStruct implements Cloneable {
    static McUser cache_userinfo;
    static ArrayList<Integer> cache_vDice;

    public McUser userinfo = null;
    public ArrayList<Integer> vDice = null;

    public DiceResult() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (userinfo != null) {
            _os.write(userinfo, 0);
        }
        if (vDice != null) {
            _os.write(vDice, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // Template for tag 0, shared by all instances and created once.
        if (cache_userinfo == null) {
            cache_userinfo = new McUser();
        }
        this.userinfo = (McUser) _is.read(cache_userinfo, 0, false);
        // The list template holds one Integer 0 so the stream has a sample element for decoding
        // the tag 1 entries. It is shared and built only once.
        if (cache_vDice == null) {
            cache_vDice = new ArrayList<Integer>();
            cache_vDice.add(0);
        }
        this.vDice = (ArrayList<Integer>) _is.read(cache_vDice, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userinfo, "userinfo");
        _ds.display(vDice, "vDice");
    }
}
