/*
 * Holds the explore page's data as plain get/set fields: the country list, three room lists, the
 * page's modules and the hot-lives page index. It has no logic, and any list is null until it is
 * set.
 */
package com.dallevex.niko.explore.bean;

import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.data.bean.NikoRoomModuleDataBean;

import java.util.List;

/** What the explore page shows: its columns, countries, global, watched and hot lives. */
public class NikoExploreDataBean {
    /**
     * Countries shown on the page, each a code with its names per language.
     */
    private List<NikoCountryCodeBean> countrys;
    /**
     * The global, history and hot lists all use the same room type, NikoLiveRoomBean.
     */
    private List<NikoLiveRoomBean> globalLives;
    private List<NikoLiveRoomBean> historys;
    private List<NikoLiveRoomBean> hotLives;
    private List<NikoRoomModuleDataBean> module_list;
    /** The page of hot lives the answer holds; load-more goes on from the next one. */
    private int hotLiveIndex;

    public List<NikoCountryCodeBean> getCountrys() {
        return countrys;
    }

    public void setCountrys(List<NikoCountryCodeBean> countrys) {
        this.countrys = countrys;
    }

    public List<NikoLiveRoomBean> getGlobalLives() {
        return globalLives;
    }

    public void setGlobalLives(List<NikoLiveRoomBean> globalLives) {
        this.globalLives = globalLives;
    }

    public List<NikoLiveRoomBean> getHistorys() {
        return historys;
    }

    public void setHistorys(List<NikoLiveRoomBean> historys) {
        this.historys = historys;
    }

    public List<NikoLiveRoomBean> getHotLives() {
        return hotLives;
    }

    public void setHotLives(List<NikoLiveRoomBean> hotLives) {
        this.hotLives = hotLives;
    }

    public List<NikoRoomModuleDataBean> getModule_list() {
        return module_list;
    }

    public void setModule_list(List<NikoRoomModuleDataBean> module_list) {
        this.module_list = module_list;
    }

    public int getHotLiveIndex() {
        return hotLiveIndex;
    }

    public void setHotLiveIndex(int hotLiveIndex) {
        this.hotLiveIndex = hotLiveIndex;
    }
}
