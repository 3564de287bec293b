package com.dallevex.niko.im.widgets;

import android.content.Context;

import com.dallevex.niko.common.widget.NikoCommonHeader;

/**
 * The header of the chat list shown while older messages are pulled in.
 */
public class IMMessageListHeader extends NikoCommonHeader {
    public IMMessageListHeader(Context context) {
        super(context);
    }
}
