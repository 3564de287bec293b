/*
 * Supplies the community base presenter with the hooks for the comment list. These are session
 * type 7, a title read from string resources, and a converter that decodes each message's byte
 * payload as a MsgInteractCommentType and wraps it in a CommunityItemCommentData row. The praise
 * list decodes and wraps the same way; only its session type and title differ.
 */
package com.dallevex.niko.im.presenter.impl;

import com.duowan.Show.MsgInteractCommentType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.entity.CommunityItemCommentData;
import com.dallevex.niko.im.presenter.NikoImCommunityBasePresenter;
import com.dallevex.niko.im.view.IImCommunityView;
import com.dallevex.niko.im_base.api.IImModel;

import huya.com.libcommon.utils.ResourceUtils;

/**
 * The list of who commented on my moments (community session type 7; bodies are MsgInteractCommentType).
 */
public class NikoImCommentMeListPresenter extends NikoImCommunityBasePresenter<CommunityItemCommentData> {

    public NikoImCommentMeListPresenter(IImCommunityView<CommunityItemCommentData> view) {
        super(view);
    }

    @Override
    protected int getSessionType() {
        return 7;
    }

    @Override
    protected String getDefaultTitle() {
        return ResourceUtils.getString(R.string.niko_comment_dynamic_text);
    }

    @Override
    protected CommunityItemCommentData convert(IImModel.MsgItem item) {
        MsgInteractCommentType body = WupHelper.parseJce(item.getDatas(), new MsgInteractCommentType());
        // A null parse result builds no row, and null goes back to the base presenter for this
        // item.
        if (body == null) {
            return null;
        }
        CommunityItemCommentData row = new CommunityItemCommentData();
        row.mInteractData = body;
        return row;
    }
}
