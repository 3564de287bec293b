/*
 * Abstract presenter bound to INikoLinkMicListView: it declares how the room id and the empty-slot
 * and auto-link options are set, and how slot data is loaded and queried. It also declares how a
 * McUser's link-mic request is accepted or rejected.
 */
package com.dallevex.niko.livingroom.presenter;

import com.duowan.Show.McUser;
import com.dallevex.niko.livingroom.view.INikoLinkMicListView;

import huya.com.libcommon.presenter.AbsBasePresenter;

public abstract class NikoAbsLinkMicListPresenter extends AbsBasePresenter<INikoLinkMicListView> {


    public abstract void setShowEmptySlotEnable(boolean showEmptySlotEnable);

    public abstract void setRoomId(long roomId);

    public abstract void setAutoLinkMicEnable(boolean autoLinkMicEnable);

    public abstract void loadData();
    public abstract McUser getSlotInfo(int slotId);

    public abstract void acceptLinkMic(McUser user);
    public abstract void rejectLinkMic(McUser user);
}
