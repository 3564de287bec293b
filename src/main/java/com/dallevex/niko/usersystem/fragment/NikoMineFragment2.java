/*
 * Shows the "me" tab and keeps it in step with the account. initViewsAndEvents finds the views,
 * gives each row its click and subscribes to UserMgr's user-info and login-state streams; every
 * emission from either stream redraws the tab through showUser. showUser either shows the login
 * button or fills in the name, id and avatar and then requests the follow and fans counts. Rows
 * that need an account go through whenLogged, which opens the login screen when nobody is signed
 * in. The rank, language, customer service and settings rows skip that check.
 */
package com.dallevex.niko.usersystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;
import com.dallevex.niko.usersystem.activity.NikoLanguageChooseActivity;
import com.dallevex.niko.usersystem.activity.NikoMineFollowFansActivity;
import com.dallevex.niko.usersystem.activity.NikoMyDynamicActivity;
import com.dallevex.niko.usersystem.activity.NikoPersonalInfoActivity;
import com.dallevex.niko.usersystem.activity.NikoRankActivity;
import com.dallevex.niko.usersystem.activity.NikoSettingActivity;
import com.dallevex.niko.usersystem.activity.NikoUserLevelActivity;
import com.dallevex.niko.usersystem.activity.label.Label;
import com.dallevex.niko.usersystem.activity.label.NikoUserLabelActivity;
import com.dallevex.niko.usersystem.adapter.followOrFans.NikoIFollowOrFansAdapter;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.model.impl.NikoSignContractModel;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.base.IBaseFragmentView;
import huya.com.libcommon.view.ui.BaseFragment;

/**
 * The home screen's "me" tab: the signed-in user's avatar, name, id and follow and fans counts
 * (or a login button), and the way to the account screens.
 */
public class NikoMineFragment2 extends BaseFragment<IBaseFragmentView, AbsBasePresenter<IBaseFragmentView>> {
    private static final String TAG = "NikoMineFragment2";

    /**
     * Besides being the loading target, a non-null mRoot shows that initViewsAndEvents has already
     * found the views; onUserVisible relies on this.
     */
    private View mRoot;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvId;
    private TextView mTvFollow;
    private TextView mTvFans;
    private View mLayoutUser;
    private View mTvLogin;

    public static NikoMineFragment2 newInstance() {
        return new NikoMineFragment2();
    }

    @Override
    public AbsBasePresenter<IBaseFragmentView> createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_mine;
    }

    @Override
    protected void initViewsAndEvents() {
        View view = mRootView;
        mRoot = view.findViewById(R.id.layout_mine_root);
        mIvAvatar = view.findViewById(R.id.iv_mine_avatar);
        mTvName = view.findViewById(R.id.tv_mine_name);
        mTvId = view.findViewById(R.id.tv_mine_id);
        mTvFollow = view.findViewById(R.id.tv_mine_follow);
        mTvFans = view.findViewById(R.id.tv_mine_fans);
        mLayoutUser = view.findViewById(R.id.layout_mine_user);
        mTvLogin = view.findViewById(R.id.tv_mine_login);

        // The login screen is opened with request code 0 and no extras. A login that succeeds
        // reaches this tab through the login-state subscription below.
        mTvLogin.setOnClickListener(v -> LoginActivity.launch(this, 0, null));
        // The avatar and the personal-info row both open the same profile screen.
        mIvAvatar.setOnClickListener(v -> whenLogged(() -> startActivity(new Intent(getActivity(), NikoPersonalInfoActivity.class))));
        view.findViewById(R.id.item_mine_personal_info).setOnClickListener(v -> whenLogged(() ->
                startActivity(new Intent(getActivity(), NikoPersonalInfoActivity.class))));
        mTvFollow.setOnClickListener(v -> whenLogged(() -> NikoMineFollowFansActivity.launch(getContext(), NikoIFollowOrFansAdapter.TYPE_FOLLOW)));
        mTvFans.setOnClickListener(v -> whenLogged(() -> NikoMineFollowFansActivity.launch(getContext(), NikoIFollowOrFansAdapter.TYPE_FANS)));
        view.findViewById(R.id.item_mine_dynamic).setOnClickListener(v -> whenLogged(() -> NikoMyDynamicActivity.launch(getContext())));
        view.findViewById(R.id.item_mine_level).setOnClickListener(v -> whenLogged(() ->
                startActivity(new Intent(getActivity(), NikoUserLevelActivity.class))));
        // The label screen is opened on the hobby label type, passed through the argument Bundle.
        view.findViewById(R.id.item_mine_label).setOnClickListener(v -> whenLogged(() -> {
            Bundle args = new Bundle();
            args.putInt(NikoUserLabelActivity.KEY_LABEL_TYPE, Label.TYPE_HOBBY);
            NikoUserLabelActivity.launch(getContext(), args);
        }));
        // Ranking is reachable without an account, so this row does not go through whenLogged.
        view.findViewById(R.id.item_mine_rank).setOnClickListener(v -> NikoRankActivity.launch(getContext()));
        view.findViewById(R.id.item_mine_sign_contract).setOnClickListener(v -> whenLogged(() -> NikoSignContractModel.startActivityByType(getContext())));
        // Opens the language picker in its system-language mode.
        view.findViewById(R.id.item_mine_language).setOnClickListener(v ->
                NikoLanguageChooseActivity.launch(getContext(), NikoLanguageChooseActivity.TYPE_SYSTEM));
        view.findViewById(R.id.item_mine_customer_service).setOnClickListener(v -> NewCustomerSystemActivity.launchFeedback(getContext()));
        view.findViewById(R.id.item_mine_setting).setOnClickListener(v -> NikoSettingActivity.launch(getContext()));

        // Both subscriptions are registered with addDisposable and go through applySchedulers
        // before they touch any views. An error is only logged, and in RxJava that error also ends
        // the subscription, so the tab stops following that stream.
        addDisposable(UserMgr.getInstance().getUserInfoChangeSubject()
                .compose(RxThreadComposeUtil.<UserInfoBean>applySchedulers())
                .subscribe(info -> showUser(), e -> KLog.error(TAG, e)));
        addDisposable(UserMgr.getInstance().getLoginStateSubject()
                .compose(RxThreadComposeUtil.<Boolean>applySchedulers())
                .subscribe(logged -> showUser(), e -> KLog.error(TAG, e)));
    }

    /**
     * Runs the action only while UserMgr reports a login. Otherwise it opens the login screen with
     * the same request code 0 that the login button uses.
     */
    private void whenLogged(Runnable action) {
        if (UserMgr.getInstance().isLogged()) {
            action.run();
        } else {
            LoginActivity.launch(this, 0, null);
        }
    }

    /**
     * The tab counts as logged in only when UserMgr reports a login and the user info is already
     * loaded. A session whose info is still null gets the login button and the placeholder avatar.
     */
    private void showUser() {
        UserInfoBean info = UserMgr.getInstance().getUserInfo();
        boolean logged = UserMgr.getInstance().isLogged() && info != null;
        mLayoutUser.setVisibility(logged ? View.VISIBLE : View.GONE);
        mTvLogin.setVisibility(logged ? View.GONE : View.VISIBLE);
        if (!logged) {
            // The placeholder replaces the previous user's picture after a logout. The follow and
            // fans texts are not reset here.
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
            return;
        }
        mTvName.setText(info.nickName);
        // The id shown is userId, put into the mine_center_id string format. The counts request
        // below uses udbUserId instead.
        mTvId.setText(getString(R.string.mine_center_id, String.valueOf(info.userId)));
        ImageLoadManager.getInstance().with(this)
                .url(info.avatarUrl, RequestConfig.UrlSize.SMALL)
                .asCircle()
                .placeHolder(R.drawable.place_holder_avatar_circle)
                .error(R.drawable.place_holder_avatar_circle)
                .into(mIvAvatar);
        // Each showUser call starts a new homepage request and registers it. When a reply arrives,
        // each text is set to the label, a space and the count, for example the follow label
        // followed by " 12". If several calls overlap, every reply writes the texts when it comes
        // in.
        addDisposable(NikoUserHomepageApi.getInstance().personHomePage(info.udbUserId).subscribe(rsp -> {
            mTvFollow.setText(getString(R.string.follow) + " " + rsp.lFollowCount);
            mTvFans.setText(getString(R.string.fans) + " " + rsp.lFansCount);
        }, e -> KLog.error(TAG, e)));
    }

    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    protected void onFirstUserVisible() {
    }

    /**
     * Before initViewsAndEvents has run, the views are still null, so nothing is redrawn.
     */
    @Override
    protected void onUserVisible() {
        if (mRoot != null) {
            showUser();
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }
}
