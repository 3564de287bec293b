package com.dallevex.niko.livingroom.view;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The room's top bar (anchor, fans, viewers).
 */
public interface INikoLivingRoomTopView extends IBaseView {
}
