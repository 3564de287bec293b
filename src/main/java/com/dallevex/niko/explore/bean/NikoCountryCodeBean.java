/*
 * Holds a country code with its names per language. The hot-lives presenter builds one for each
 * country title row, with one name entry per language it receives.
 */
package com.dallevex.niko.explore.bean;

import com.dallevex.niko.common.bean.NikoValueLangBean;

import java.util.List;

/** A country: its code and its name in each language. */
public class NikoCountryCodeBean {
    private String code;
    private List<NikoValueLangBean> valueLangList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<NikoValueLangBean> getValueLangList() {
        return valueLangList;
    }

    public void setValueLangList(List<NikoValueLangBean> valueLangList) {
        this.valueLangList = valueLangList;
    }
}
