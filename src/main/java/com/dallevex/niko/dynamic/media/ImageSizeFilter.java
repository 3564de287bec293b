/*
 * Rejects images in the media selector that are too large. The selector passes each item to
 * filter, which turns the item's content URI into a file path, reads the pixel size through
 * MediaUtil and returns an IncapableCause with an error string, or null to accept. Two checks run
 * in order: first the item's reported size and pixel area, then the file length on disk, each with
 * its own message.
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

import huya.com.libcommon.utils.FileUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.Set;

public class ImageSizeFilter extends Filter {

    private int mMaxWidth;
    private int mMaxHeight;
    private int mMaxSize;

    public ImageSizeFilter(int maxWidth, int maxHeight, int maxSize) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mMaxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return MimeType.ofImage();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // When needFiltering returns false the item is accepted without being inspected.
        if (!needFiltering(context, item))
            return null;
        String path = PhotoMetadataUtils.getPath(context.getContentResolver(), item.getContentUri());
        MediaUtil.MediaInfo mediaInfo = MediaUtil.getMediaInfo(path);
        // Pixel area is compared, not each side. With limits of 1000x1000, a 2000x400 image
        // (800,000 pixels) passes even though it is wider than 1000.
        if (item.size > mMaxSize || mediaInfo.width * mediaInfo.height > mMaxHeight * mMaxWidth) {
            return new IncapableCause(0,
                    ResourceUtils.getString(R.string.error_over_original_size));
        } else {
            // Only reached when item.size is within mMaxSize, so a file whose on-disk length still
            // exceeds the limit gets the separate image-size message.
            long sourceFileLength = FileUtil.getFileLength(path);
            if(sourceFileLength > mMaxSize) {
                return new IncapableCause(0,
                        ResourceUtils.getString(R.string.error_over_image_size));
            } else {
                return null;
            }
        }
    }
}
