/*
 * Callbacks a presenter uses to hand the rank view a fresh list, or to report that loading failed.
 */
package com.dallevex.niko.livingroom.view;

import com.dallevex.niko.livingroom.bean.NikoRankBean;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

/**
 * The room's contribution rank list.
 */
public interface INikoLivingRoomRankView extends IBaseView {
    void refreshRank(List<NikoRankBean.Rank> ranks);

    void refreshFail();
}
