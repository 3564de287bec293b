package com.dallevex.niko.voiceroom.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/** The voice-room page: its rooms, page by page. */
public interface NikoVoiceRoomListView extends IBaseFragmentView {
    /** afterRefreshData false: the first page, which replaces the list; true: a page to append. */
    void setupData(List<DataWrapper> dataWrappers, boolean afterRefreshData);

    void showListEnd(boolean enable, boolean showEndTag);

    int getItemCount();
}
