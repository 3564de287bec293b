/*
 * Shows a two-button prompt. The recharge button opens the wallet page in the in-app browser and
 * records a charge-click event with two trackers. The cancel button only closes the prompt.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.CommonDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class GiftLackMoneyTipsDialog extends CommonDialog {

    private TextView mBtnCancel;
    private TextView mBtnCharge;
    private Context mContext;

    public GiftLackMoneyTipsDialog(Activity context) {
        super(context);
        mContext = context;
        // initView must run before setListener, because setListener attaches listeners to the
        // buttons that initView looks up.
        initView();
        setListener();
    }

    private void setListener() {
        MyListener listener = new MyListener();
        mBtnCancel.setOnClickListener(listener);
        mBtnCharge.setOnClickListener(listener);
    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == mBtnCharge) {
                // The "giftsend" tag passed to the page and the "from" field of the event both
                // mark the gift-send flow as the entry point.
                WebBrowserActivity.launch(mContext, NikoEnv.walletUrl(), ResourceUtils.getString(R.string.mine_center_wallet), "giftsend");
                //充值页面埋点
                Map<String, String> giftRequestMap = new HashMap<>();
                giftRequestMap.put("from", "giftsend");
                giftRequestMap.put("click", "click");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, giftRequestMap);
                FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, giftRequestMap);
            } else if (v == mBtnCancel) {
            }
            // Either button ends by closing the dialog.
            dismissDialog();
        }
    }

    private void initView() {
        setCancelable(true);
        setShowType(7);
        View view = View.inflate(mContext, R.layout.niko_gift_lack_money_tips_dialog, null);
        setContentView(view);
        mBtnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mBtnCharge = view.findViewById(R.id.tv_recharge);
    }

}
