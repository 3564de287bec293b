/*
 * Describes one activity entry made of three strings, four ints and a list of ActivityTabEntity,
 * encoded as JCE tags 0 to 7. Getters expose six of the scalar fields. readFrom mirrors writeTo
 * tag for tag and display prints all eight by name.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import java.util.ArrayList;

public class ActivityRsp extends JceStruct implements Cloneable {
    /**
     * Static template holding one ActivityTabEntity. It is created on the first readFrom and
     * reused by every later call as the element sample for tag 6.
     */
    static ArrayList<ActivityTabEntity> cache_vActivityTabEntityList;

    public String sActionUrl = "";
    public int iActionType = 0;
    public int iGravity = 0;
    public String sResUrl = "";
    public String sResId = "";
    public int iWeight = 0;
    public ArrayList<ActivityTabEntity> vActivityTabEntityList = null;
    public int iEntranceType = 0;

    public ActivityRsp() {
    }

    public String getSActionUrl() {
        return sActionUrl;
    }

    public int getIActionType() {
        return iActionType;
    }

    public int getIGravity() {
        return iGravity;
    }

    public String getSResUrl() {
        return sResUrl;
    }

    public String getSResId() {
        return sResId;
    }

    public int getIWeight() {
        return iWeight;
    }

    /**
     * Tags follow declaration order, with the list at 6 and iEntranceType at 7. The three strings
     * and the list are skipped when null, while the four ints always go out.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (sActionUrl != null) {
            _os.write(sActionUrl, 0);
        }
        _os.write(iActionType, 1);
        _os.write(iGravity, 2);
        if (sResUrl != null) {
            _os.write(sResUrl, 3);
        }
        if (sResId != null) {
            _os.write(sResId, 4);
        }
        _os.write(iWeight, 5);
        if (vActivityTabEntityList != null) {
            _os.write(vActivityTabEntityList, 6);
        }
        _os.write(iEntranceType, 7);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        // String tags 0, 3 and 4 are read without a fallback value, while the int tags pass the
        // field's current value as their default.
        this.sActionUrl = _is.readString(0, false);
        this.iActionType = _is.read(iActionType, 1, false);
        this.iGravity = _is.read(iGravity, 2, false);
        this.sResUrl = _is.readString(3, false);
        this.sResId = _is.readString(4, false);
        this.iWeight = _is.read(iWeight, 5, false);
        if (cache_vActivityTabEntityList == null) {
            cache_vActivityTabEntityList = new ArrayList<ActivityTabEntity>();
            cache_vActivityTabEntityList.add(new ActivityTabEntity());
        }
        // The template must be non-null before this call, which the check above ensures.
        // iEntranceType at tag 7 is read after the list.
        this.vActivityTabEntityList = (ArrayList<ActivityTabEntity>) _is.read(cache_vActivityTabEntityList, 6, false);
        this.iEntranceType = _is.read(iEntranceType, 7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sActionUrl, "sActionUrl");
        _ds.display(iActionType, "iActionType");
        _ds.display(iGravity, "iGravity");
        _ds.display(sResUrl, "sResUrl");
        _ds.display(sResId, "sResId");
        _ds.display(iWeight, "iWeight");
        _ds.display(vActivityTabEntityList, "vActivityTabEntityList");
        _ds.display(iEntranceType, "iEntranceType");
    }
}
