/*
 * Shows the end-of-broadcast screen for one room and anchor: the duration, the anchor's avatar and
 * name, a follow toggle and a grid of other live rooms. newInstance stores the two ids as
 * arguments, and initViewsAndEvents reads them, binds the views and asks the presenter for the end
 * data. The presenter answers through the INikoLivingRoomEndView callbacks, which fill the views,
 * store mBeanData and set mFollowState. Follow clicks go back through the presenter, and its
 * follow and unfollow callbacks update mFollowState and the button. The host learns through
 * EndFragmentListener when the page is ready and when a recommended room is tapped.
 */
package com.dallevex.niko.livingroom.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.comment.event.FiveStarCommentEvent;
import com.dallevex.niko.common.utils.TimeUtils;
import com.dallevex.niko.common.widget.NikoEnsureUnfollowDialog;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.livingroom.bean.NikoEndLiveDataBean;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomEndPresenter;
import com.dallevex.niko.livingroom.view.INikoLivingRoomEndView;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomEndLiveAdapter;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.view.ui.BaseFragment;

/**
 * 直播结束页面
 */
public class NikoLivingRoomEndFragment extends BaseFragment<INikoLivingRoomEndView, NikoLivingRoomEndPresenter>
        implements View.OnClickListener, INikoLivingRoomEndView {

    /**
     * Argument keys written by newInstance and read back in initViewsAndEvents.
     */
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_ANCHOR_ID = "anchorId";

    private TextView mTvTime;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private ImageView mIvFollow;
    private TextView mTvBack;
    private TextView mTvYouMayLike;
    private GridView mGridView;
    private LinearLayout mNetworkErrorPanel;
    /**
     * The clickable follow container; mIvFollow is the icon inside it that updateFollowBtnUI
     * swaps.
     */
    private View mBtnFollow;

    // 关注的ID
    private long mAnchorId;

    // 当前的关注状态
    private int mFollowState;
    private long mRoomId;
    /**
     * Set only by onGetEndLiveDataSuccess, so it is null until data arrives;
     * showUnFollowConfirmDialog returns early while it is null.
     */
    private NikoEndLiveDataBean.Data mBeanData;
    /**
     * Optional host callback; every use checks it for null, so callbacks that arrive before it is
     * set are dropped.
     */
    private EndFragmentListener mEndFragmentListener;
    private String mScreenShot;

    /**
     * The ids travel in the fragment arguments rather than in fields, so they are still available
     * when the framework recreates the fragment.
     */
    public static NikoLivingRoomEndFragment newInstance(long roomId, long anchorId) {

        Bundle args = new Bundle();

        args.putLong(KEY_ROOM_ID, roomId);
        args.putLong(KEY_ANCHOR_ID, anchorId);

        NikoLivingRoomEndFragment fragment = new NikoLivingRoomEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_living_room_end;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated fragment posts the event again.
        EventBusManager.post(new FiveStarCommentEvent());
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onNetworkConnected(int type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    /**
     * If there are no arguments or no activity, the method returns before the views are bound and
     * before any request is sent, so the callbacks must not run in that case.
     */
    @Override
    protected void initViewsAndEvents() {
        Bundle bundle = getArguments();
        if (bundle == null || getActivity() == null) {
            return;
        }
        mRoomId = bundle.getLong(KEY_ROOM_ID);
        mAnchorId = bundle.getLong(KEY_ANCHOR_ID);

        mTvTime = (TextView) findViewById(R.id.tv_time);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mBtnFollow = findViewById(R.id.btn_follow);
        mIvFollow = (ImageView) findViewById(R.id.iv_follow);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvYouMayLike = (TextView) findViewById(R.id.tv_you_may_like);
        mGridView = (GridView) findViewById(R.id.grid_view);
        mNetworkErrorPanel = (LinearLayout) findViewById(R.id.ll_network_error_panel);
        mBtnFollow.setOnClickListener(this);
        mTvBack.setOnClickListener(this);

        // Requested last because the success and failure callbacks write to the views bound above.
        presenter.getEndLiveData(mRoomId, mAnchorId);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views, so they are told apart by reference.
        if (v == mBtnFollow) {
            // States 1 and 3 both count as followed and need confirmation; any other value,
            // including the initial 0 before data loads, follows directly.
            if (mFollowState == 3 || mFollowState == 1) {
                showUnFollowConfirmDialog();
            } else {
                doFollow();
            }
        } else if (v == mTvBack) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_END_ACTIVITY_BACK_CLICK);
        }
    }

    /**
     * Logged-in users follow at once; otherwise the login page opens instead. The click is tracked
     * in both cases.
     */
    private void doFollow() {
        // 已有UID登录,直接调用关注接口
        if (UserMgr.getInstance().isLogged()) {
            presenter.followAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId());
        } else {//未登录 需要先调用登录页面
            LoginActivity.launch(this, 0, null);
        }

        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_END_ACTIVITY_FOLLOW_ANCHOR);
    }

    private void showUnFollowConfirmDialog() {
        if (isDetached() || getFragmentManager() == null) {
            return;
        }

        // The dialog shows the anchor's avatar and name from the loaded data, so nothing happens
        // before onGetEndLiveDataSuccess has stored it.
        if (mBeanData == null || mBeanData.liveData == null) {
            return;
        }

        NikoEnsureUnfollowDialog.UnfollowData unfollowData = new NikoEnsureUnfollowDialog.UnfollowData();
        // 当前登录的用户
        unfollowData.mUserId = UserMgr.getInstance().getUserUdbId();
        unfollowData.mUserAvatar = UserMgr.getInstance().getUserInfo().avatarUrl;
        // 主播
        unfollowData.mUnfollowUserId = mAnchorId;
        unfollowData.mUnfollowUserAvatar = mBeanData.liveData.avatarUrl;
        unfollowData.mUnfollowUserName = mBeanData.liveData.nickName;

        NikoEnsureUnfollowDialog dialog = NikoEnsureUnfollowDialog.newInstance(unfollowData);
        dialog.setOnAllowClickListener(new NikoEnsureUnfollowDialog.OnAllowClickListener() {
            @Override
            public boolean onAllow() {
                // Returns false; the unfollow request itself is sent from doUnFollow.
                return false;
            }

            @Override
            public void doUnFollow() {
                presenter.unFollowAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId());
            }
        });
        dialog.show(getChildFragmentManager(), NikoEnsureUnfollowDialog.class.getName());
    }


    @Override
    public void onFollowAnchorSuccess(int followState) {
        mFollowState = followState;
        updateFollowBtnUI(mFollowState);
    }

    /**
     * On failure the state and button stay as they were.
     */
    @Override
    public void onFollowAnchorFailed() {

    }

    @Override
    public void onUnFollowAnchorSuccess(FollowOptionResponse.Data data) {

        // A null payload is ignored and leaves the current state in place.
        if (data == null) {
            return;
        }
        mFollowState = data.follow;
        updateFollowBtnUI(mFollowState);
    }

    @Override
    public void onUnFollowAnchorFailed() {

    }

    /**
     * 1 and 3 get the same cancel background with different icons; every other value, such as 0 or
     * 2, shows the follow style.
     */
    private void updateFollowBtnUI(int followState) {
        if (followState == 1) { // 如果当前是已关注状态
            mBtnFollow.setBackgroundResource(R.drawable.niko_btn_bg_cancel_base);
            mIvFollow.setImageResource(R.drawable.niko_unfollow_btn);
        } else if (followState == 3) {
            mBtnFollow.setBackgroundResource(R.drawable.niko_btn_bg_cancel_base);
            mIvFollow.setImageResource(R.drawable.niko_follow_eachother);
        } else {
            mBtnFollow.setBackgroundResource(R.drawable.niko_btn_bg_base_selector);
            mIvFollow.setImageResource(R.drawable.niko_followed_btn);
        }
    }

    @Override
    public void onGetEndLiveDataSuccess(NikoEndLiveDataBean beanData) {
        // If any level of the payload is missing, nothing is filled and onShowing is not called,
        // unlike the failure path.
        if (beanData == null || beanData.data == null || beanData.data.liveData == null) {
            return;
        }
        // The follow state comes from this payload, so the button matches the server before any
        // click.
        mFollowState = beanData.data.liveData.isFollow;
        updateFollowBtnUI(mFollowState);

        mBeanData = beanData.data;
        // 头像
        if (TextUtils.isEmpty(mBeanData.liveData.avatarUrl)) {
            mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
        } else {
            ImageLoadManager.getInstance().with(getContext()).url(mBeanData.liveData.avatarUrl, RequestConfig.UrlSize.SMALL).placeHolder(R.drawable.place_holder_avatar_circle).error(R.drawable.place_holder_avatar_circle).into(mIvAvatar);
        }
        mTvName.setText(mBeanData.liveData.nickName);

        // The grid needs at least two rooms; for example, a list of one hides the section.
        // INVISIBLE rather than GONE keeps the space in the layout.
        if (mBeanData.liveRoomList != null && mBeanData.liveRoomList.size() >= 2) {
            NikoLivingRoomEndLiveAdapter adapter = new NikoLivingRoomEndLiveAdapter(getContext(),
                    mBeanData.liveRoomList,
                    new NikoLivingRoomEndLiveAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(NikoLiveRoomBean livingRoom) {
                            if (mEndFragmentListener != null) {
                                mEndFragmentListener.onItemClick(livingRoom);
                            }
                        }
                    });
            mGridView.setAdapter(adapter);
        } else {
            mTvYouMayLike.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        }

        // 直播时长
        mTvTime.setText(TimeUtils.formatDuration(beanData.data.liveData.liveTime));

        // Signals the host only after the header, button and grid are filled.
        if (mEndFragmentListener != null) {
            mEndFragmentListener.onShowing();
        }

    }

    @Override
    public void onGetEndLiveDataFailed() {
        // On failure only the recommendation area is hidden; the name, avatar and time keep their
        // layout defaults, and the host is still told the page is showing.
        mTvYouMayLike.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        if (mEndFragmentListener != null) {
            mEndFragmentListener.onShowing();
        }
    }

    @Override
    public NikoLivingRoomEndPresenter createPresenter() {
        return new NikoLivingRoomEndPresenter();
    }

    /**
     * Implemented by the host: onShowing follows a failed load or a complete successful one, and
     * onItemClick forwards a tapped recommended room.
     */
    public interface EndFragmentListener {
        void onShowing();

        void onItemClick(NikoLiveRoomBean livingRoom);

    }

    /**
     * May be called after creation; callbacks fired before then are not replayed.
     */
    public void setEndFragmentListener(EndFragmentListener endFragmentListener) {
        this.mEndFragmentListener = endFragmentListener;
    }
}
