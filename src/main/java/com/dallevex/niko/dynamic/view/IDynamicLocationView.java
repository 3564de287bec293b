package com.dallevex.niko.dynamic.view;

import com.duowan.Show.SearchNearbyInfo;

import huya.com.libcommon.view.base.IBaseFragmentView;

import java.util.ArrayList;

/**
 * The place chooser: places near the user that match the keyword.
 */
public interface IDynamicLocationView extends IBaseFragmentView {
    void setupList(ArrayList<SearchNearbyInfo> places, String currentKeyword);

    void onLoadFailed();
}
