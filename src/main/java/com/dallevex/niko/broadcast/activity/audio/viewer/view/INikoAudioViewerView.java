/*
 * View callback reporting a successful config change and its boolean state.
 */
package com.dallevex.niko.broadcast.activity.audio.viewer.view;

import huya.com.libcommon.view.base.IBaseView;

public interface INikoAudioViewerView  extends IBaseView{
    void onSetConfigSuccess(boolean open);
}
