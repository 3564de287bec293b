package com.dallevex.niko.im.view;

/**
 * The older chat screen as its presenter sees it.
 */
public interface IImMessageView extends IImMessageList3View {
    void hideNewMsgWidget();

    boolean isEmpty();
}
