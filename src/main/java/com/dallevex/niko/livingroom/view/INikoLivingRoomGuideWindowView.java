package com.dallevex.niko.livingroom.view;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The room's guide window; its content comes from its layout alone.
 */
public interface INikoLivingRoomGuideWindowView extends IBaseView {
}
