/*
 * Declares what a chat room list presenter must supply: reloading a given channel and loading the
 * next page.
 */
package com.dallevex.niko.homepage.ui.presenter.abs;

import com.dallevex.niko.homepage.ui.view.NikoChatRoomListView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsChatRoomListPresenter extends AbsBasePresenter<NikoChatRoomListView> {
    public abstract void refresh(int channelId);

    public abstract void loadMore();
}
