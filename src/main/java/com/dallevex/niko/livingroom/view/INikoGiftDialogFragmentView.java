package com.dallevex.niko.livingroom.view;

import huya.com.libcommon.view.base.IBaseView;

/**
 * The gift dialog's pages host.
 */
public interface INikoGiftDialogFragmentView extends IBaseView {
    /**
     * The tab has count pages and opens on currentPageIndex.
     */
    void onPageCount(int count, int currentPageIndex);
}
