package com.dallevex.niko.livingroom.game.dice;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The dice game page: how many dice the user may roll.
 */
public interface INikoGameDiceView extends IBaseView {
    void onDiceNum(int num);
}
