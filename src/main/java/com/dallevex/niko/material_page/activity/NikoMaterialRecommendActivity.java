/*
 * An activity built on BaseActivity with a NikoMaterialRecommendPresenter. launch() puts the tab
 * type and the from-link flag into the intent, and handleIntent reads them back. loadData, which
 * relies on that stored tab type, asks the presenter for the tab's content behind a loading state.
 * The presenter answers through the success or failure callback; failure shows a network error,
 * and its refresh reruns loadData. Taps on the avatar or the live badge open the streamer's room
 * by deep link, and likes go to the presenter.
 */
package com.dallevex.niko.material_page.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.DeepLinkDispatcher;
import com.dallevex.niko.homepage.ui.activity.NikoHomeActivity;
import com.dallevex.niko.material_page.presenter.NikoMaterialRecommendPresenter;
import com.dallevex.niko.material_page.view.IMaterialRecommendView;
import com.dallevex.niko.material_page.widget.NikoMaterialRecommendListView;
import com.duowan.Show.MaterialContentRsp;

import java.util.ArrayList;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.view.ui.BaseActivity;

/**
 * The recommended videos of one material tab (a yomelive://.../material_recommend link): they play
 * one after the other; a like is sent, a tap on the avatar or the live badge opens the streamer's
 * room. Opened from a link, it leads to the home screen when closed.
 */
public class NikoMaterialRecommendActivity extends BaseActivity<IMaterialRecommendView, NikoMaterialRecommendPresenter>
        implements IMaterialRecommendView, NikoMaterialRecommendListView.OnMaterialRecommendListener {

    /**
     * Intent extra keys, shared by launch() and handleIntent.
     */
    private static final String KEY_TAB_TYPE = "tabType";
    private static final String KEY_FROM_LINK = "fromLink";

    private long mTabType;
    private boolean mFromLink;
    private NikoMaterialRecommendListView mListView;

    public static void launch(Context context, long tabType, boolean fromLink) {
        Intent intent = new Intent(context, NikoMaterialRecommendActivity.class);
        intent.putExtra(KEY_TAB_TYPE, tabType);
        intent.putExtra(KEY_FROM_LINK, fromLink);
        // A context that is not an activity has no task to start in, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public NikoMaterialRecommendPresenter createPresenter() {
        return new NikoMaterialRecommendPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_material_recommend;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // A missing tab type reads as 0, and a missing flag reads as false, in which case back
        // simply finishes.
        mTabType = intent.getLongExtra(KEY_TAB_TYPE, 0);
        mFromLink = intent.getBooleanExtra(KEY_FROM_LINK, false);
    }

    @Override
    protected void initViewsAndEvents() {
        mListView = findViewById(R.id.material_list);
        mListView.setOnMaterialRecommendListener(this);
        findViewById(R.id.iv_material_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void loadData() {
        // The loading state covers the list given by getLoadingTargetView until either presenter
        // callback hides it.
        showLoading(null);
        presenter.getMaterialContentList(mTabType);
    }

    @Override
    public void onGetMaterialContentListSuccess(ArrayList<MaterialContentRsp> list, ArrayList<Integer> savedVideos) {
        hideLoading();
        // savedVideos is passed to the list together with the content.
        mListView.setData(list, savedVideos);
    }

    @Override
    public void onGetMaterialContentListFailed() {
        hideLoading();
        showNetError();
    }

    @Override
    public void onAvatarClick(MaterialContentRsp data) {
        openRoom(data);
    }

    @Override
    public void onLikeClick(MaterialContentRsp data, int source) {
        presenter.likeVideo(data);
    }

    @Override
    public void onLiveTipsClick(MaterialContentRsp data) {
        openRoom(data);
    }

    @Override
    public void onPlayFirstFrame(MaterialContentRsp data) {
    }

    private void openRoom(MaterialContentRsp data) {
        // The living_room link is built from the video's room and anchor ids; room 12 with anchor
        // 34 gives room_id=12&anchor_id=34. DeepLinkDispatcher then opens it from this activity.
        DeepLinkDispatcher.getInstance().launchUri(Uri.parse("yomelive://huya.yome.com/living_room?room_id=" + data.lRoomId
                + "&anchor_id=" + data.lAnchorId), this);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from a link, the home screen is started before this one
        // finishes, so closing lands on home.
        if (mFromLink) {
            startActivity(new Intent(this, NikoHomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onRefreshClick(huya.com.libcommon.loading.INikoStateViewHelper.State state) {
        // Refresh from the error state reloads the same tab type.
        loadData();
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected String getCurrentPage() {
        return "material_recommend";
    }

    @Override
    protected View getLoadingTargetView() {
        // The list is the area that the loading and error states cover.
        return mListView;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
