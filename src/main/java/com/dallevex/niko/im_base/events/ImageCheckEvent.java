package com.dallevex.niko.im_base.events;

import com.dallevex.niko.im.imagepicker.ImageBean;

/**
 * An image was picked in the live-room picker: the open chat sends it.
 */
public class ImageCheckEvent {
    public final ImageBean imageBean;

    public ImageCheckEvent(ImageBean imageBean) {
        this.imageBean = imageBean;
    }
}
