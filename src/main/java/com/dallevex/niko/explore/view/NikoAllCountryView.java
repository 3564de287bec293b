/*
 * Receives the country area list that NikoAllCountryPresenter loaded, when that list is not empty.
 */
package com.dallevex.niko.explore.view;

import com.duowan.Show.CountryAreaListRsp;

import huya.com.libcommon.view.base.IBaseView;

import java.util.List;

/** All countries, by area. */
public interface NikoAllCountryView extends IBaseView {
    void showAllCountry(List<CountryAreaListRsp> countryAreaList);
}
