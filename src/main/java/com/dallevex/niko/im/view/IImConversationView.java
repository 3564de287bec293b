package com.dallevex.niko.im.view;

import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * A conversation list as its presenter sees it.
 */
public interface IImConversationView extends IBaseFragmentView {
    void replaceData(List<IImModel.MsgSession> sessions);

    /** The community sessions were read (their entries can show their state). */
    void onQuerySessionEnd();
}
