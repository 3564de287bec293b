/*
 * Carries a request to post a moment as a Jce struct under tags 0 to 8: its author, type, title,
 * content, images, video, keyword ids, position and a sync flag. writeTo emits the fields in tag
 * order, skipping null references but always writing the two ints. readFrom decodes each tag as
 * optional into the same fields, and display prints them in that order.
 */
package com.duowan.Show;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

public class PostMomentReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iType = 0;
    public String sTitle = "";
    public String sContent = "";
    public ArrayList<ImageInfo> vImageUrl = null;
    public VideoInfo tVideoInfo = null;
    public ArrayList<Long> vKeyWords = null;
    public MomPosition tPosition = null;
    public int iSyncPhoto = 0;

    public PostMomentReq() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(iType, 1);
        if (sTitle != null) {
            _os.write(sTitle, 2);
        }
        if (sContent != null) {
            _os.write(sContent, 3);
        }
        if (vImageUrl != null) {
            _os.write(vImageUrl, 4);
        }
        if (tVideoInfo != null) {
            _os.write(tVideoInfo, 5);
        }
        if (vKeyWords != null) {
            _os.write(vKeyWords, 6);
        }
        if (tPosition != null) {
            _os.write(tPosition, 7);
        }
        _os.write(iSyncPhoto, 8);
    }

    /**
     * Static prototypes shared across instances and created lazily on the first readFrom. The list
     * prototypes each hold one sample element so the stream knows the element types of tags 4 and
     * 6.
     */
    static UserId cache_tId;
    static ArrayList<ImageInfo> cache_vImageUrl;
    static VideoInfo cache_tVideoInfo;
    static ArrayList<Long> cache_vKeyWords;
    static MomPosition cache_tPosition;

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iType = _is.read(iType, 1, false);
        this.sTitle = _is.readString(2, false);
        this.sContent = _is.readString(3, false);
        // The single ImageInfo added here is only a type sample for the elements of tag 4.
        if (cache_vImageUrl == null) {
            cache_vImageUrl = new ArrayList<ImageInfo>();
            cache_vImageUrl.add(new ImageInfo());
        }
        this.vImageUrl = (ArrayList<ImageInfo>) _is.read(cache_vImageUrl, 4, false);
        if (cache_tVideoInfo == null) {
            cache_tVideoInfo = new VideoInfo();
        }
        this.tVideoInfo = (VideoInfo) _is.read(cache_tVideoInfo, 5, false);
        // Likewise, 0L marks the keyword list elements as longs for tag 6.
        if (cache_vKeyWords == null) {
            cache_vKeyWords = new ArrayList<Long>();
            cache_vKeyWords.add(0L);
        }
        this.vKeyWords = (ArrayList<Long>) _is.read(cache_vKeyWords, 6, false);
        if (cache_tPosition == null) {
            cache_tPosition = new MomPosition();
        }
        this.tPosition = (MomPosition) _is.read(cache_tPosition, 7, false);
        // iSyncPhoto keeps its current value when tag 8 is absent.
        this.iSyncPhoto = _is.read(iSyncPhoto, 8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iType, "iType");
        _ds.display(sTitle, "sTitle");
        _ds.display(sContent, "sContent");
        _ds.display(vImageUrl, "vImageUrl");
        _ds.display(tVideoInfo, "tVideoInfo");
        _ds.display(vKeyWords, "vKeyWords");
        _ds.display(tPosition, "tPosition");
        _ds.display(iSyncPhoto, "iSyncPhoto");
    }
}
