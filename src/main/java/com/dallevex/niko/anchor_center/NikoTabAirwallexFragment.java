package com.dallevex.niko.anchor_center;

import android.os.Bundle;

import com.dallevex.niko.common.webview.WebBrowserFragment;
import com.dallevex.niko.payment.commission.CommissionConstant;

/** The anchor's income and withdrawal page for Airwallex payouts (the new commission web page). */
public class NikoTabAirwallexFragment extends WebBrowserFragment {

    public static NikoTabAirwallexFragment newInstance() {
        NikoTabAirwallexFragment fragment = new NikoTabAirwallexFragment();
        Bundle args = new Bundle();
        args.putString("url", CommissionConstant.COMMISSION_H5_NEW_URL);
        fragment.setArguments(args);
        return fragment;
    }
}
