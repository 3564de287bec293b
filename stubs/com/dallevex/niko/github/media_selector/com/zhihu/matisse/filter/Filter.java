// Stand-in for the media selector library (Matisse) that the app keeps under com.dallevex.niko.github:
// a rule that turns down some picked items (too big, too long...).
package com.dallevex.niko.github.media_selector.com.zhihu.matisse.filter;

import android.content.Context;

import com.dallevex.niko.github.media_selector.com.zhihu.matisse.MimeType;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.IncapableCause;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** The media types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Why the item is turned down, or null when it may be picked. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of a type this filter looks at. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
