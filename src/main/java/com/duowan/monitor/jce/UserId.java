/*
 * Serializes the reporting user's identity as a JCE struct: the numeric uid under tag 0, and the
 * guid, token and user-agent strings under tags 1 to 3. writeTo writes them and readFrom reads
 * them back under the same tags. The getters and setters are the only other way to reach the
 * fields.
 */
package com.duowan.monitor.jce;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

/** Who reports: uid, guid, token and user agent. */
public final class UserId extends JceStruct {
    private long lUid;
    private String sGuid = "";
    private String sToken = "";
    private String sHuYaUA = "";

    public long getLUid() { return lUid; }
    public void setLUid(long lUid) { this.lUid = lUid; }
    public String getSGuid() { return sGuid; }
    public void setSGuid(String sGuid) { this.sGuid = sGuid; }
    public String getSToken() { return sToken; }
    public void setSToken(String sToken) { this.sToken = sToken; }
    public String getSHuYaUA() { return sHuYaUA; }
    public void setSHuYaUA(String sHuYaUA) { this.sHuYaUA = sHuYaUA; }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(lUid, 0);
        // A null string is written as an empty string, so a setter given null never puts a null on
        // the stream.
        os.write(sGuid == null ? "" : sGuid, 1);
        os.write(sToken == null ? "" : sToken, 2);
        os.write(sHuYaUA == null ? "" : sHuYaUA, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        lUid = is.read(lUid, 0, false);
        sGuid = is.readString(1, false);
        sToken = is.readString(2, false);
        sHuYaUA = is.readString(3, false);
    }
}
