/*
 * Fragment view callback that receives one page of untyped items, with a refreshCache flag and a
 * hasMore flag.
 */
package com.dallevex.niko.homepage.ui.view;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

public interface NikoChatRoomListView extends IBaseFragmentView {
    void setupData(List<Object> list, boolean refreshCache, boolean hasMore);

}
