/*
 * Asks the user to open a live-room burst bonus, claims it from the server on tap, and then passes
 * to the dialog that matches the result. newInstance stores the bonus status response in the
 * fragment arguments, and onCreate reads it back. onViewCreated turns off cancelling and registers
 * the open button. A tap is ignored if it comes too fast; otherwise it is tracked, then sends a
 * logged-out user to login or calls gainLiveRoomBonus. That call's reply opens a succeed, failed
 * or waiting dialog, and this dialog then closes.
 */
package com.dallevex.niko.livingroom.widget.burst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.duowan.Show.GainLiveRoomBonusReq;
import com.duowan.Show.GainLiveRoomBonusRsp;
import com.duowan.Show.QueryLiveRoomBonusStatusRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.serviceapi.api.NikoLivingRoomBurstService;
import com.dallevex.niko.livingroom.widget.burst.presenter.NikoLivingRoomBurstPresenter;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.functions.Consumer;

public class NikoBurstOpeningDialog extends NikoBaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the status response and onCreate reads it back.
     */
    private static final String KEY_BONUS_STATUS = "bonus_status";

    @BindView(R.id.niko_living_room_burst_open)
    TextView mTvBurstOpen;

    /**
     * Supplies the round, bonus id, gift id and rule URL for the claim request and the follow-up
     * dialogs. It stays null when no arguments were set.
     */
    private QueryLiveRoomBonusStatusRsp mQueryLiveRoomBonusStatusRsp;

    /**
     * Created on the first claim and reused by later taps.
     */
    private NikoLivingRoomBurstService mApiService;

    public static void newInstance(FragmentManager fragmentManager, QueryLiveRoomBonusStatusRsp rsp) {
        NikoBurstOpeningDialog dialog = new NikoBurstOpeningDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BONUS_STATUS, rsp);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, NikoBurstOpeningDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent_FullScreen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reading the response from the arguments, not from a constructor, lets it survive
            // fragment re-creation.
            mQueryLiveRoomBonusStatusRsp = bundle.getParcelable(KEY_BONUS_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_living_room_burst_dialog_opening, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Uses its own width resource and the same half-strength dim as the result dialogs.
        int dimenResId = R.dimen.dp250;
        int w = getResources().getDimensionPixelOffset(dimenResId);
        window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Without cancelling, the dialog closes only through the login redirect or the result and
        // error handlers of the claim.
        setCancelable(false);
        mTvBurstOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.niko_living_room_burst_open:
                // A tap that RxClickUtils judges too fast is dropped, so a quick double tap sends
                // only one claim request.
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_LOTTERY_OPEN);
                if(!UserMgr.getInstance().isLogged()) {
                    // A logged-out user is sent to login with request code 0, and the dialog
                    // closes without sending a claim.
                    LoginActivity.launch(this, 0, null);
                    dismiss();
                } else {
                    gainLiveRoomBonus();
                }
                break;
            default:
                break;
        }
    }

    private void gainLiveRoomBonus() {
        if (mApiService == null) {
            mApiService = RetrofitManager.getInstance().get(NikoLivingRoomBurstService.class);
        }

        // Without the status response there is no bonus id or round to claim. The tap then does
        // nothing, and the dialog stays open.
        if (mQueryLiveRoomBonusStatusRsp == null){
            return;
        }

        GainLiveRoomBonusReq req = new GainLiveRoomBonusReq();
        req.tId = UdbUtil.createRequestUserId();
        req.iRound = mQueryLiveRoomBonusStatusRsp.iRound;
        req.lLiveRoomBonusId = mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId;
        req.lAnchorId = LivingRoomManager.getInstance().getAnchorId();
        // Named reference that the error lambda uses to reach this dialog.
        NikoBurstOpeningDialog disposable = this;

        // The subscription is registered with the base class through addDisposable.
        addDisposable(mApiService.gainLiveRoomBonus(req)
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<GainLiveRoomBonusRsp>() {
                    @Override
                    public void accept(GainLiveRoomBonusRsp rsp) throws Exception {
                        // Branches are checked in order. A non-null prize with the already-won
                        // status opens the succeed dialog with the stored id and round. The
                        // no-bonus status opens the failed dialog. The three condition statuses
                        // open the waiting dialog with types 2, 3 or 4. Any other status also
                        // opens the failed dialog. For example, the already-won status with a null
                        // prize falls through every branch and ends in the failed dialog.
                        if (rsp.tLiveRoomBonusPrize != null && rsp.iStatus == NikoLivingRoomBurstPresenter.CODE_STATE_BONUS_ALREADY) {
                            NikoBurstSucceedDialog.newInstance(getFragmentManager(), mQueryLiveRoomBonusStatusRsp.lLiveRoomBonusId,mQueryLiveRoomBonusStatusRsp.iRound, rsp.tLiveRoomBonusPrize);
                        }else if(rsp.iStatus == NikoLivingRoomBurstPresenter.CODE_STATE_NO_BONUS){
                            KLog.error(rsp.getSMsg());
                            NikoBurstFailedDialog.newInstance(getFragmentManager());
                        }else if(rsp.iStatus == NikoLivingRoomBurstPresenter.CODE_STATE_UN_FOLLOW){
                            showWaitingDialog(2,mQueryLiveRoomBonusStatusRsp.sGiftId,mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        }else if(rsp.iStatus == NikoLivingRoomBurstPresenter.CODE_STATE_UN_SEND_GIFT){
                            showWaitingDialog(3, mQueryLiveRoomBonusStatusRsp.sGiftId,mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        }else if(rsp.iStatus == NikoLivingRoomBurstPresenter.CODE_STATE_UN_FOLLOW_AND_SEND_GIFT) {
                            showWaitingDialog(4, mQueryLiveRoomBonusStatusRsp.sGiftId, mQueryLiveRoomBonusStatusRsp.sRuleUrl);
                        }else{
                            NikoBurstFailedDialog.newInstance(getFragmentManager());
                        }
                        // This runs after every branch, so the result dialog replaces this one.
                        dismiss();
                        KLog.info(rsp.toString());
                    }
                }, e -> {
                    // A request error shows the failed dialog and closes this one, the same
                    // outcome as an unrecognised status.
                    NikoBurstFailedDialog.newInstance(disposable.getFragmentManager());
                    disposable.dismiss();
                    KLog.error(e.getMessage());
                }));
    }

    /**
     * Passes the type code, the stored gift id and the rule URL to the waiting dialog.
     */
    private void showWaitingDialog(int type, String giftId,String ruleUrl) {
        NikoBurstWaitingDialog.newInstance(getFragmentManager(), type, giftId,ruleUrl);
    }
}
