package com.dallevex.niko.dynamic.view;

import huya.com.libcommon.view.base.IBaseActivityView;

/**
 * The post screen: the server's check of the text.
 */
public interface IPostDynamicView extends IBaseActivityView {
    void onAuditTextFailed(boolean isContentInvalid);

    void onAuditTextSuccess();
}
