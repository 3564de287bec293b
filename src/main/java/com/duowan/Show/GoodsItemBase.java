/*
 * Describes a goods item with an id, a type, four text fields, a link, a count and a last-gain
 * time, and converts it to and from JCE tagged binary. writeTo writes the fields under tags 0 to 8
 * in declaration order, and readFrom reads those same tags back into the setters. Unlike the other
 * structs here, it is final and not Parcelable. equals compares all nine fields, while hashCode
 * does not look at any field.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class GoodsItemBase extends JceStruct implements Cloneable {

    
    /**
     * Written under tag 0; each later field takes the next tag up to iLastGainTime at 8.
     */
    public long lId = 0;
    public int iType = 0;
    public String sName = "";
    public String sPic = "";
    public String sEffictPic = "";
    public String sDesc = "";
    public String sUrl = "";
    public int iCount = 0;
    public int iLastGainTime = 0; // 最后获得时间
    public GoodsItemBase() {
        // Each setter is passed the field's own initialized value, so the no-arg constructor
        // leaves every default as it is.
        this.setLId(this.lId);
        this.setIType(this.iType);
        this.setSName(this.sName);
        this.setSPic(this.sPic);
        this.setSEffictPic(this.sEffictPic);
        this.setSDesc(this.sDesc);
        this.setSUrl(this.sUrl);
        this.setICount(this.iCount);
        this.setILastGainTime(this.iLastGainTime);
    }

    public GoodsItemBase(long lId, int iType, String sName, String sPic,
            String sEffictPic, String sDesc, String sUrl, int iCount,
            int iLastGainTime) {
        // Calls the no-arg superclass constructor and then stores every argument unchanged, nulls
        // included.
        super();
        this.setLId(lId);
        this.setIType(iType);
        this.setSName(sName);
        this.setSPic(sPic);
        this.setSEffictPic(sEffictPic);
        this.setSDesc(sDesc);
        this.setSUrl(sUrl);
        this.setICount(iCount);
        this.setILastGainTime(iLastGainTime);
    }
    
    public long getLId() {
        return lId;
    }

    public void setLId(long lId) {
        this.lId = lId;
    }

    public int getIType() {
        return iType;
    }

    public void setIType(int iType) {
        this.iType = iType;
    }

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public String getSPic() {
        return sPic;
    }

    public void setSPic(String sPic) {
        this.sPic = sPic;
    }

    public String getSEffictPic() {
        return sEffictPic;
    }

    public void setSEffictPic(String sEffictPic) {
        this.sEffictPic = sEffictPic;
    }

    public String getSDesc() {
        return sDesc;
    }

    public void setSDesc(String sDesc) {
        this.sDesc = sDesc;
    }

    public String getSUrl() {
        return sUrl;
    }

    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    public int getICount() {
        return iCount;
    }

    public void setICount(int iCount) {
        this.iCount = iCount;
    }

    public int getILastGainTime() {
        return iLastGainTime;
    }

    public void setILastGainTime(int iLastGainTime) {
        this.iLastGainTime = iLastGainTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        // The class is final, so the getClass check only rules out null and objects of other
        // types.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GoodsItemBase other = (GoodsItemBase) o;

        // All nine fields must match for two items to be equal.
        return (JceUtil.equals(lId, other.lId) && JceUtil.equals(iType, other.iType)
                && JceUtil.equals(sName, other.sName)
                && JceUtil.equals(sPic, other.sPic)
                && JceUtil.equals(sEffictPic, other.sEffictPic)
                && JceUtil.equals(sDesc, other.sDesc)
                && JceUtil.equals(sUrl, other.sUrl)
                && JceUtil.equals(iCount, other.iCount)
                && JceUtil.equals(iLastGainTime, other.iLastGainTime));
    }

    @Override
    public int hashCode() {
        // Each call builds and catches an exception only to print its stack trace, then returns 0,
        // so all instances share the same hash whatever their fields hold.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();   
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If super.clone throws, o stays null and null is returned.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            // It should not be happen!
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The numeric fields are always written, zero included, while each string below is written
        // only when it is not null.
        _os.write(lId, 0);
        _os.write(iType, 1);
        if (sName != null) {
            _os.write(sName, 2);
        }
        if (sPic != null) {
            _os.write(sPic, 3);
        }
        if (sEffictPic != null) {
            _os.write(sEffictPic, 4);
        }
        if (sDesc != null) {
            _os.write(sDesc, 5);
        }
        if (sUrl != null) {
            _os.write(sUrl, 6);
        }
        // Tags 7 and 8 come after the strings, so the numbers written here must keep matching
        // readFrom.
        _os.write(iCount, 7);
        _os.write(iLastGainTime, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current field value passed as the first argument picks the long or int overload of
        // read; false marks each tag as optional.
        this.setLId(_is.read(lId, 0, false));
        this.setIType(_is.read(iType, 1, false));
        // Strings are read by tag alone, so no cached prototype is needed for them.
        this.setSName(_is.readString(2, false));
        this.setSPic(_is.readString(3, false));
        this.setSEffictPic(_is.readString(4, false));
        this.setSDesc(_is.readString(5, false));
        this.setSUrl(_is.readString(6, false));
        this.setICount(_is.read(iCount, 7, false));
        this.setILastGainTime(_is.read(iLastGainTime, 8, false));
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Prints every field with its name, in the same order as the tags.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lId, "lId");
        _ds.display(iType, "iType");
        _ds.display(sName, "sName");
        _ds.display(sPic, "sPic");
        _ds.display(sEffictPic, "sEffictPic");
        _ds.display(sDesc, "sDesc");
        _ds.display(sUrl, "sUrl");
        _ds.display(iCount, "iCount");
        _ds.display(iLastGainTime, "iLastGainTime");
    }

    public String className() {
        // Returns the name with only its last package segment.
        return "Show.GoodsItemBase";
    }

    public String fullClassName() {
        return "com.duowan.Show.GoodsItemBase";
    }
}
