/*
 * Carries one string through the Jce tagged format at tag 0. equals and hashCode use that string
 * alone.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce notice NoticeAudioPkStart: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class NoticeAudioPkStart extends JceStruct implements Cloneable {

    public String sComment = "";

    public NoticeAudioPkStart() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null is skipped, so an instance whose sComment was set to null writes an empty struct.
        if (sComment != null) {
            _os.write(sComment, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Uses the same tag as writeTo and reads it as not required, matching the case where the
        // writer skipped a null.
        sComment = _is.readString(0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sComment, "sComment");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NoticeAudioPkStart t = (NoticeAudioPkStart) o;
        return JceUtil.equals(sComment, t.sComment);
    }

    @Override
    public int hashCode() {
        // A single-field hash: 31 plus the hash JceUtil gives sComment.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(sComment)});
    }
}
