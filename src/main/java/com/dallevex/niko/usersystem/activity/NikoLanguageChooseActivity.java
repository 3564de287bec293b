/*
 * Lets the user pick a language for one of three settings: app UI, content, or broadcast, chosen
 * by the "type" extra. The type decides which presenter loads the list, which language starts
 * selected and which prompt is shown. The presenter delivers the list through
 * onLoadLanguageListSuccess. Tapping a row only changes the adapter's selection. The choice is
 * committed on back press: an app-language change moves push subscriptions, posts change events
 * and restarts the home screen; a content-language change is saved and bound to the server; a
 * broadcast choice is posted as room language data.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.api.NSUserInfoApi;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.livesetting.LiveConfigProperties;
import com.dallevex.niko.common.push.utils.TopSubscriptionConfig;
import com.dallevex.niko.common.websocket.PushNoticeUtil;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.homepage.util.RegionHelper;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;
import com.dallevex.niko.usersystem.event.ChangeLanguageEvent;
import com.dallevex.niko.usersystem.event.OnLanguageChangedEvent;
import com.dallevex.niko.usersystem.event.ResourceLanguageChangeEvent;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.presenter.NikoAbsLanguagePresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoAppLanguagePresenterImpl;
import com.dallevex.niko.usersystem.presenter.impl.NikoBroadcastLanguagePresenterImpl;
import com.dallevex.niko.usersystem.presenter.impl.NikoResourceLanguagePresenterImpl;
import com.dallevex.niko.usersystem.view.NikoILanguageView;
import com.dallevex.niko.usersystem.widget.ItemCellView;
import com.dallevex.niko.usersystem.widget.NikoLanguageItemDecoration;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.udb.EventCodeConst;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libdatabase.bean.Language;

import java.util.List;

/**
 * 语言选择
 */
public class NikoLanguageChooseActivity extends BaseActivity<NikoILanguageView, NikoAbsLanguagePresenter> implements NikoILanguageView {

    private static String TAG = NikoLanguageChooseActivity.class.getSimpleName();

    /**
     * These values are what the "type" extra carries; launch ignores any other value without
     * starting anything.
     */
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_BROADCAST = 3;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for non-activity contexts, which cannot start an activity
     * into an existing task.
     */
    public static void launch(Context context, int type) {
        if (type != TYPE_SYSTEM && type != TYPE_RESOURCE && type != TYPE_BROADCAST)
            return;
        Intent intent = new Intent(context, NikoLanguageChooseActivity.class);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.rcv_languages)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_prompt)
    TextView mTvPrompt;

    private NikoLanguageAdapter mAdapter;

    /**
     * Stays 0 when the extra is missing; onCreate then finishes the screen.
     */
    private int mLanguageType;//设置语言的类型

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_system_language;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "语言选择";
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The type is read and checked before super.onCreate, so a missing type finishes and runs
        // only the base setup. Only 0 is rejected here, and createPresenter and
        // initViewsAndEvents treat any other unknown value as broadcast.
        mLanguageType = getIntent().getIntExtra("type", 0);
        if (mLanguageType == 0) {//错误的类型
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        // Immersive status bar mode is applied on every ROM except the two checked here.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setImmersionMode(this, true);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle(R.string.choose_language);
        String languageId;
        // The starting selection is the setting's current value. The broadcast LCID is turned into
        // a string so it can be compared with each Language's string LCID.
        if (mLanguageType == TYPE_SYSTEM) {
            languageId = LanguageUtil.getAppLanguageId();
        } else if (mLanguageType == TYPE_RESOURCE) {
            languageId = UserRegionLanguageMgr.getFinalLan();
        } else {
            languageId = UserRegionLanguageMgr.getBroacastLanguageLCID() + "";
        }
        // The adapter starts with the current LCID but a null name. The name is only filled in
        // when a row is tapped.
        mAdapter = new NikoLanguageAdapter(languageId);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new NikoLanguageItemDecoration(false));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Only the content and broadcast screens show a prompt above the list. The app-language
        // screen hides it.
        if (mLanguageType == TYPE_RESOURCE) {
            mTvPrompt.setVisibility(View.VISIBLE);
            mTvPrompt.setText(R.string.content_language_title);
        } else if (mLanguageType == TYPE_BROADCAST) {
            mTvPrompt.setVisibility(View.VISIBLE);
            mTvPrompt.setText(R.string.language_content_choice);
        } else {
            mTvPrompt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNetworkConnected(int netState) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void loadData() {
        // The presenter chosen in createPresenter loads the list and hands it back through
        // onLoadLanguageListSuccess.
        presenter.loadLanguageDataList();
    }

    @Override
    public NikoAbsLanguagePresenter createPresenter() {
        // The presenter decides where the language list comes from for each type.
        if (mLanguageType == TYPE_SYSTEM) {
            return new NikoAppLanguagePresenterImpl();
        } else if (mLanguageType == TYPE_RESOURCE) {
            return new NikoResourceLanguagePresenterImpl();
        } else {
            return new NikoBroadcastLanguagePresenterImpl();
        }

    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    class LanguageItemViewHolder extends RecyclerView.ViewHolder {
        ItemCellView itemCellView;

        LanguageItemViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always builds an ItemCellView as the row
            // view.
            itemCellView = (ItemCellView) itemView;
        }
    }


    @Override
    public void onBackPressed() {
        // The pending choice is committed first; super.onBackPressed then closes the screen.
        if (mLanguageType == TYPE_SYSTEM) {
            onBackPressedSystem();
        } else if (mLanguageType == TYPE_RESOURCE) {
            onBackPressedResource();
        } else if (mLanguageType == TYPE_BROADCAST) {
            onBackPressedBroadcast();
        }
        super.onBackPressed();
    }

    private void onBackPressedBroadcast() {
        // The name is only non-empty after a tap, so leaving without choosing changes nothing. The
        // LCID string is parsed as a long for the room data.
        if (!TextUtils.isEmpty(mAdapter.getChooseLanguageName())) {
            LiveConfigProperties.setRoomLcidData(mAdapter.getChooseLanguageName(), Long.valueOf(mAdapter.getChooseLanguageLCID()));
            EventBusManager.post(LiveConfigProperties.getRoomLcidData());
        }
    }

    private void onBackPressedResource() {
        // With no current content language and no tap, there is nothing to save.
        if (mAdapter.getChooseLanguageLCID() == null) {
            finish();
            return;
        }

        // The starting LCID came from getFinalLan, so a different value means the user tapped a
        // row and the name saved alongside it is set.
        if (!mAdapter.getChooseLanguageLCID().equals(UserRegionLanguageMgr.getFinalLan())) {
            LanguageUtil.saveResourceLanguageLCID(mAdapter.getChooseLanguageLCID());
            LanguageUtil.saveResourceLanguageName(mAdapter.getChooseLanguageName());


            RegionHelper.getRegionHelper().bindContentLanguageToServer();
            EventBusManager.post(new ResourceLanguageChangeEvent(EventCodeConst.EVENT_CODE_SETTING_RESOURCE_LANGUAGE_CHANGE, true));
        }
        finish();
    }

    private void onBackPressedSystem() {
        // The starting LCID came from getAppLanguageId, so this is true only after the user tapped
        // a different row.
        if (!mAdapter.getChooseLanguageLCID().equals(LanguageUtil.getAppLanguageId())) {//如果选择的语言与当前语言一致， 直接finish
            // The old id is captured before changeLanguage runs, so the topics cancelled below are
            // the old ones.
            String oldLcid = UserRegionLanguageMgr.getAppLanguageId();
            String newLcid = mAdapter.getChooseLanguageLCID();
            // The old topics are cancelled before the new ones are subscribed.
            cancelPushNotice(oldLcid);
            registerPushNotice(newLcid);
            LanguageUtil.changeLanguage(newLcid);

            ServiceCenter.getService(INikoLoginService.class).setLcId(newLcid);
            // The old LCID is parsed with Integer.parseInt, so it must be a numeric string.
            EventBusManager.post(new OnLanguageChangedEvent(Integer.parseInt(oldLcid), UserRegionLanguageMgr.getRegionCode()));
            EventBusManager.post(new ChangeLanguageEvent());

            NS.get(NSUserInfoApi.class).updateAppSrc(WupHelper.getAppSrc());

            Intent intent = new Intent(this, NikoHomeActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every activity in the task and starts the home
            // screen fresh, so the existing screens are rebuilt in the new language.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);//去除默认的跳转动画
        }
    }

    private void cancelPushNotice(String oldLCID) {
        // Example: with stored push country "ID" and current region "TH", this drops the "ID"
        // topic and unbinds the pair ("ID", old LCID). If both are equal, only the language topic
        // and the pair are touched.
        String country = UserRegionLanguageMgr.getRegionCode();
        String oldCountry = TopSubscriptionConfig.getAndroidCountryCode();

        //Step 1 取消TagLang订阅
        LogManager.d(TAG, "unSubscribeLang oldLanguageLCID=%s", oldLCID);
        PushNoticeUtil.getInstance().unSubscribeLang(oldLCID);

        //Step 2 country有变化时取消旧country订阅
        if (!CommonUtil.isEmpty(oldCountry) && !oldCountry.equals(country)) {
            LogManager.d(TAG, "unSubscribeCountry oldCountry=%s", oldCountry);
            PushNoticeUtil.getInstance().unSubscribeCountry(oldCountry);
        }

        //Step 3 解绑旧的country&lang
        LogManager.d(TAG, "unSubCountryAndLanguageMessage oldCountry=%s,oldLanguageLCID=%s", oldCountry, oldLCID);
        // The pair is unbound with the stored country even when it matches the current region.
        PushNoticeUtil.getInstance().unSubCountryAndLanguageMessage(oldCountry, oldLCID);
    }

    private void registerPushNotice(String newLangugeLCID) {
        String country = UserRegionLanguageMgr.getRegionCode();
        // Mirrors cancelPushNotice. With stored "ID" and region "TH", it subscribes "TH" and binds
        // ("TH", new LCID). Step 3 uses the current region, not the stored country.
        String oldCountry = TopSubscriptionConfig.getAndroidCountryCode();
        //Step 1 设置订阅Lang
        LogManager.d(TAG, "newLanguageLCID=%s", newLangugeLCID);
        PushNoticeUtil.getInstance().subscribeLang(newLangugeLCID);

        //Step 2 如果country有变化，订阅新country
        if (!CommonUtil.isEmpty(oldCountry) && !oldCountry.equals(country)) {
            LogManager.d(TAG, "subscribeCountry newCountry=%s", country);
            PushNoticeUtil.getInstance().subscribeCountry(country);
        }

        //Step 3 订阅新的country&lang
        LogManager.d(TAG, "subCountryAndLanguageMessage newCountry=%s,newLanguageLCID=%s", country, newLangugeLCID);
        PushNoticeUtil.getInstance().subCountryAndLanguageMessage(country, newLangugeLCID);
    }

    @Override
    public void onLoadLanguageListSuccess(List<Language> languageList) {
        // Each load replaces the whole list rather than adding to it.
        mAdapter.clear();
        mAdapter.append(languageList);
    }

    private class NikoLanguageAdapter extends BaseRcvAdapter<Language, LanguageItemViewHolder> {

        /**
         * The selection shared by every row. The back-press handlers read it, and a tap overwrites
         * it.
         */
        private String mChooseLanguageLCID;
        private String mChooseLanguageName;

        NikoLanguageAdapter(String lcid) {
            mChooseLanguageLCID = lcid;
        }

        @Override
        public LanguageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemCellView view = new ItemCellView(parent.getContext());
            view.changeType(2);
            // The check drawable set here is replaced in onBindViewHolder, which decides per row
            // whether it shows.
            view.setRightDrawable(R.drawable.niko_ic_language_choose);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(itemParams);
            return new LanguageItemViewHolder(view);
        }


        @Override
        public void onBindViewHolder(LanguageItemViewHolder viewHolder, int position) {
            viewHolder.itemCellView.setLeftText(mDataList.get(position).getLanguageName());

            // A row is highlighted when its LCID equals the selection. With a null selection no
            // row is highlighted.
            if (mChooseLanguageLCID != null && mChooseLanguageLCID.equals(mDataList.get(position).getLcid())) {
                viewHolder.itemCellView.setLeftTextColor(R.color.color_ff5364);
                viewHolder.itemCellView.setRightDrawable(R.drawable.niko_ic_language_choose);
            } else {
                viewHolder.itemCellView.setLeftTextColor(R.color.color_2c2c2c);
                viewHolder.itemCellView.setRightDrawable(-1);
            }
            // The listener captures the position it was bound at. notifyDataSetChanged rebinds
            // every row, so each row's listener is replaced with a current position.
            viewHolder.itemCellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the in-memory selection changes here; nothing is saved until back is
                    // pressed.
                    mChooseLanguageLCID = mDataList.get(position).getLcid();
                    mChooseLanguageName = mDataList.get(position).getLanguageName();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        String getChooseLanguageLCID() {
            return mChooseLanguageLCID;
        }

        String getChooseLanguageName() {
            return mChooseLanguageName;
        }
    }

}
