package com.dallevex.niko.livingroom.game;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The room's game dialog.
 */
public interface INikoLivingRoomGameView extends IBaseView {
}
