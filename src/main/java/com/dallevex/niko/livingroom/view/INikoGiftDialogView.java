package com.dallevex.niko.livingroom.view;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

/**
 * One page of the gift dialog (gifts, baggage or tools): its items arrive, and its choice is
 * cleared.
 */
public interface INikoGiftDialogView extends IBaseView {
    void onData(List data);

    void resetSelected();

    /**
     * Highlights the item at position; returns whether it is now the chosen one.
     */
    Boolean onItemClick(int position, boolean isAllScreen, String icon, int number);
}
