/*
 * Describes one country entry, pairing a CountryCodeRsp with a list of LiveRoomRsp;
 * GlobalLiveCountryListRsp carries a list of these under its vData tag. writeTo encodes the
 * country under JCE tag 0 and the room list under tag 1, skipping whichever is null. readFrom
 * decodes the same tags, using static prototype objects that are created lazily and shared by all
 * instances. Parcel support wraps that same byte encoding, and equals and hashCode both work on
 * the two fields.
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
public class GlobalLiveCountryRsp extends JceStruct implements Cloneable, Parcelable {


    @Override
    public int describeContents() {
        // Returns 0 because only a byte array is written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Encodes through writeTo into one byte array; createFromParcel reads back exactly that
        // one array.
        JceOutputStream _os = new JceOutputStream();
        writeTo(_os);
        out.writeByteArray(_os.toByteArray());
    }

    public static final Parcelable.Creator<GlobalLiveCountryRsp> CREATOR = new Parcelable.Creator<GlobalLiveCountryRsp>() {
        public GlobalLiveCountryRsp createFromParcel(Parcel in) {
            byte[] b = in.createByteArray();
            JceInputStream _is = new JceInputStream();
            _is.warp(b);
            // The decoded values land in a fresh instance, so the parcel never alters an existing
            // object.
            GlobalLiveCountryRsp o = new GlobalLiveCountryRsp();
            o.readFrom(_is);
            return o;
        }

        public GlobalLiveCountryRsp[] newArray(int size) {
            return new GlobalLiveCountryRsp[size];
        }
    };

    public CountryCodeRsp tCountry = null;
    public ArrayList<LiveRoomRsp> vLiveRooms = null;

    public GlobalLiveCountryRsp() {
        
        // Field initializers already made both fields null, so these calls leave them null.
        this.setTCountry(tCountry);
        this.setVLiveRooms(vLiveRooms);
    }

    public GlobalLiveCountryRsp(CountryCodeRsp tCountry,ArrayList<LiveRoomRsp> vLiveRooms) {
        
        this.setTCountry(tCountry);
        this.setVLiveRooms(vLiveRooms);
    }

    public CountryCodeRsp getTCountry() {
        return tCountry;
    }

    public void setTCountry(CountryCodeRsp tCountry) {
        this.tCountry = tCountry;
    }

    public ArrayList<LiveRoomRsp> getVLiveRooms() {
        return vLiveRooms;
    }

    public void setVLiveRooms(ArrayList<LiveRoomRsp> vLiveRooms) {
        this.vLiveRooms = vLiveRooms;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof is used, so subclass instances never compare equal to
        // this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GlobalLiveCountryRsp other = (GlobalLiveCountryRsp) o;

        return (
            JceUtil.equals(tCountry, other.tCountry)&&

            JceUtil.equals(vLiveRooms, other.vLiveRooms)
            );
    }

    @Override
    public int hashCode() {
        // Combines the hashes of the same two fields that equals checks, in the same order.
        int [] ret =new int[]{JceUtil.hashCode(tCountry),JceUtil.hashCode(vLiveRooms)};
        return Arrays.hashCode(ret) ;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If super.clone throws, null is returned.
            o =  super.clone();
        } catch(CloneNotSupportedException ex) {
            // It should not be happen!
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os){
        // Null fields are not written at all, so a reader sees the tag as absent.
        if (tCountry != null){
            _os.write(tCountry, 0);
            }
        if (vLiveRooms != null){
            _os.write(vLiveRooms, 1);
            }
        }

    /**
     * Both caches are static, so every instance shares them; each is created only once, on the
     * first readFrom call.
     */
    static CountryCodeRsp cache_tCountry;
    static ArrayList<LiveRoomRsp> cache_vLiveRooms;
    @Override
    public void readFrom(JceInputStream _is){
        if (cache_tCountry == null){
            // The nested struct instance tells the reader which type to decode tag 0 into.
            cache_tCountry = new CountryCodeRsp(); 
        }

        // Tag 0 must match the tag writeTo uses for tCountry, and false marks the field as
        // optional.
        this.setTCountry((CountryCodeRsp)_is.read(cache_tCountry, 0, false));
        if (cache_vLiveRooms == null){
            cache_vLiveRooms = new ArrayList<LiveRoomRsp>();
            LiveRoomRsp tmp_vLiveRooms = new LiveRoomRsp(); 
            // A single sample element stands in for the list's element type, which is erased at
            // runtime.
            cache_vLiveRooms.add(tmp_vLiveRooms);
        }

        // Read second under tag 1, in the same order writeTo writes the fields.
        this.setVLiveRooms((ArrayList<LiveRoomRsp>)_is.read(cache_vLiveRooms, 1, false));
                    
    }
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tCountry, "tCountry");
        _ds.display(vLiveRooms, "vLiveRooms");
    }

    public String className() {
        // Short form with only the last package segment, beside the full path from fullClassName.
        return "Show.GlobalLiveCountryRsp";
    }

    public String fullClassName() {
        return "com.duowan.Show.GlobalLiveCountryRsp";
    }

}
