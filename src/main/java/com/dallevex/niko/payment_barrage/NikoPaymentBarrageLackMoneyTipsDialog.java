/*
 * Dialog telling the user they lack funds to send a paid bullet message, offering a recharge or a
 * cancel button. The recharge click closes the message input dialog through the event bus, opens
 * the wallet web page tagged with the "barrage_send" source, and reports the click to the in-house
 * tracker and Firebase with the same parameters. Both buttons then dismiss the dialog.
 */
package com.dallevex.niko.payment_barrage;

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
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class NikoPaymentBarrageLackMoneyTipsDialog extends CommonDialog {

    private TextView mBtnCancel;
    private TextView mBtnCharge;
    private Context mContext;

    /**
     * Builds and shows the dialog in one call and returns it, so the caller can dismiss it later.
     */
    public static NikoPaymentBarrageLackMoneyTipsDialog showDialog(Activity activity){
        NikoPaymentBarrageLackMoneyTipsDialog dialog = newInstance(activity);
        dialog.show();
        return dialog;
    }

    public static NikoPaymentBarrageLackMoneyTipsDialog newInstance(Activity activity){
        return new NikoPaymentBarrageLackMoneyTipsDialog(activity);
    }
    /**
     * The view must be inflated in initView before setListener, because the listener is attached
     * to the buttons that initView finds.
     */
    public NikoPaymentBarrageLackMoneyTipsDialog(Activity mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
        setListener();
    }

    private void setListener() {
        MyListener listener = new MyListener();
        mBtnCancel.setOnClickListener(listener);
        mBtnCharge.setOnClickListener(listener);
    }

    private void initView() {
        setCancelable(true);
        setShowType(7);
        View view = View.inflate(mContext,R.layout.niko_payment_barrage_lack_money_tips_dialog,null);
        setContentView(view);
        mBtnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mBtnCharge = (TextView) view.findViewById(R.id.tv_recharge);
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The input dialog is closed before the wallet page opens, so it does not remain open
            // behind the browser.
            if (v == mBtnCharge) {
                EventBusManager.post(new NikoCloseInputDialogEvent());
                WebBrowserActivity.launch(mContext, NikoEnv.walletUrl(), ResourceUtils.getString(R.string.mine_center_wallet),
                        "barrage_send");
                Map<String, String> params = new HashMap<>();
                params.put("from", "barrage_send");
                params.put("click", "click");
                NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, params);
                FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, params);
            } else if (v == mBtnCancel) {
                // cancel only dismisses the dialog
            }
            // Runs for both buttons and for any other view that shares this listener.
            dismissDialog();
        }
    }
}
