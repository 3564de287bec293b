/*
 * Builds the anchor's income page as a WebBrowserFragment. newInstance puts
 * CommissionConstant.COMMISSION_H5_URL into the arguments under the key "url".
 */
package com.dallevex.niko.anchor_center;

import android.os.Bundle;

import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.payment.commission.CommissionConstant;

/** The anchor's income and withdrawal page (the commission web page). */
public class NikoTabIncomeFragment extends WebBrowserFragment {

    public static NikoTabIncomeFragment newInstance() {
        NikoTabIncomeFragment fragment = new NikoTabIncomeFragment();
        Bundle args = new Bundle();
        args.putString("url", CommissionConstant.COMMISSION_H5_URL);
        fragment.setArguments(args);
        return fragment;
    }
}
