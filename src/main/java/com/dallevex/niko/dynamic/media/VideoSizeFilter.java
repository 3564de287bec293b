/*
 * Rejects videos in the media selector whose file is over a byte limit or whose duration breaks a
 * limit. It returns an IncapableCause with one shared message, or null to accept.
 */
package com.dallevex.niko.dynamic.media;

import android.content.Context;

import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.MediaUtil;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.MimeType;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.filter.Filter;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.IncapableCause;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.Item;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import huya.com.libcommon.utils.ResourceUtils;

import java.io.File;
import java.util.Set;

public class VideoSizeFilter extends Filter {

    private int mMaxSize;
    private int mMaxDuration;

    public VideoSizeFilter(int maxSize, int maxDuration) {
        mMaxSize = maxSize;
        mMaxDuration = maxDuration;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item))
            return null;

        String path = PhotoMetadataUtils.getPath(context.getContentResolver(), item.getContentUri());

        File file = new File(path);
        boolean overDuration = false;

        // A maxDuration of zero or less turns the duration check off. Otherwise a duration
        // reported as 0 is rejected as well as one above the limit, compared in the same units as
        // mMaxDuration.
        if (mMaxDuration > 0) {
            long duration = MediaUtil.getMediaInfo(file.getPath()).duration;
            overDuration = duration > mMaxDuration || duration == 0;
        }
        // The size test needs the file to exist, so a missing path skips it and leaves only the
        // duration result.
        if ((file.exists() && file.length() > mMaxSize) || overDuration) {
            return new IncapableCause(0, ResourceUtils.getString(R.string.error_over_video_size));
        }
        return null;
    }

}
