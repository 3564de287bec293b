/*
 * Shows one user's Facebook, Instagram, Twitter and WhatsApp accounts, with a privacy toggle for
 * the signed-in user's own page. The udb id and follow state arrive as intent extras from launch;
 * handleIntent reads them and decides whether the page is the current user's, and that flag
 * controls how rows render and what clicks and long presses do. The presenter queries, binds or
 * edits the account record, and every result comes back through onSocialAccountData, which stores
 * it in mSocialAccountReq and redraws the rows. Unbind, privacy and WhatsApp edits send a clone of
 * the stored record, so the screen changes only when the presenter reports back.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.duowan.Show.SocialAccountReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.presenter.AbsSocialAccountPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoSocialAccountPresenterImpl;
import com.dallevex.niko.usersystem.thirdlogin.ThirdHomepageUtil;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.dallevex.niko.usersystem.view.ISocialAccountView;
import com.dallevex.niko.usersystem.widget.NikoSocialAccountInputDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

public class NikoSocialAccountActivity extends BaseActivity<ISocialAccountView, AbsSocialAccountPresenter> implements ISocialAccountView, View.OnLongClickListener{
    /**
     * Extra keys shared by launch and handleIntent; both sides must use the same strings.
     */
    private static final String KEY_UDBID = "key_udb_id";
    private static final String KEY_FOLLOW_STATE = "key_follow_state";

    /**
     * Stays 0 when the intent carries no extras.
     */
    private long mUdbId;
    /**
     * The value 3 lifts the masking of hidden accounts for visitors; launch(Context, long) passes
     * 0.
     */
    private int mFollowState;

    /**
     * Starts as an empty request and is replaced by every non-null result, so click handlers
     * always read the last reported state.
     */
    private SocialAccountReq mSocialAccountReq = new SocialAccountReq();
    /**
     * Built on the first WhatsApp click and reused afterwards.
     */
    private NikoSocialAccountInputDialog mNikoGiftInputCountDialog;
    /**
     * True only when the record's secrecy is 1 and the follow state is not 3; visitor click
     * handlers return early on it.
     */
    private boolean isSecrect;
    /**
     * Set in handleIntent; decides between the owner behavior (bind, edit, delete) and the visitor
     * behavior (copy, open page) throughout.
     */
    private boolean isMyselft;

    @BindView(R.id.content_view)
    View mRootView;

    @BindView(R.id.toggle_social_privacy)
    ToggleButton mToggleButtonPrivacy;

    @BindView(R.id.layout_item_facebook)
    View mLayoutFacebook;

    @BindView(R.id.layout_item_instagram)
    View mLayoutInstagram;

    @BindView(R.id.layout_item_twitter)
    View mLayoutTwitter;

    @BindView(R.id.layout_item_whatsapp)
    View mLayoutWhatsapp;

    @BindView(R.id.layout_social_privacy_setting)
    View mLayoutPrivacy;

    @BindView(R.id.tv_social_account_privacy_tips)
    TextView mTvAccountPrivacyTips;

    /**
     * Sends a clone with the new secrecy flag, so the stored record keeps its old value until
     * onEditResult redraws it; the tracker logs "on" or "off".
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = (compoundButton, isChecked) -> {
        SocialAccountReq socialAccountReq = (SocialAccountReq) mSocialAccountReq.clone();
        socialAccountReq.setISecrecy(isChecked ? 1 : 0);
        presenter.editSocialSecrecy(socialAccountReq);

        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_SOCIALID_VISIBLE_CLICK, "result", isChecked ? "on" : "off");
    };

    public static void launch(Context context, long udbId) {
        launch(context,udbId,0);
    }

    /**
     * A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added in that case.
     */
    public static void launch(Context context, long udbId,int followState) {
        Intent intent = new Intent(context, NikoSocialAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_UDBID, udbId);
        bundle.putInt(KEY_FOLLOW_STATE,followState);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_social_account;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int  getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // A refresh from the state view runs the same query as the first load.
        loadData();
    }

    @Override
    protected void loadData() {
        presenter.querySocialAccount();
    }

    @Override
    public AbsSocialAccountPresenter createPresenter() {
        // The presenter is built with whatever mUdbId holds at that moment, 0 if handleIntent has
        // not yet read it.
        return new NikoSocialAccountPresenterImpl(mUdbId);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUdbId = bundle.getLong(KEY_UDBID, 0);
            mFollowState = bundle.getInt(KEY_FOLLOW_STATE,0);
            // Compares ids to find out whether the page belongs to the signed-in user.
            isMyselft = UserMgr.getInstance().getUserUdbId() == mUdbId;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    protected void initViewsAndEvents() {
        ((TextView) mToolbar.findViewById(R.id.tv_toolbar_title)).setText(R.string.niko_user_homepage_info_social_title);
        mToolbar.findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> finish());

        // Every row first shows its placeholder tip; onSocialAccountData swaps in real values
        // later.
        initItem(mLayoutFacebook, "Facebook", R.string.niko_user_homepage_info_social_tips_binding);
        initItem(mLayoutInstagram, "Instagram", R.string.niko_user_homepage_info_social_tips_binding);
        initItem(mLayoutTwitter, "Twitter", R.string.niko_user_homepage_info_social_tips_binding);
        initItem(mLayoutWhatsapp, "Whatsapp", R.string.niko_user_homepage_info_social_tips_writing);
        // Only the owner sees the privacy row.
        mLayoutPrivacy.setVisibility(isMyselft? View.VISIBLE: View.GONE);
        // The box is unchecked before the listener is attached, so this reset does not send an
        // edit request.
        mToggleButtonPrivacy.setChecked(false);
        mToggleButtonPrivacy.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Long-press delete is offered only on the owner's own page.
        if (isMyselft) {
            mLayoutFacebook.setOnLongClickListener(this);
            mLayoutInstagram.setOnLongClickListener(this);
            mLayoutTwitter.setOnLongClickListener(this);
            mLayoutWhatsapp.setOnLongClickListener(this);
        }
    }

    /**
     * Maps the pressed row to a type code (Facebook 1, Twitter 2, Instagram 3, WhatsApp 0), left
     * at -1 when that account is empty, so no dialog opens for a row with nothing to delete.
     * Returning true consumes the press, so the row's click handler does not also run.
     */
    @Override
    public boolean onLongClick(View v) {
        int datetype = -1;
        switch (v.getId()) {
            case R.id.layout_item_facebook://1
                if (!TextUtils.isEmpty(mSocialAccountReq.getSFacebook())) {
                    datetype = 1;
                }
                break;
            case R.id.layout_item_twitter:
                if (!TextUtils.isEmpty(mSocialAccountReq.getSTwitter())) {
                    datetype = 2;
                }
                break;
            case R.id.layout_item_instagram:
                if (!TextUtils.isEmpty(mSocialAccountReq.getSInstagram())) {
                    datetype = 3;
                }
                break;
            case R.id.layout_item_whatsapp://0
                if (!TextUtils.isEmpty(mSocialAccountReq.getSWhatsApp())) {
                    datetype = 0;
                }
                break;
        }
        if (datetype != -1) {
            showDeleteConfirmDialog(datetype);
        }
        return true;
    }

    /**
     * openType picks which fields are blanked in a clone; any value other than 1, 2 or 3 (here 0)
     * falls through to WhatsApp, which has only the number to clear. The clone goes out as
     * TYPE_UNBINDING, and the screen updates when onEditResult arrives.
     */
    private void showDeleteConfirmDialog(final int openType) {
        new NikoNormalDialog(this).setMessage(getString(R.string.niko_user_homepage_info_social_unbingding_confirm))
                .setPositiveButtonText(getString(R.string.confirm))
                .setNegativeButtonText(getString(R.string.cancel))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onPositiveButtonClick(View clickView) {
                        SocialAccountReq clone = (SocialAccountReq) mSocialAccountReq.clone();
                        if (openType == 1) {
                            clone.setSFacebook("");
                            clone.setSFaceBookId("");
                        } else if (openType == 2) {
                            clone.setSTwitter("");
                            clone.setSTwitterId("");
                        } else if (openType == 3) {
                            clone.setSInstagram("");
                            clone.setSInstagramId("");
                        } else {
                            clone.setSWhatsApp("");
                        }
                        presenter.editSocialAccount(AbsSocialAccountPresenter.TYPE_UNBINDING, clone);
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onNegativeButtonClick(View clickView) {

                    }
                }).show();
    }

    /**
     * Information dialog with only a confirm button, shown when a bind or edit returns result code
     * 6.
     */
    private void showBlackWordDialog() {
        new NikoNormalDialog(this).setMessage(getString(R.string.niko_user_homepage_info_social_black_word_dialog_tips))
                .setTitleText(getString(R.string.niko_user_homepage_info_social_black_word_dialog_title))
                .setPositiveButtonText(getString(R.string.confirm))
                .setNegativeButtonVisible(false)
                .setOutsideCancelable(false)
                .show();
    }

    @Override
    public void onSocialAccountData(SocialAccountReq req) {
        // A null result is ignored, so the previous record and rows stay as they were.
        if (req == null) return;
        mSocialAccountReq = req;
        // This local holds the raw secrecy flag and drives row masking and the toggle; the field
        // set below also accounts for the follow state.
        boolean isSecrect = req.getISecrecy() == 1;

        updateItem(mLayoutFacebook, req.getSFacebook(), R.string.niko_user_homepage_info_social_tips_binding,isSecrect,mFollowState);
        updateItem(mLayoutInstagram, req.getSInstagram(), R.string.niko_user_homepage_info_social_tips_binding,isSecrect,mFollowState);
        updateItem(mLayoutTwitter, req.getSTwitter(), R.string.niko_user_homepage_info_social_tips_binding,isSecrect,mFollowState);
        updateItem(mLayoutWhatsapp, req.getSWhatsApp(), R.string.niko_user_homepage_info_social_tips_writing,isSecrect,mFollowState);

        // Example: secrecy 1 with follow state 3 leaves the toggle checked, but the field is
        // false, so visitor clicks still work.
        this.isSecrect = isSecrect&&mFollowState!=3;
        // Detaching the listener while syncing the toggle to server state keeps this redraw from
        // sending another privacy edit.
        mToggleButtonPrivacy.setOnCheckedChangeListener(null);
        mToggleButtonPrivacy.setChecked(isSecrect);
        mToggleButtonPrivacy.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // The privacy tip appears only for visitors viewing a record with secrecy 1, whatever the
        // follow state.
        mTvAccountPrivacyTips.setVisibility(isMyselft || req.getISecrecy() != 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Owner rows show the value, or the placeholder tip when empty. Visitor rows are hidden when
     * empty; otherwise they show the value, masked as a password when it is secret and the follow
     * state is not 3.
     */
    private void updateItem(View itemView,String value, int tips,boolean isSecrect,int followState) {
        if (isMyselft) {
            if (TextUtils.isEmpty(value)) {
                getItemValueTextView(itemView).setText(tips);
            } else {
                getItemValueTextView(itemView).setText(value);
            }
        } else {
            if (TextUtils.isEmpty(value)) {
                itemView.setVisibility(View.GONE);
            } else {
                if (isSecrect&&followState!=3){
                    getItemValueTextView(itemView).setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                getItemValueTextView(itemView).setText(value);
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the toggle state straight into the stored record rather than into a clone.
     */
    @OnCheckedChanged(R.id.toggle_social_privacy)
    public void socialPrivacyChange(boolean isCheck) {
        mSocialAccountReq.setISecrecy(isCheck ? 1 : 0);
    }


    /**
     * The tag must already hold the holder created by initItem; rows that never went through
     * initItem cannot be used here.
     */
    private TextView getItemValueTextView(View itemView) {
        TitleItemViewHolder titleItemViewHolder = (TitleItemViewHolder) itemView.getTag();
        return titleItemViewHolder.mTvTips;
    }

    /**
     * Reuses an existing holder from the view's tag, so calling this again on the same row does
     * not repeat the view lookups.
     */
    private void initItem(View itemView, String title, @StringRes int tips) {
        TitleItemViewHolder titleItemViewHolder;
        if (itemView.getTag() == null) {
            titleItemViewHolder = new TitleItemViewHolder(itemView);
            itemView.setTag(titleItemViewHolder);
        } else {
            titleItemViewHolder = (TitleItemViewHolder) itemView.getTag();
        }
        titleItemViewHolder.mTvTitle.setText(title);
        titleItemViewHolder.mTvTips.setText(tips);
        titleItemViewHolder.mIvArrow.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.layout_item_facebook)
    public void clickFaceBook() {
        // Fast repeated taps are dropped before any other check.
        if (RxClickUtils.isFastClick()) return;
        if (isMyselft) {
            // For the owner, the bind flow starts only when no Facebook account is stored yet;
            // removal goes through long press.
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSFacebook())) return;
            facebookBindClick();
        } else {
            // Visitors get no action while accounts are hidden.
            if(isSecrect) return;
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSFacebook())) {
                ShareUtil.setClipboardText(mSocialAccountReq.getSFacebook());
                ToastUtil.showShort(R.string.niko_user_homepage_info_social_account_copy_succeed);
                NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_SOCIALID_ID_CLICK, "type", "FB");
            }
        }
    }

    @OnClick(R.id.layout_item_instagram)
    public void clickInstagram() {
        if (RxClickUtils.isFastClick()) return;
        if (isMyselft) {
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSInstagram())) return;
            instagramBindClick();
        } else {
            if(isSecrect) return;
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSInstagram())) {
                // Visitors are taken to the Instagram page for the stored handle instead of
                // copying it.
                ThirdHomepageUtil.jumpInstagramPage(this,mSocialAccountReq.getSInstagram());
                NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_SOCIALID_ID_CLICK, "type", "INS");
            }
        }
    }

    @OnClick(R.id.layout_item_twitter)
    public void clickTwitter() {
        if (RxClickUtils.isFastClick()) return;
        if (isMyselft) {
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSTwitter())) return;
            twitterBindClick();
        } else {
            if(isSecrect) return;
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSTwitter())) {
                // Twitter needs both the handle and the stored id to open the page.
                ThirdHomepageUtil.jumpTwitterPage(this,mSocialAccountReq.getSTwitter(),mSocialAccountReq.getSTwitterId());
                NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_SOCIALID_ID_CLICK, "type", "Twitter");
            }
        }
    }

    @OnClick(R.id.layout_item_whatsapp)
    public void clickWhatsapp() {
        if (RxClickUtils.isFastClick()) return;
        if (isMyselft) {
            // Unlike the other rows, the owner can always open the input dialog, even when a
            // number is already stored, so it also serves to edit.
            showInputDialog();
        } else {
            if(isSecrect) return;
            if (mSocialAccountReq!=null&&!TextUtils.isEmpty(mSocialAccountReq.getSWhatsApp())) {
                ShareUtil.setClipboardText(mSocialAccountReq.getSWhatsApp());
                ToastUtil.showShort(R.string.niko_user_homepage_info_social_account_copy_succeed);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoadingDialog() {
        LoadingDialog.hide();
    }

    /**
     * Network is checked before the SDK is set up. Type 1 matches the Facebook code used in
     * onLongClick, and the live record goes to the presenter rather than a clone.
     */
    private void facebookBindClick() {
        if (!NetworkManager.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
            return ;
        }
        ThirdLoginUtil.getInstance().initFacebook(this);
        presenter.thirdLogin(1,mSocialAccountReq);
        SystemUI.hideSoftKeyBoard(this);
    }

    private void twitterBindClick() {
        if (!NetworkManager.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
            return ;
        }
        ThirdLoginUtil.getInstance().initTwitter(this);
        presenter.thirdLogin(2,mSocialAccountReq);
        SystemUI.hideSoftKeyBoard(this);
    }

    private void instagramBindClick() {
        if (!NetworkManager.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.network_error, Toast.LENGTH_SHORT);
            return ;
        }
        ThirdLoginUtil.getInstance().initIns(this);
        presenter.thirdLogin(3, mSocialAccountReq);
        SystemUI.hideSoftKeyBoard(this);
    }

    /**
     * Result 0 takes the returned record. Any other result redraws from the stored record, which
     * also resets the toggle after a failed change, then shows the black-word dialog for 6 or a
     * network toast otherwise.
     */
    @Override
    public void onSocialAccountBind(int openType, int resultCode, SocialAccountReq req) {
        KLog.info("openType is " + openType + ",errorCode is " + resultCode);
        if (resultCode == 0) {
            onSocialAccountData(req);
        } else if (resultCode == 6) {
            onSocialAccountData(mSocialAccountReq);
            showBlackWordDialog();
        } else {
            onSocialAccountData(mSocialAccountReq);
            ToastUtil.show(R.string.network_error_tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onEditResult(int resultCode, SocialAccountReq req) {
        KLog.info("errorCode is " + resultCode);
        if (resultCode == 0) {
            onSocialAccountData(req);
        } else if (resultCode == 6) {
            onSocialAccountData(mSocialAccountReq);
            showBlackWordDialog();
        } else {
            onSocialAccountData(mSocialAccountReq);
            ToastUtil.show(R.string.network_error_tips, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so that ThirdLoginUtil can finish a pending third-party
        // sign-in.
        ThirdLoginUtil.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the init calls made in the bind flows.
        ThirdLoginUtil.getInstance().deInit();
    }

    private void showInputDialog() {
        if (null == mNikoGiftInputCountDialog) {
            mNikoGiftInputCountDialog = new NikoSocialAccountInputDialog(this, whatsAppStr -> {
                // The clone is taken when the user submits, not when the dialog is built, so it
                // uses the latest record even though the dialog is reused.
                SocialAccountReq clone = (SocialAccountReq) mSocialAccountReq.clone();
                clone.setSWhatsApp(whatsAppStr);
                presenter.editSocialAccount(AbsSocialAccountPresenter.TYPE_BINDING_WHATSAPP,clone);
            });
        }
        mNikoGiftInputCountDialog.show();
    }

    /**
     * Caches the three child views of a row; it is stored in the row's tag by initItem.
     */
    private static class TitleItemViewHolder {
        final TextView mTvTitle;
        final TextView mTvTips;
        final ImageView mIvArrow;

        TitleItemViewHolder(View itemView) {
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTips = itemView.findViewById(R.id.tv_tips);
            mIvArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
