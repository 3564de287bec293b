/*
 * Describes one prop item as a Jce struct under tags 0 to 11: selectable counts, name,
 * description, silver and gold costs, a phone resource, effects, id, class, gift types, a luck
 * flag and a float content URL. writeTo and readFrom encode and decode it, equals and hashCode
 * cover every field, and display prints them. It also implements Parcelable by packing the whole
 * Jce encoding into one byte array, so the Parcel path reuses writeTo and readFrom.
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

/**
 * Jce struct PropsItem: the fields its callers read and write, tagged 0 up in declaration order. It travels inside a Parcel as one Jce byte array.
 */
public class PropsItem extends JceStruct implements Cloneable, Parcelable {

    public ArrayList<Integer> vSelectNum = null;
    public String sPropsName = "";
    public String sPropsDesc = "";
    public float fCostSilver = 0;
    public float fCostGold = 0;
    public PropsPhoneResource tPhoneResource = null;
    public ArrayList<GiftEffectInfo> vEffectInfo = null;
    public int iPropsId = 0;
    public int iClass = 0;
    public ArrayList<Integer> vGiftTypes = null;
    public boolean bIsLuckGift = false;
    public String sFloatContentUrl = "";

    public PropsItem() {
    }

    /**
     * Null lists, strings and the resource struct are skipped, while the floats, ints and boolean
     * are always written. A default-constructed item therefore still emits tags 3, 4, 7, 8 and 10.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (vSelectNum != null) {
            _os.write(vSelectNum, 0);
        }
        if (sPropsName != null) {
            _os.write(sPropsName, 1);
        }
        if (sPropsDesc != null) {
            _os.write(sPropsDesc, 2);
        }
        _os.write(fCostSilver, 3);
        _os.write(fCostGold, 4);
        if (tPhoneResource != null) {
            _os.write(tPhoneResource, 5);
        }
        if (vEffectInfo != null) {
            _os.write(vEffectInfo, 6);
        }
        _os.write(iPropsId, 7);
        _os.write(iClass, 8);
        if (vGiftTypes != null) {
            _os.write(vGiftTypes, 9);
        }
        _os.write(bIsLuckGift, 10);
        if (sFloatContentUrl != null) {
            _os.write(sFloatContentUrl, 11);
        }
    }

    /**
     * Prototype caches shared by every PropsItem and filled on the first decode. The one-element
     * lists mark Integer and GiftEffectInfo as the element types for tags 0, 6 and 9.
     */
    static ArrayList<Integer> cache_vSelectNum;
    static PropsPhoneResource cache_tPhoneResource;
    static ArrayList<GiftEffectInfo> cache_vEffectInfo;
    static ArrayList<Integer> cache_vGiftTypes;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_vSelectNum == null) {
            cache_vSelectNum = new ArrayList<Integer>();
            cache_vSelectNum.add(0);
        }
        vSelectNum = (ArrayList<Integer>) _is.read(cache_vSelectNum, 0, false);
        sPropsName = _is.readString(1, false);
        sPropsDesc = _is.readString(2, false);
        // Floats, ints and the boolean pass their current value as the fallback for an absent tag,
        // so decoding into a fresh item leaves them at 0, 0 and false.
        fCostSilver = _is.read(fCostSilver, 3, false);
        fCostGold = _is.read(fCostGold, 4, false);
        if (cache_tPhoneResource == null) {
            cache_tPhoneResource = new PropsPhoneResource();
        }
        tPhoneResource = (PropsPhoneResource) _is.read(cache_tPhoneResource, 5, false);
        if (cache_vEffectInfo == null) {
            cache_vEffectInfo = new ArrayList<GiftEffectInfo>();
            cache_vEffectInfo.add(new GiftEffectInfo());
        }
        vEffectInfo = (ArrayList<GiftEffectInfo>) _is.read(cache_vEffectInfo, 6, false);
        iPropsId = _is.read(iPropsId, 7, false);
        iClass = _is.read(iClass, 8, false);
        if (cache_vGiftTypes == null) {
            cache_vGiftTypes = new ArrayList<Integer>();
            cache_vGiftTypes.add(0);
        }
        vGiftTypes = (ArrayList<Integer>) _is.read(cache_vGiftTypes, 9, false);
        bIsLuckGift = _is.read(bIsLuckGift, 10, false);
        sFloatContentUrl = _is.readString(11, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vSelectNum, "vSelectNum");
        _ds.display(sPropsName, "sPropsName");
        _ds.display(sPropsDesc, "sPropsDesc");
        _ds.display(fCostSilver, "fCostSilver");
        _ds.display(fCostGold, "fCostGold");
        _ds.display(tPhoneResource, "tPhoneResource");
        _ds.display(vEffectInfo, "vEffectInfo");
        _ds.display(iPropsId, "iPropsId");
        _ds.display(iClass, "iClass");
        _ds.display(vGiftTypes, "vGiftTypes");
        _ds.display(bIsLuckGift, "bIsLuckGift");
        _ds.display(sFloatContentUrl, "sFloatContentUrl");
    }

    /**
     * Compares all twelve fields in tag order through JceUtil and stops at the first mismatch. The
     * exact getClass test means a subclass instance never equals a PropsItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PropsItem t = (PropsItem) o;
        return JceUtil.equals(vSelectNum, t.vSelectNum)
                && JceUtil.equals(sPropsName, t.sPropsName)
                && JceUtil.equals(sPropsDesc, t.sPropsDesc)
                && JceUtil.equals(fCostSilver, t.fCostSilver)
                && JceUtil.equals(fCostGold, t.fCostGold)
                && JceUtil.equals(tPhoneResource, t.tPhoneResource)
                && JceUtil.equals(vEffectInfo, t.vEffectInfo)
                && JceUtil.equals(iPropsId, t.iPropsId)
                && JceUtil.equals(iClass, t.iClass)
                && JceUtil.equals(vGiftTypes, t.vGiftTypes)
                && JceUtil.equals(bIsLuckGift, t.bIsLuckGift)
                && JceUtil.equals(sFloatContentUrl, t.sFloatContentUrl);
    }

    /**
     * Feeds the per-field JceUtil hashes into Arrays.hashCode in the same order equals uses, so
     * items that are equal field by field get the same hash.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[] {JceUtil.hashCode(vSelectNum), JceUtil.hashCode(sPropsName), JceUtil.hashCode(sPropsDesc), JceUtil.hashCode(fCostSilver), JceUtil.hashCode(fCostGold), JceUtil.hashCode(tPhoneResource), JceUtil.hashCode(vEffectInfo), JceUtil.hashCode(iPropsId), JceUtil.hashCode(iClass), JceUtil.hashCode(vGiftTypes), JceUtil.hashCode(bIsLuckGift), JceUtil.hashCode(sFloatContentUrl)});
    }

    /**
     * Returns 0 because the Parcel content is plain bytes with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Encodes into a fresh Jce stream and writes the result as one length-prefixed byte array.
     * createFromParcel reads back exactly one byte array, so nothing else may be written before or
     * after it here.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        JceOutputStream _os = new JceOutputStream();
        writeTo(_os);
        out.writeByteArray(_os.toByteArray());
    }

    /**
     * Rebuilds an item by wrapping the parcel's byte array in a Jce input stream and running
     * readFrom on a new instance, mirroring writeToParcel.
     */
    public static final Parcelable.Creator<PropsItem> CREATOR = new Parcelable.Creator<PropsItem>() {
        public PropsItem createFromParcel(Parcel in) {
            JceInputStream _is = new JceInputStream();
            _is.warp(in.createByteArray());
            PropsItem o = new PropsItem();
            o.readFrom(_is);
            return o;
        }

        // Gives the Parcelable framework a typed array of the requested size with every slot null.
        public PropsItem[] newArray(int size) {
            return new PropsItem[size];
        }
    };
}
