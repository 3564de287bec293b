package com.dallevex.niko.usersystem.view;

import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.List;

/**
 * A tab of the user level intro: shows the rows the presenter built.
 */
public interface NikoIUserLevelIntroView extends IBaseFragmentView {
    void setupData(List<DataWrapper> data);
}
