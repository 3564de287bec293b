/*
 * Drives the bottom bar of the gift panel: the quantity picker, the give button, the tool "Use"
 * button and the diamond balances. Once the view is attached, it subscribes to NikoGiftViewMgr
 * streams for the selected count, the combo state, the current tab and the selected item of each
 * tab, all handled on the main thread. Those subscriptions are disposed on detach. A tab change
 * switches which controls are visible and re-applies that tab's stored selection. Item streams are
 * filtered to the current tab, so a selection on a hidden tab leaves the bar alone. The overridden
 * setClickable holds the enabled state that gates the give and use actions.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.Show.BaggageGoodsItem;
import com.duowan.Show.PropsItem;
import com.duowan.Show.ToolGoodsItem;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.libpayment.purchase.PayManager;
import com.dallevex.niko.livingroom.manager.gift.GiftDataMgr;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;

import huya.com.libcommon.datastats.AppsFlyerSdk;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class NikoGiftDialogBottomView extends FrameLayout implements View.OnClickListener {

    private ViewGroup vGiftGiveLayout;
    private TextView mTvCount;
    private LinearLayout mCountPanel;
    private TextView mTvGive;
    private TextView mTvDiamond;
    private TextView mTvDiamondVip;
    private ImageView mIvArrow;
    private NikoGiftCountListDialog mNikoGiftCountListDialog;
    private CompositeDisposable mCompositeDisposable;
    private OnGiveClickListener mOnGiveClickListener;
    /**
     * Written only by setClickable(). onClick checks it before running the give or use action.
     */
    private boolean mIsClickable;  //是否可点击
    /**
     * Cached so that updateDiamondVip(), which tab switches also call, can decide visibility
     * without asking PayManager again.
     */
    private long mCountDiamondV;
    private TextView mTvToolUse;

    public NikoGiftDialogBottomView(@NonNull Context context) {
        this(context, null);
    }

    public NikoGiftDialogBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoGiftDialogBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot set, so the layout's children are added to this FrameLayout
        // and are found through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.niko_gift_dialog_bottom_layout, this, true);

        vGiftGiveLayout = (ViewGroup) view.findViewById(R.id.vGiftGiveLayout);
        mTvCount = (TextView) view.findViewById(R.id.tv_count);
        mCountPanel = (LinearLayout) view.findViewById(R.id.ll_count_panel);
        mTvGive = (TextView) view.findViewById(R.id.tv_give);
        mTvDiamond = (TextView) view.findViewById(R.id.tv_diamond);
        mTvDiamondVip = (TextView) view.findViewById(R.id.tv_diamond_vip);
        mIvArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        mTvToolUse = (TextView) view.findViewById(R.id.niko_gift_dialog_tool_use);

        // Runs the override below, so the bar starts dimmed and disabled until a selected item
        // arrives.
        setClickable(false);

        mTvToolUse.setOnClickListener(this);
        mTvGive.setOnClickListener(this);
        mCountPanel.setOnClickListener(this);
        mTvDiamond.setOnClickListener(this);
        mTvDiamondVip.setOnClickListener(this);


        // 初始化 update
        updateCountUI(GiftDataMgr.getInstance().getSelectedGiftCount());
        updateDiamondUI();

    }


    //蓝钻
    private void updateDiamondVip() {
        // On tabs other than the gift tab this returns without changing anything, because the tab
        // handler has already hidden the VIP balance there.
        if ((int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() != NikoGiftViewMgr.TAB_GIFT) {
            return;
        }
        if (mCountDiamondV > 0) {
            mTvDiamondVip.setVisibility(View.VISIBLE);
        } else {
            mTvDiamondVip.setVisibility(View.GONE);
        }
    }

    public void updateCountUI(int count) {
        mTvCount.setText(String.valueOf(count));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each subscription goes into mCompositeDisposable, which onDetachedFromWindow() disposes.
        // A view that is attached again subscribes afresh.
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> updateCountUI(integer), e -> {
                    KLog.error(e.getMessage());
                }));
        addDisposable(NikoGiftViewMgr.getInstance().getGiftViewState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    switch (integer) {
                        case NikoGiftViewMgr.STATE_NONE:
                            setGiftGiveLayoutVisable(View.VISIBLE);
                            break;
                        case NikoGiftViewMgr.STATE_COMBO:
                            // INVISIBLE, not GONE, so the give layout keeps its space during a
                            // combo. State values other than these two are ignored.
                            setGiftGiveLayoutVisable(View.INVISIBLE);
                            break;
                    }
                }, e -> KLog.error(e.getMessage())));
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedProps()
                .filter(cardItem -> {
                    return (int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() == NikoGiftViewMgr.TAB_GIFT;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> updateGiftUI(item), e -> {
                    KLog.error(e.getMessage());
                }));
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedBaggage()
                .filter(cardItem -> {
                    return (int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() == NikoGiftViewMgr.TAB_BAGGAGE;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> updateBaggageUI(item), e -> {
                    KLog.error(e.getMessage());
                }));
        addDisposable(NikoGiftViewMgr.getInstance().getGiftSelectedTools()
                .filter(cardItem -> {
                    return (int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() == NikoGiftViewMgr.TAB_TOOL;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> updateToolUI(item), e -> {
                    KLog.error(e.getMessage());
                }));

        addDisposable(NikoGiftViewMgr.getInstance().getGiftTab()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    switch (integer) {
                        case NikoGiftViewMgr.TAB_GIFT:
                            mTvDiamond.setVisibility(View.VISIBLE);
                            updateDiamondVip();
                            mTvToolUse.setVisibility(View.GONE);
                            vGiftGiveLayout.setVisibility(View.VISIBLE);
                            // A switch only shows what is stored, so the current value is applied
                            // by hand here instead of waiting for another emission.
                            updateGiftUI(NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue());
                            break;
                        case NikoGiftViewMgr.TAB_BAGGAGE:
                            mTvDiamond.setVisibility(View.GONE);
                            mTvDiamondVip.setVisibility(View.GONE);
                            mTvToolUse.setVisibility(View.GONE);
                            vGiftGiveLayout.setVisibility(View.VISIBLE);
                            updateBaggageUI(NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue());
                            break;
                        case NikoGiftViewMgr.TAB_TOOL:
                            mTvDiamond.setVisibility(View.GONE);
                            mTvDiamondVip.setVisibility(View.GONE);
                            mTvToolUse.setVisibility(View.VISIBLE);
                            // The tool tab hides the whole give layout and shows only the Use
                            // button.
                            vGiftGiveLayout.setVisibility(View.GONE);
                            updateToolUI(NikoGiftViewMgr.getInstance().getGiftSelectedTools().getPropertiesValue());
                            break;
                    }
                }, e -> {
                    KLog.error(e.getMessage());
                }));
    }

    private void updateGiftUI(PropsItem propsItem) {
        if (propsItem == null) {
            // With no selection, giving is disabled, but the count text stays as it is.
            setClickable(false);
        } else {
            setClickable(true);
            // The picker is locked when the first effect entry has type 1001. This expects
            // vEffectInfo to hold at least one entry.
            updateCountPanelSelectable(propsItem.vEffectInfo.get(0).iEffectType == 1001 ? true : false);
            if (propsItem.iPropsId != 0) {
                // This turns the count panel's enabled flag back on after a lock. The lock
                // therefore depends on the clickable flag, which is still false.
                setClickable(true);
                updateCountUIbyDefault();
            }
        }
    }

    private void updateBaggageUI(BaggageGoodsItem baggageGoodsItem) {
        // An lId of -1 is treated the same as having no item.
        if (baggageGoodsItem == null || baggageGoodsItem.tBase.lId == -1) {
            setClickable(false);
        } else {
            setClickable(true);
            // The picker is locked for baggage items whose base type is 6.
            updateCountPanelSelectable(baggageGoodsItem.tBase.iType == 6 ? true : false);
            if (baggageGoodsItem.tBase.lId != 0) {
                setClickable(true);
                updateCountUIbyDefault();
            }
        }
    }

    private void updateToolUI(ToolGoodsItem toolGoodsItem) {
        // A tool with base type 4 disables the Use button just as a missing tool does.
        if (toolGoodsItem == null || toolGoodsItem.tBase.iType == 4) {
            setClickable(false);
        } else {
            setClickable(true);
            if (toolGoodsItem.tBase.lId != 0) {
                setClickable(true);
                // The label follows the item's bUsing flag: 1 shows "Using" and any other value
                // shows "Use".
                mTvToolUse.setText(toolGoodsItem.bUsing == 1 ? "Using" : "Use");
            }
        }
    }

    private void addDisposable(Disposable disposable) {
        // Created lazily, because detach sets it to null. A disposed CompositeDisposable would
        // dispose anything added to it later.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mNikoGiftCountListDialog != null) {
            // Dismisses the quantity popup so it does not stay on screen after the bar leaves the
            // window.
            mNikoGiftCountListDialog.dismiss();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            // Set to null so the next attach builds a new container instead of adding to the
            // disposed one.
            mCompositeDisposable = null;
        }
    }

    private void updateCountPanelSelectable(boolean isMult) {
        if (isMult) {
            // Locked state: the panel takes no clicks and the dropdown arrow is hidden.
            mCountPanel.setEnabled(false);
            mCountPanel.setClickable(false);
            mIvArrow.setVisibility(GONE);
        } else {
            mCountPanel.setEnabled(true);
            mCountPanel.setClickable(true);
            mIvArrow.setVisibility(VISIBLE);
            mIvArrow.setVisibility(VISIBLE);
        }
    }

    private void updateCountUIbyDefault() {
        // Resets only GiftDataMgr and the label. It does not push 1 into NikoGiftViewMgr's
        // selected-count property.
        GiftDataMgr.getInstance().setSelectedGiftCount(1);
        mTvCount.setText(String.valueOf(1));
    }

    /**
     * Reads both balances from PayManager. The VIP balance is shown only on the gift tab, and only
     * when it is above zero.
     */
    public void updateDiamondUI() {
        mTvDiamond.setText(String.valueOf(PayManager.getInstance().getDiamond()));
        mCountDiamondV = PayManager.getInstance().getDiamondVip();
        mTvDiamondVip.setText(String.valueOf(mCountDiamondV));
        updateDiamondVip();
    }

    public void setOnGiveClickListener(OnGiveClickListener onGiveClickListener) {
        mOnGiveClickListener = onGiveClickListener;
    }

    @Override
    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
        mTvGive.setEnabled(clickable);
        if (clickable) {
            mTvToolUse.setAlpha(1f);
            vGiftGiveLayout.setAlpha(1f);
        } else {
            mTvToolUse.setAlpha(0.4f);
            vGiftGiveLayout.setAlpha(0.3f);
        }
        mCountPanel.setEnabled(clickable);
    }

    @Override
    public void onClick(View v) {
        if (v == mCountPanel) {
            // Gift and baggage tabs with nothing selected do not open the picker.
            if ((int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() == NikoGiftViewMgr.TAB_GIFT && NikoGiftViewMgr.getInstance().getGiftSelectedProps().getPropertiesValue() == null) {
                return;
            }
            if ((int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() == NikoGiftViewMgr.TAB_BAGGAGE && NikoGiftViewMgr.getInstance().getGiftSelectedBaggage().getPropertiesValue() == null) {
                return;
            }
            if (mNikoGiftCountListDialog != null) {
                // A new popup is built on every click, so its list reflects the tab and item
                // selected at this moment. Any older popup is closed first.
                mNikoGiftCountListDialog.dismiss();
            }
            mNikoGiftCountListDialog = new NikoGiftCountListDialog(getContext());
            mNikoGiftCountListDialog.setOnCountChangedListener(new NikoGiftCountListDialog.OnCountChangedListener() {
                @Override
                public void onCountChanged(int count) {

                    // A count of 0 changes nothing, but the listener below is still told that the
                    // picker closed.
                    if (count != 0) {
                        mTvCount.setText(String.valueOf(count));
                        GiftDataMgr.getInstance().setSelectedGiftCount(count);
                        // Writing the selected-count property also reaches this view's own
                        // subscription, which sets the same label again.
                        NikoGiftViewMgr.getInstance().getGiftSelectedCount().setPropertiesValue(count);
                    }
                    // mOnGiveClickListener is called here without a null check, so it must be set
                    // before the count panel can be used.
                    mOnGiveClickListener.onOtherCountDialogDissmis();
                }
            });
            mNikoGiftCountListDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvArrow.setImageResource(R.drawable.niko_gift_count_arrow_default);
                    // Restores the down arrow that is set after show().
                    mOnGiveClickListener.onCountDialogDissmis();
                }
            });
            mNikoGiftCountListDialog.show(v);
            mIvArrow.setImageResource(R.drawable.niko_gift_count_arrow_up);
        } else if (v == mTvGive || v == mTvToolUse) {
            // The give button and the tool Use button share this path. Each needs a listener and
            // an enabled state, and the event is logged only when the action fires.
            if (mOnGiveClickListener != null && mIsClickable) {
                mOnGiveClickListener.onGiveClick();
                AppsFlyerSdk.getInstance().onEvent(EventEnum.EVENT_MARKET_SEND_GIFT, null);
            }
        } else if (v == mTvDiamondVip) {

            // Logged-out users are passed to onLoginNeeded instead of the wallet page. Nothing
            // happens if no listener is set.
            if (!UserMgr.getInstance().isLogged()) {
                if (mOnGiveClickListener != null) {
                    mOnGiveClickListener.onLoginNeeded();
                }
                return;
            }

            WebBrowserActivity.launch(getContext(), NikoEnv.vipWalletUrl(), ResourceUtils.getString
                    (R.string.mine_center_wallet), "giftpanel");

        } else if (v == mTvDiamond) {

            if (!UserMgr.getInstance().isLogged()) {
                if (mOnGiveClickListener != null) {
                    mOnGiveClickListener.onLoginNeeded();
                }
                return;
            }

            WebBrowserActivity.launch(getContext(), NikoEnv.walletUrl(), ResourceUtils.getString
                    (R.string.mine_center_wallet), "giftpanel");

            // The charge click is recorded with the same "giftpanel" source in both trackers,
            // after the wallet page is launched.
            Map<String, String> map = new HashMap<>();
            map.put("from", "giftpanel");
            map.put("click", "click");
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, map);
            FirebaseAnalyticsSdk.onEvent(EventEnum.EVENT_LIVINGROOM_ROOM_CHARGE_CLICK, map);
        }
    }

    private void setGiftGiveLayoutVisable(int index) {
        vGiftGiveLayout.setVisibility(index);
    }


    public interface OnGiveClickListener {
        void onGiveClick();

        void onCountDialogDissmis();

        void onOtherCountDialogDissmis();

        void onLoginNeeded();
    }
}
