/*
 * Holds a list of GlobalLiveCountryRsp entries plus an extra string, and converts them to and from
 * JCE tagged binary. writeTo puts vData under tag 0 and sExtra under tag 1, and readFrom reads the
 * same tags back. Android parceling reuses that encoding: writeToParcel stores the encoded bytes
 * as one byte array, and the CREATOR decodes them through a new instance's readFrom. equals and
 * hashCode both work on exactly these two fields, and display prints them labelled.
 */
package com.duowan.Show;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("serial")
public class GlobalLiveCountryListRsp extends JceStruct implements Cloneable, Parcelable {


    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a byte array and no special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The whole struct goes into the parcel as a single byte array and the flag is ignored, so
        // createFromParcel must read exactly one byte array to match.
        JceOutputStream _os = new JceOutputStream();
        writeTo(_os);
        out.writeByteArray(_os.toByteArray());
    }

    public static final Parcelable.Creator<GlobalLiveCountryListRsp> CREATOR = new Parcelable.Creator<GlobalLiveCountryListRsp>() {
        public GlobalLiveCountryListRsp createFromParcel(Parcel in) {
            byte[] b = in.createByteArray();
            JceInputStream _is = new JceInputStream();
            _is.warp(b);
            // readFrom fills a newly constructed instance rather than an existing one.
            GlobalLiveCountryListRsp o = new GlobalLiveCountryListRsp();
            o.readFrom(_is);
            return o;
        }

        public GlobalLiveCountryListRsp[] newArray(int size) {
            return new GlobalLiveCountryListRsp[size];
        }
    };

    public ArrayList<GlobalLiveCountryRsp> vData = null;
    public String sExtra = "";

    public GlobalLiveCountryListRsp() {
        
        // Field initializers have already run, so these calls reassign null and "" and change
        // nothing; vData stays null until it is set or read.
        this.setVData(vData);
        this.setSExtra(sExtra);
    }

    public GlobalLiveCountryListRsp(ArrayList<GlobalLiveCountryRsp> vData,String sExtra) {
        
        this.setVData(vData);
        this.setSExtra(sExtra);
    }

    public ArrayList<GlobalLiveCountryRsp> getVData() {
        return vData;
    }

    public void setVData(ArrayList<GlobalLiveCountryRsp> vData) {
        this.vData = vData;
    }

    public String getSExtra() {
        return sExtra;
    }

    public void setSExtra(String sExtra) {
        this.sExtra = sExtra;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GlobalLiveCountryListRsp other = (GlobalLiveCountryListRsp) o;

        return (
            JceUtil.equals(vData, other.vData)&&

            JceUtil.equals(sExtra, other.sExtra)
            );
    }

    @Override
    public int hashCode() {
        // The hash is built from the same two fields that equals compares, so equal objects get
        // equal hashes.
        int [] ret =new int[]{JceUtil.hashCode(vData),JceUtil.hashCode(sExtra)};
        return Arrays.hashCode(ret) ;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If super.clone throws, o stays null and null is returned.
            o =  super.clone();
        } catch(CloneNotSupportedException ex) {
            // It should not be happen!
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os){
        // A null field is left out of the output entirely instead of being written as empty.
        if (vData != null){
            _os.write(vData, 0);
            }
        if (sExtra != null){
            _os.write(sExtra, 1);
            }
        }

    /**
     * Shared by all instances and built on the first readFrom call; its one placeholder element
     * gives the reader a sample to decode list elements against, because the element type is
     * erased at runtime.
     */
    static ArrayList<GlobalLiveCountryRsp> cache_vData;
    @Override
    public void readFrom(JceInputStream _is){
        if (cache_vData == null){
            cache_vData = new ArrayList<GlobalLiveCountryRsp>();
            GlobalLiveCountryRsp tmp_vData = new GlobalLiveCountryRsp(); 
            cache_vData.add(tmp_vData);
        }

        // Tags 0 and 1 must stay in step with writeTo, and false marks each tag as optional.
        this.setVData((ArrayList<GlobalLiveCountryRsp>)_is.read(cache_vData, 0, false));
        this.setSExtra(_is.readString(1, false));
                    
    }
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vData, "vData");
        _ds.display(sExtra, "sExtra");
    }

    public String className() {
        // Returns the name with only the last package segment, while fullClassName returns the
        // full package path.
        return "Show.GlobalLiveCountryListRsp";
    }

    public String fullClassName() {
        return "com.duowan.Show.GlobalLiveCountryListRsp";
    }

}
