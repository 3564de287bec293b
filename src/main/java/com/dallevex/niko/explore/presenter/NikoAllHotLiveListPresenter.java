/*
 * Loads the hot lives of every country, flattens them into DataWrapper rows with toRows, and hands
 * the rows to the view. When no country has rooms it shows the no-data state, and on failure the
 * network error text. toRows runs inside the Rx chain, so an exception thrown in it reaches the
 * same error handler.
 */
package com.dallevex.niko.explore.presenter;

import com.duowan.Show.GlobalLiveCountryRsp;
import com.duowan.Show.Lang;
import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.utils.JsonTafConvertUtil;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.adapter.NikoAllHotLiveListAdapter;
import com.dallevex.niko.explore.bean.NikoCountryCodeBean;
import com.dallevex.niko.explore.serviceapi.api.NikoExploreDataApi;
import com.dallevex.niko.explore.view.NikoAllHotLiveListView;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot lives of every country: a title row for each country that has lives, then its rooms.
 */
public class NikoAllHotLiveListPresenter extends AbsBasePresenter<NikoAllHotLiveListView> {

    public void refresh() {
        addDisposable(NikoExploreDataApi.loadGlobalHotLives()
                .map(rsp -> toRows(rsp.vData))
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(rows -> {
                    if (getView() == null) {
                        return;
                    }
                    if (rows.isEmpty()) {
                        getView().showNoData("");
                    } else {
                        getView().showContent(rows);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().showError(ResourceUtils.getString(R.string.login_network_error));
                    }
                }));
    }

    /**
     * A country with a country record and at least one room gives a TYPE_TITLE row with its code
     * and names, then one TYPE_ROOM row per room converted to NikoLiveRoomBean, in the order
     * received. For example, country A with 2 rooms and country B with none give 3 rows: A's title
     * and its two rooms.
     */
    static List<DataWrapper> toRows(List<GlobalLiveCountryRsp> countries) {
        List<DataWrapper> rows = new ArrayList<>();
        // A missing list gives no rows, which refresh shows as no data.
        if (countries == null) {
            return rows;
        }
        for (GlobalLiveCountryRsp country : countries) {
            if (country.tCountry == null || country.vLiveRooms == null || country.vLiveRooms.isEmpty()) {
                continue;
            }
            NikoCountryCodeBean title = new NikoCountryCodeBean();
            title.setCode(country.tCountry.sCode);
            List<NikoValueLangBean> names = new ArrayList<>();
            // A country without names still gets a title row, with an empty name list.
            if (country.tCountry.vValueLang != null) {
                for (Lang lang : country.tCountry.vValueLang) {
                    NikoValueLangBean name = new NikoValueLangBean();
                    name.setLangId(lang.iLangId);
                    name.setValue(lang.sValue);
                    names.add(name);
                }
            }
            title.setValueLangList(names);
            rows.add(new DataWrapper(NikoAllHotLiveListAdapter.TYPE_TITLE, title));
            for (LiveRoomRsp room : country.vLiveRooms) {
                rows.add(new DataWrapper(NikoAllHotLiveListAdapter.TYPE_ROOM, JsonTafConvertUtil.convertLiveRoomRspToBean(room)));
            }
        }
        return rows;
    }
}
