package com.dallevex.niko.im.view;

import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

import huya.com.libcommon.view.base.IBaseFragmentView;

/**
 * The image viewer as its presenter sees it.
 */
public interface IImImageDetailView extends IBaseFragmentView {
    /** The image messages of the session, and the one to show first. */
    void updateData(List<IImModel.MsgItem> items, int position);
}
