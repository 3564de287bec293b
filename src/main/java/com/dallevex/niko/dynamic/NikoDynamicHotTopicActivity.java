/*
 * Shows the moments for one hot topic, given as a MomentKeyword. launch puts the keyword into the
 * intent under ARG_DATA, initArguments reads it back, and both the title and the fragment from
 * getFragment depend on it. getFragmentContainerId names the container that fragment belongs in.
 * For Twitter sharing the activity remembers the pending callback and forwards the next activity
 * result to ThirdLoginUtil.
 */
package com.dallevex.niko.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.MomentKeyword;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.view.ui.BaseFragment;

import io.reactivex.functions.Consumer;

public class NikoDynamicHotTopicActivity extends BaseActivity implements NikoShareTwitterDelegate {

    /**
     * Intent extra key shared by launch and initArguments; the value is read back as a
     * Serializable.
     */
    public static final String ARG_DATA = "arg_data";
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private MomentKeyword momentKeyword;
    /**
     * Set by shareToTwitter and cleared by the next onActivityResult, so it is non-null only while
     * a share is pending.
     */
    private Consumer<Boolean> mPendingShareToTwitter;

    /**
     * A non-Activity context has no task to start into, so Android requires FLAG_ACTIVITY_NEW_TASK
     * in that case.
     */
    public static void launch(Context context, MomentKeyword data) {
        Intent intent = new Intent(context, NikoDynamicHotTopicActivity.class);
        intent.putExtra(ARG_DATA, data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar is applied on every ROM except those RomUtil detects as Meizu
        // or MIUI.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setTranslucent(this, 0);
        }
        // initView reads tvTitle and momentKeyword, so both must already be set once
        // super.onCreate returns.
        initView();
    }

    @Override
    protected void loadData() {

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

    @Override
    protected String getCurrentPage() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * momentKeyword must be non-null here; when the intent had no extras, initArguments only logs
     * and leaves it unset.
     */
    private void initView(){
        tvTitle.setText(momentKeyword.sName);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick(){
        onBackPressed();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_blogs;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    /**
     * A missing extras bundle is logged through KLog instead of stopping the activity.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        if (getIntent().getExtras() != null){
            momentKeyword = (MomentKeyword) getIntent().getExtras().getSerializable(ARG_DATA);
        } else {
            KLog.error(NikoDynamicHotTopicActivity.class.getSimpleName(), "MomentKeyword == null");
        }
    }

    @Override
    public BaseFragment getFragment() {
        // Uses the keyword loaded in initArguments, so arguments must be read before the fragment
        // is requested.
        return NikoDynamicFragment.newHotTopInstance(2, momentKeyword);
    }

    @Override
    public void shareToTwitter(String title, Uri uri, String text, Consumer<Boolean> disposable) {
        // The callback is kept so onActivityResult knows a share is in progress.
        this.mPendingShareToTwitter = disposable;
        ShareUtil.shareToTwitter(this,title,uri,text, disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach ThirdLoginUtil only while a share is pending, and only once, since the
        // field is cleared straight after.
        if (mPendingShareToTwitter != null) {
            ThirdLoginUtil.getInstance().onActivityResult(requestCode,resultCode,data);
            mPendingShareToTwitter = null;
        }
    }
}
