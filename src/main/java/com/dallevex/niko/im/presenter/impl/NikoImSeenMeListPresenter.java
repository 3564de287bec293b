/*
 * Supplies the community base presenter with the hooks for the seen-me list. These are session
 * type 4, a title from string resources, and a converter that decodes each message's bytes as a
 * MsgInteractType into a CommunityItemData row, exactly as the follow list does.
 */
package com.dallevex.niko.im.presenter.impl;

import com.duowan.Show.MsgInteractType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.presenter.NikoImCommunityBasePresenter;
import com.dallevex.niko.im.view.IImCommunityView;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.utils.ResourceUtils;

/**
 * The list of who saw me (community session type 4; bodies are MsgInteractType).
 */
public class NikoImSeenMeListPresenter extends NikoImCommunityBasePresenter<CommunityItemData> {

    public NikoImSeenMeListPresenter(IImCommunityView<CommunityItemData> view) {
        super(view);
    }

    @Override
    protected int getSessionType() {
        return 4;
    }

    @Override
    protected String getDefaultTitle() {
        return ResourceUtils.getString(R.string.niko_see_me_text);
    }

    @Override
    protected CommunityItemData convert(IImModel.MsgItem item) {
        MsgInteractType body = WupHelper.parseJce(item.getDatas(), new MsgInteractType());
        // When decoding gives null, no row is built and null is returned.
        if (body == null) {
            return null;
        }
        CommunityItemData row = new CommunityItemData();
        row.mInteractData = body;
        return row;
    }
}
