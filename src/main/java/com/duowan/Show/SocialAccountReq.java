/*
 * Carries an int iSecrecy, seven strings and a user id as a Jce request, written at tags 0 to 8
 * and read back in that order. Unlike its neighbours it adds bean-style accessors and a clone
 * method. sFaceBookId and sInstagramId have setters but no getters, and tId has neither, so those
 * fields are reached through the public fields.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * Jce request SocialAccountReq: the fields its callers read and write, tagged 0 up in declaration order.
 */
public class SocialAccountReq extends JceStruct implements Cloneable {

    public int iSecrecy = 0;
    public String sFacebook = "";
    public String sTwitter = "";
    public String sInstagram = "";
    public String sWhatsApp = "";
    public String sFaceBookId = "";
    public String sTwitterId = "";
    public String sInstagramId = "";
    /**
     * tId is declared last and encoded at tag 8, after all the strings, whereas several request
     * types here put the user id at tag 0.
     */
    public UserId tId = null;

    public SocialAccountReq() {
    }

    /**
     * The accessors only read or replace the public field, with no checks. A setter may store
     * null, and writeTo then omits that tag.
     */
    public int getISecrecy() {
        return iSecrecy;
    }

    public void setISecrecy(int iSecrecy) {
        this.iSecrecy = iSecrecy;
    }

    public String getSFacebook() {
        return sFacebook;
    }

    public void setSFacebook(String sFacebook) {
        this.sFacebook = sFacebook;
    }

    public String getSTwitter() {
        return sTwitter;
    }

    public void setSTwitter(String sTwitter) {
        this.sTwitter = sTwitter;
    }

    public String getSInstagram() {
        return sInstagram;
    }

    public void setSInstagram(String sInstagram) {
        this.sInstagram = sInstagram;
    }

    public String getSWhatsApp() {
        return sWhatsApp;
    }

    public void setSWhatsApp(String sWhatsApp) {
        this.sWhatsApp = sWhatsApp;
    }

    /**
     * Setter for the tag 5 field. No matching getter is declared.
     */
    public void setSFaceBookId(String sFaceBookId) {
        this.sFaceBookId = sFaceBookId;
    }

    public String getSTwitterId() {
        return sTwitterId;
    }

    public void setSTwitterId(String sTwitterId) {
        this.sTwitterId = sTwitterId;
    }

    public void setSInstagramId(String sInstagramId) {
        this.sInstagramId = sInstagramId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // iSecrecy is tag 0 and the only primitive, so it is always written. Each of the eight
        // object fields is skipped when null.
        _os.write(iSecrecy, 0);
        if (sFacebook != null) {
            _os.write(sFacebook, 1);
        }
        if (sTwitter != null) {
            _os.write(sTwitter, 2);
        }
        if (sInstagram != null) {
            _os.write(sInstagram, 3);
        }
        if (sWhatsApp != null) {
            _os.write(sWhatsApp, 4);
        }
        if (sFaceBookId != null) {
            _os.write(sFaceBookId, 5);
        }
        if (sTwitterId != null) {
            _os.write(sTwitterId, 6);
        }
        if (sInstagramId != null) {
            _os.write(sInstagramId, 7);
        }
        if (tId != null) {
            _os.write(tId, 8);
        }
    }

    /**
     * Static and shared by all instances. Here it is created only after the strings are read, just
     * before tag 8.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in ascending order, 0 to 8, to match writeTo. Strings are replaced with
        // whatever the stream returns, while iSecrecy keeps its current value if tag 0 is missing.
        iSecrecy = _is.read(iSecrecy, 0, false);
        sFacebook = _is.readString(1, false);
        sTwitter = _is.readString(2, false);
        sInstagram = _is.readString(3, false);
        sWhatsApp = _is.readString(4, false);
        sFaceBookId = _is.readString(5, false);
        sTwitterId = _is.readString(6, false);
        sInstagramId = _is.readString(7, false);
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iSecrecy, "iSecrecy");
        _ds.display(sFacebook, "sFacebook");
        _ds.display(sTwitter, "sTwitter");
        _ds.display(sInstagram, "sInstagram");
        _ds.display(sWhatsApp, "sWhatsApp");
        _ds.display(sFaceBookId, "sFaceBookId");
        _ds.display(sTwitterId, "sTwitterId");
        _ds.display(sInstagramId, "sInstagramId");
        _ds.display(tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SocialAccountReq t = (SocialAccountReq) o;
        return JceUtil.equals(iSecrecy, t.iSecrecy)
                && JceUtil.equals(sFacebook, t.sFacebook)
                && JceUtil.equals(sTwitter, t.sTwitter)
                && JceUtil.equals(sInstagram, t.sInstagram)
                && JceUtil.equals(sWhatsApp, t.sWhatsApp)
                && JceUtil.equals(sFaceBookId, t.sFaceBookId)
                && JceUtil.equals(sTwitterId, t.sTwitterId)
                && JceUtil.equals(sInstagramId, t.sInstagramId)
                && JceUtil.equals(tId, t.tId);
    }

    @Override
    public int hashCode() {
        // Nine field hashes are folded left to right by Arrays.hashCode, with tId last, as it is
        // in equals.
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(iSecrecy), JceUtil.hashCode(sFacebook), JceUtil.hashCode(sTwitter), JceUtil.hashCode(sInstagram), JceUtil.hashCode(sWhatsApp), JceUtil.hashCode(sFaceBookId), JceUtil.hashCode(sTwitterId), JceUtil.hashCode(sInstagramId), JceUtil.hashCode(tId)});
    }

    /**
     * Delegates to the superclass clone. Because the class implements Cloneable, the checked
     * exception is not expected and is rethrown as an AssertionError.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
