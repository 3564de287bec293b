/*
 * Plain holder that pairs one resource entry (its URL in filename and its expected md5) with the
 * local path its download is saved to.
 */
package com.dallevex.niko.livingroom.manager.gift.download;

import com.dallevex.niko.livingroom.bean.GiftEffectResourceMd5List;

final class DownloadInfo {
    public GiftEffectResourceMd5List.Data mData;
    public String mSavePath;

    public DownloadInfo(GiftEffectResourceMd5List.Data data, String savePath) {
        mData = data;
        mSavePath = savePath;
    }

    public DownloadInfo() {
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "mData=" + mData +
                ", mSavePath='" + mSavePath + '\'' +
                '}';
    }
}
