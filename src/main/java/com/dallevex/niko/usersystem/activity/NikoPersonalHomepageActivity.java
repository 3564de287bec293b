/*
 * Shows one user's profile page, picked by a udb id passed in the launch intent. launch packs the
 * id and an optional source tag into extras, handleIntent reads them back, and the presenter loads
 * the profile (loadData passes true, onResume passes false) and delivers it to onData. onData
 * fills the header, toolbar, blurred background and album strip, and attaches the follow fragment
 * on the first response only. Follow, unfollow, blacklist and report actions go through dialogs to
 * the presenter; its success callbacks update the cached mUserData and the follow widgets and post
 * a follow event on the event bus. The nested AppBarStateChangeListener turns the header's scroll
 * position into a 0..1 value that fades the collapsed toolbar in and out. If the viewer is not
 * logged in, onCreate starts login, and onActivityResult finishes the page if login still has not
 * happened.
 */
package com.dallevex.niko.usersystem.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.duowan.Show.GetUserLocateInfoRsp;
import com.duowan.Show.PhotoObj;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.Show.UserDataRsp;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.NikoEnsureUnfollowDialog;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.common.widget.report.NikoReportData;
import com.dallevex.niko.common.widget.report.NikoReportDialogFragment;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.bean.ReportReasonBean;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.widget.share.NikoShareTwitterDelegate;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.fragment.NikoFollowFragment;
import com.dallevex.niko.usersystem.fragment.NikoHomepageFollowFragment;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.presenter.impl.NikoUserHomepagePresenter;
import com.dallevex.niko.usersystem.thirdlogin.ThirdLoginUtil;
import com.dallevex.niko.usersystem.view.NikoIUserHomepageView;
import com.dallevex.niko.usersystem.widget.NikoUserHomepageAlbumInfoLayout;
import com.dallevex.niko.usersystem.widget.NikoUserHomepageInfoLayout;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.CenterImageSpan;
import huya.com.libcommon.widget.MarqueeTextView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the view the presenter reports to, and the Twitter share delegate whose
 * result comes back through onActivityResult.
 */
public class NikoPersonalHomepageActivity extends BaseActivity<NikoIUserHomepageView, NikoUserHomepagePresenter> implements NikoIUserHomepageView, NikoShareTwitterDelegate {

    private static final String KEY_UDBID = "key_udb_id";
    private static final String KEY_FROM = "key_from";
    /**
     * Request code for the login screen started from onCreate; onActivityResult matches it to tell
     * a login result apart from a share result.
     */
    private static final int CODE_REQUEST = 45678;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.iv_arrow)
    View mArrow;
    @BindView(R.id.frame_layout)
    FrameLayout mFrameLayout;
    @BindView(R.id.user_homepage_info)
    NikoUserHomepageInfoLayout mNikoUserHomepageInfoLayout;
    @BindView(R.id.user_homepage_album_info)
    NikoUserHomepageAlbumInfoLayout mNikoUserHomepageAlbumInfoLayout;
    @BindView(R.id.root_view)
    ViewGroup mRootView;
    @BindView(R.id.bg_view)
    ImageView mBgView;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.tool_bar)
    ConstraintLayout mToolbar;
    @BindView(R.id.iv_follow_tool_bar)
    ImageView mIvFollow;
    @BindView(R.id.iv_follow_already)
    View mIvFollowAlready;
    @BindView(R.id.tv_nick_name_tool_bar)
    MarqueeTextView mMarqueeTextView;
    @BindView(R.id.iv_toolbar_operate)
    ImageView mIvToolbarOperate;
    @BindView(R.id.iv_level_tool_bar)
    ImageView mIvLevel;
    @BindView(R.id.layout_operate)
    ViewGroup mLayoutOperate;
    @BindView(R.id.layout_details)
    ViewGroup mDetails;
    @BindView(R.id.tv_im)
    TextView mTvIm;
    @BindView(R.id.tv_follow)
    TextView mTvFollow;
    @BindView(R.id.tool_group)
    Group mGroup;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    /**
     * Last follow state applied by updateFollow; the toolbar scroll listener reads it to decide
     * whether the toolbar follow icon may appear.
     */
    private boolean mIsFollow;
    /**
     * Profile owner's udb id, used for every presenter call; it stays 0 when the intent carries no
     * extras.
     */
    private long mUdbId;
    /**
     * Latest profile response. It is null until the first onData, so the click handlers that need
     * it return early until then.
     */
    private UserDataRsp mUserData;
    /**
     * True when the profile is the viewer's own; set in initViewsAndEvents.
     */
    private boolean isMyself;
    /**
     * Created once by the first onData; its presence is what stops later responses from attaching
     * it again.
     */
    private NikoHomepageFollowFragment mNikoHomepageFollowFragment;
    /**
     * Holds the share result consumer between shareToTwitter and the next non-login activity
     * result; being non-null is what makes onActivityResult forward that result.
     */
    private Consumer<Boolean> mPendingShareToTwitter;
    /**
     * Source tag for tracking. It falls back to "other" when extras exist without it, and stays
     * null when there are no extras.
     */
    private String mFrom;

    /**
     * A null context is ignored. An empty source is left out so handleIntent's "other" default
     * applies. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, because Android
     * only lets a non-activity context start an activity in a new task.
     */
    public static void launch(Context context, long udbId, String from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NikoPersonalHomepageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_UDBID, udbId);
        if(!TextUtils.isEmpty(from)) {
            bundle.putString(KEY_FROM, from);
        }
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_personal_homepage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!UserMgr.getInstance().isLogged()) {
            LoginActivity.launch(this, CODE_REQUEST, null);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Records a page-show event tagged with the source read from the intent.
        NikoTrackerManager.getInstance().onEvent(EventEnum.SYS_PAGESHOW_HOMEPAGE_ROOM, "from", mFrom);
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // Retrying from the error state reloads through the same path as the initial load.
        loadData();
    }

    @Override
    protected void loadData() {
        // Initial load; passes true, while onResume passes false for the same id.
        presenter.loadData(mUdbId, true);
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
    public NikoUserHomepagePresenter createPresenter() {
        return new NikoUserHomepagePresenter();
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mUdbId = bundle.getLong(KEY_UDBID, 0);
            mFrom = bundle.getString(KEY_FROM, "other");
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mRootView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the page, so counts and follow state changed elsewhere are
        // refreshed through onData.
        presenter.loadData(mUdbId, false);
    }

    @Override
    public void onData(UserDataRsp userDataRsp) {
        // The fragment is attached only on the first response; later responses, such as those from
        // onResume, only refresh the views below.
        if (mNikoHomepageFollowFragment == null) {
            // Moments are shown only when the moment summary exists and its iRet is 1.
            boolean hasMoments = (userDataRsp.monmentSumRsp != null && userDataRsp.monmentSumRsp.iRet == 1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mNikoHomepageFollowFragment = NikoHomepageFollowFragment.newInstance(mUdbId, false, hasMoments);
            transaction.replace(R.id.frame_layout, mNikoHomepageFollowFragment, NikoFollowFragment.class.getSimpleName());
            // Commits synchronously, so the fragment exists before the method goes on, and allows
            // the commit even after state was saved, since a response may arrive then.
            transaction.commitNowAllowingStateLoss();
            // Posting waits until the app bar has been laid out with its behavior. The drag
            // callback answers true, so the header can be dragged by touch on the app bar itself.
            mAppBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    AppBarLayout.Behavior behavior =
                            (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
                    if (behavior != null) {
                        behavior.setDragCallback(
                                new AppBarLayout.Behavior.DragCallback() {
                                    @Override
                                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                        return true;
                                    }
                                });
                    }
                }
            });

        }
        // Cached before the views are filled; the click handlers and follow callbacks read and
        // change this copy.
        mUserData = userDataRsp;
        NikoUserHomepageInfoLayout.Builder data = NikoUserHomepageInfoLayout.Builder.build()
                .setAvatar(userDataRsp.sAvatarUrl)
                .setNickName(userDataRsp.sNickName)
                .setDiamond(userDataRsp.iDdiamond)
                .setCoin(userDataRsp.iGem)
                .setFollowState(userDataRsp.iFollow)
                .setFollowCount(userDataRsp.lFollowCount)
                .setFansCount(userDataRsp.lFansCount)
                .setAge(userDataRsp.iAge)
                .setSexSecrecy(userDataRsp.iSexSecrecy == 1)
                .setSex(userDataRsp.iSex)
                .setLevel(userDataRsp.iLevel)
                .setLive(userDataRsp.iLiveStreamStatus == 1)
                .setRoomId(userDataRsp.lUserId);

        // Only avatar-widget and medal privileges are used, each taking the first URL parsed from
        // its sPicUrl. If the list holds two entries of the same type, the later one overwrites
        // the earlier.
        if (!FP.empty(mUserData.vUserActivityPrivilegeList)) {
            for (UserActivityPrivilege userActivityPrivilege : mUserData.vUserActivityPrivilegeList) {
                if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(userActivityPrivilege.sPicUrl);
                    if (!FP.empty(privilegeResList)) {
                        data.setAvatarWidget(privilegeResList.get(0).getUrl());
                    }
                } else if (userActivityPrivilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                    List<PrivilegeResBean> privilegeResList = UserActivityPrivilegeUtil.getPrivilegeResList(userActivityPrivilege.sPicUrl);
                    if (!FP.empty(privilegeResList)) {
                        data.setMedal(privilegeResList.get(0).getUrl());
                    }
                }
            }
        }
        mNikoUserHomepageInfoLayout.setData(data);
        // The background is the avatar blurred at radius 25, or the placeholder blurred the same
        // way when there is no avatar URL.
        if (!TextUtils.isEmpty(userDataRsp.sAvatarUrl)) {
            ImageLoadManager.getInstance().with(this)
                    .url(userDataRsp.sAvatarUrl, RequestConfig.UrlSize.SMALL)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .blur(25)
                    .into(mBgView);
        } else {
            ImageLoadManager.getInstance().with(this)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .blur(25)
                    .into(mBgView);
        }

        // An empty nickname leaves the toolbar text from the previous response.
        if (!TextUtils.isEmpty(userDataRsp.sNickName)) {
            mMarqueeTextView.setText(userDataRsp.sNickName);
        }
        // The rank icon is drawn only for positive levels, at the dp45 dimension. A null bitmap
        // keeps the previous image.
        if (userDataRsp.iLevel > 0) {
            Bitmap bitmap = NikoUserLevelModel.getInstance().getRankIconBitmapByLevel(getResources().getDimensionPixelSize(R.dimen.dp45), userDataRsp.iLevel);
            if (bitmap != null) {
                mIvLevel.setImageBitmap(bitmap);
            }

        }

        // iFollow values 0 and 2 mean not following, and any other value means following. The
        // follow callbacks step it by one: 0 becomes 1 and 2 becomes 3 on follow, and back again
        // on unfollow.
        updateFollow(userDataRsp.iFollow != 0 && userDataRsp.iFollow != 2);

        int immortal = userDataRsp.iImmortal;

        updatePhotoList(userDataRsp.photoList);
    }

    /**
     * Hides the album strip and its arrow when there are no photos. Otherwise it takes at most the
     * first four entries and skips null ones, so six photos with a null second entry give three
     * URLs (first, third and fourth). iType 1 uses the image URL, and any other type uses the
     * video's image URL.
     */
    private void updatePhotoList(ArrayList<PhotoObj> photoList) {
        if (photoList == null || photoList.isEmpty()) {
            mNikoUserHomepageAlbumInfoLayout.setVisibility(View.GONE);
            mArrow.setVisibility(View.GONE);
            return;
        }
        List<String> photoUrls = new ArrayList<>();
        int size = photoList.size();
        if (photoList.size() >= 4) {
            size = 4;
        }
        for (int i = 0; i < size; i++) {
            PhotoObj obj = photoList.get(i);
            if (obj == null) continue;
            photoUrls.add(obj.iType == 1 ? obj.imageInfo.sImageUrl : obj.viderInfo.sImageUrl);
        }
        mNikoUserHomepageAlbumInfoLayout.setData(photoUrls);
        mNikoUserHomepageAlbumInfoLayout.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.VISIBLE);
        // This fires on every response that has photos, including each reload from onResume.
        NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_ALBUM_CATCH);
    }

    /**
     * The bottom follow button and the already-followed marker are always shown one at a time.
     */
    private void updateFollow(boolean isFollow) {
        mIsFollow = isFollow;
        mTvFollow.setVisibility(isFollow ? View.GONE : View.VISIBLE);
        mIvFollowAlready.setVisibility(isFollow ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses the JSON locate info into a (country, city) pair. It returns null when the input is
     * empty, parsing fails or the country is empty. The city is sCity if it is non-empty and
     * differs from the country, else sRegion under the same rule, else null. For example, country
     * "A", city "A" and region "B" give ("A", "B").
     */
    private Pair<String, String> getCityValueList(String sLocateInfo) {
        if (TextUtils.isEmpty(sLocateInfo)) {
            return null;
        }
        GetUserLocateInfoRsp userLocateInfoRsp = null;
        try {
            userLocateInfoRsp = GsonUtil.fromJson(sLocateInfo, GetUserLocateInfoRsp.class);
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }

        if (userLocateInfoRsp == null) {
            return null;
        }

        if (TextUtils.isEmpty(userLocateInfoRsp.sCountry)) {
            return null;
        }

        String city;
        if (!TextUtils.isEmpty(userLocateInfoRsp.sCity) && !TextUtils.equals(userLocateInfoRsp.sCity, userLocateInfoRsp.sCountry)) {
            city = userLocateInfoRsp.sCity;
        } else if (!TextUtils.isEmpty(userLocateInfoRsp.sRegion) && !TextUtils.equals(userLocateInfoRsp.sRegion, userLocateInfoRsp.sCountry)) {
            city = userLocateInfoRsp.sRegion;
        } else {
            city = null;
        }

        return new Pair<>(userLocateInfoRsp.sCountry, city);
    }

    /**
     * Opens the album only once data has loaded, and ignores rapid repeat taps.
     */
    @OnClick(R.id.layout_album)
    public void clickAlbum() {
        if (mUserData == null) return;
        if (RxClickUtils.isFastClick()) {
            return;
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_ALBUM_CLICK);
        NikoUserAlbumActivity.launch(this, mUserData.lUdbUserId, mUserData.sNickName);
    }

    /**
     * Builds "# " plus the string, then replaces the leading "#" (range 0..1) with a centered icon
     * span, so the icon sits before a space and the text. Bounds are set to the drawable's
     * intrinsic size because an image span draws within the drawable's bounds.
     */
    private void buildTextView(TextView textView, int resId, int iconResId) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("# ");
        ssb.append(getText(resId));
        Drawable d = getResources().getDrawable(iconResId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ssb.setSpan(new CenterImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    @Override
    protected void initViewsAndEvents() {
        StatusBarUtil.immersiveStatusBar(this);
        StatusBarUtil.setHeightAndPadding(this, mToolbar);
        StatusBarUtil.setHeightAndPadding(this, mNikoUserHomepageInfoLayout);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mCollapsingToolbarLayout.setMinimumHeight(StatusBarUtil.getStatusBarHeight(this) + CommonUtil.dp2px(40f));
        } else {
            mCollapsingToolbarLayout.setMinimumHeight(CommonUtil.dp2px(40f));
        }
        // On the viewer's own profile the bottom bar and divider are hidden. The operate and
        // follow icons are removed from the toolbar and their fields are nulled, which is why the
        // scroll listener null-checks them.
        isMyself = this.mUdbId == UserMgr.getInstance().getUserUdbId();
        if(isMyself) {
            mViewLine.setVisibility(View.GONE);
            mLayoutOperate.setVisibility(View.GONE);
            mToolbar.removeView(mIvToolbarOperate);
            mToolbar.removeView(mIvFollow);
            mIvToolbarOperate = null;
            mIvFollow = null;
        }
        buildTextView(mTvIm, R.string.niko_im_message_title, R.drawable.niko_user_homepage_bottom_im);
        buildTextView(mTvFollow, R.string.follow, R.drawable.niko_user_homepage_bottom_follow);
        NikoPersonalHomepageActivity activity = this;
        // Runs when the header asks to enter the live room. With no network it only shows a toast;
        // before data loads it does nothing. Otherwise it opens the living room with lUserId as
        // the room id and lUdbUserId as the anchor id.
        mNikoUserHomepageInfoLayout.setListener(() -> {
            if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
                ToastUtil.showShort(R.string.living_room_end_network_error_tips);
                return;
            }
            if (activity.mUserData == null) return;

            Intent intent = new Intent(activity, NikoLivingRoomActivity.class);
            Bundle extras = new Bundle();
            extras.putString("from", "home_recommend_lives");
            extras.putLong("roomId", activity.mUserData.lUserId);
            extras.putLong("anchorId", activity.mUserData.lUdbUserId);

            extras.putSerializable("ResStatEvent", null);
            intent.putExtras(extras);
            OpenLivingRoomUtil.gotoLivingRoom(activity, intent);
            NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_ENTER_LIVEROOM);
        });
        // A click listener makes the toolbar clickable, so taps on its empty areas stop there
        // instead of reaching the views beneath.
        mToolbar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );
        // The ratio comes from the header's nickname view, so the toolbar reacts to where that
        // nickname sits on screen.
        mAppBarLayout.addOnOffsetChangedListener(
                new AppBarStateChangeListener(mNikoUserHomepageInfoLayout.getTvNickName()) {
                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, State state) {

                    }

                    @Override
                    protected void onViewVisibility(float alpha) {
                        // A ratio of 1 means the nickname is at least its own height below the
                        // window top. In that case the toolbar is transparent, its title group is
                        // hidden and the operate icon is shown.
                        if (alpha == 1f) {
                            mGroup.setVisibility(View.GONE);
                            if (mIvToolbarOperate != null)
                                mIvToolbarOperate.setVisibility(View.VISIBLE);
                            if (mIvFollow != null)
                                mIvFollow.setVisibility(View.GONE);

                            mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                            mToolbar.setAlpha(1f);
                        } else {
                            // The ratio is inverted so the toolbar fades in as the nickname
                            // scrolls up. For example, a 60px nickname at y=15 gives 0.25, so the
                            // white toolbar shows at alpha 0.75. The follow icon appears only
                            // while not following.
                            alpha = 1f - alpha;
                            mGroup.setVisibility(View.VISIBLE);
                            if (mIvToolbarOperate != null)
                                mIvToolbarOperate.setVisibility(View.GONE);
                            if (mIvFollow != null)
                                mIvFollow.setVisibility(mIsFollow ? View.GONE : View.VISIBLE);

                            mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                            mToolbar.setAlpha(alpha);
                        }
                    }
                }
        );
    }

    @OnClick(R.id.iv_back)
    public void clickBack(){
        onBackPressed();
    }

    /**
     * Shared by the toolbar icon and the bottom button; it passes the profile id, then the viewer
     * id. The result comes back through onFollowSuccess or onFollowFailed.
     */
    @OnClick({R.id.iv_follow_tool_bar, R.id.tv_follow})
    public void clickFollow() {
        presenter.followAnchor(this.mUdbId, UserMgr.getInstance().getUserUdbId());
    }

    /**
     * Unfollowing always goes through a confirmation dialog first.
     */
    @OnClick(R.id.iv_follow_already)
    public void clickUnfollow() {
        showConfirmUnfollowDialog();
    }

    /**
     * The menu needs the moment summary, because iIsBlackThisMen == 1 decides whether it offers
     * blacklisting or cancelling it.
     */
    @OnClick(R.id.iv_toolbar_operate)
    public void clickOperate() {
        if(mUserData == null || mUserData.monmentSumRsp == null) return;
        showOperateDialog( mUserData.monmentSumRsp.iIsBlackThisMen == 1);
    }

    /**
     * Offers three fixed reasons with their codes and attaches the user's avatar, nickname and
     * both ids. It reads mUserData directly; it is only reached from the operate menu, which
     * requires that data.
     */
    private void showReportDialog() {
        List<ReportReasonBean> lists = new ArrayList<>();
        lists.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
        lists.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        lists.add(new ReportReasonBean(-900006, ResourceUtils.getString(R.string.report_reason_other)));

        NikoReportData reportData = new NikoReportData();
        reportData.setReportType(7);
        reportData.setReportTextContent("");
        reportData.setReportUserAvatarUrl(mUserData.sAvatarUrl);
        reportData.setReportUserNickName(mUserData.sNickName);
        reportData.setReportUserUdbUserId(mUdbId);
        reportData.setReportUserYomeId(mUserData.lUserId);

        Bundle args = new Bundle();
        args.putParcelableArrayList("PARAMS_REPORT_ITEMS", (ArrayList<ReportReasonBean>) lists);
        args.putParcelable("PARAMS_REPORT_DATA", reportData);
        NikoReportDialogFragment fragment = NikoReportDialogFragment.newInstance(args);
        fragment.showNow(getSupportFragmentManager(), "NikoReportDialogFragment");
    }

    /**
     * Only the positive button acts, asking the presenter to blacklist the profile; tapping
     * outside does not close the dialog.
     */
    private void showConfirmBlackListDialog() {
        if(mUserData == null) return;

        String nickName = mUserData.sNickName;
        String confirmBlackListTips = getString(R.string.niko_homepage_black_list_confirm_tips);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(confirmBlackListTips);

        NikoNormalDialog dialog = new NikoNormalDialog(this)
                .setSSBMessage(ssb)
                .setPositiveButtonText(getString(R.string.confirm))
                .setNegativeButtonText(getString(R.string.cancel))
                .setOutsideCancelable(false);
        dialog.setListener(new NikoNormalDialog.Listener() {
            @Override
            public void onPositiveButtonClick(View view) {
                presenter.setBackList(mUdbId, true);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onNegativeButtonClick(View view) {

            }
        });
        dialog.show();
    }

    /**
     * Row 0 toggles the blacklist: removal happens at once, while adding asks for confirmation
     * first. Row 1 opens the report dialog. Any row click dismisses the menu. The blacklist state
     * is taken when the menu opens.
     */
    private void showOperateDialog(boolean isBlackListAlready) {
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemCount(2);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setDismissTitle(true);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View view, int position) {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                View ivIcon = view.findViewById(R.id.iv_icon);
                ivIcon.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        tvTitle.setText(isBlackListAlready ? R.string.niko_homepage_cancel_black_list : R.string.niko_homepage_black_list);
                        break;
                    case 1:
                        tvTitle.setText(R.string.report);
                        break;
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case 0:
                                if(isBlackListAlready) {
                                    presenter.setBackList(mUdbId, false);
                                } else {
                                    showConfirmBlackListDialog();
                                }
                                break;
                            case 1:
                                showReportDialog();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Returns without a dialog before data loads. The dialog gets the viewer's id and avatar plus
     * the profile's lUserId, avatar and name, while the actual unfollow call uses mUdbId.
     */
    private void showConfirmUnfollowDialog() {
        if(getFragmentManager() == null || mUserData == null) return;

        NikoEnsureUnfollowDialog.UnfollowData unfollowData = new NikoEnsureUnfollowDialog.UnfollowData();
        unfollowData.mUserId = UserMgr.getInstance().getUserUdbId();
        unfollowData.mUserAvatar = UserMgr.getInstance().getUserInfo().avatarUrl;
        unfollowData.mUnfollowUserId = mUserData.lUserId;
        unfollowData.mUnfollowUserAvatar = mUserData.sAvatarUrl;
        unfollowData.mUnfollowUserName = mUserData.sNickName;

        NikoEnsureUnfollowDialog dialog = NikoEnsureUnfollowDialog.newInstance(unfollowData);
        dialog.setOnAllowClickListener(new NikoEnsureUnfollowDialog.OnAllowClickListener() {
            @Override
            public boolean onAllow() {
                return false;
            }

            @Override
            public void doUnFollow() {
                presenter.unFollowAnchor(mUdbId, UserMgr.getInstance().getUserUdbId());
            }
        });
        dialog.show(getSupportFragmentManager(), NikoEnsureUnfollowDialog.class.getName());
    }

    /**
     * Ignores rapid repeat taps, then opens the message list with the profile's id, nickname,
     * avatar and level.
     */
    @OnClick(R.id.tv_im)
    public void clickBtnIm() {
        if (RxClickUtils.isFastClick()) {
            return;
        }

        if (mUserData == null) return;
        RouterHelper.startIMMessageList(this, this.mUdbId, mUserData.sNickName, mUserData.sAvatarUrl, mUserData.iLevel);
        NikoTrackerManager.getInstance().onEvent(EventEnum.HOMEPAGE_IM_CLICK);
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
     * Incrementing iFollow moves it into the following range used by onData's rule (0 to 1, 2 to
     * 3), so the cached copy agrees with the new follow state.
     */
    @Override
    public void onFollowSuccess() {
        if (mUserData != null) {
            mUserData.iFollow = mUserData.iFollow + 1;
        }
        updateFollow(true);
        // The follow fragment exists only once onData has run, so it may still be missing here.
        if (mNikoHomepageFollowFragment != null) {
            mNikoHomepageFollowFragment.refreshFans();
        }
        postFollowEvent(true, true, mUdbId);
    }

    @Override
    public void onFollowFailed() {
        ToastUtil.show(R.string.follow_failed, Toast.LENGTH_SHORT);
    }

    /**
     * Decrementing reverses onFollowSuccess, for example 1 back to 0, which onData's rule reads as
     * not following.
     */
    @Override
    public void onUnFollowSuccess() {
        if (mUserData != null) {
            mUserData.iFollow = mUserData.iFollow - 1;
        }
        updateFollow(false);
        mNikoHomepageFollowFragment.refreshFans();
        postFollowEvent(false, true, mUdbId);
    }

    @Override
    public void onUnFollowFailed() {
        ToastUtil.show(R.string.unfollow_failed, Toast.LENGTH_SHORT);
    }


    /**
     * Broadcasts the change so other screens can sync their follow state; both callers here pass
     * isSuccess as true.
     */
    private void postFollowEvent(boolean isFollow, boolean isSuccess, long anchorId) {
        NikoLivingRoomFollowEvent followEvent = new NikoLivingRoomFollowEvent();
        followEvent.isFollow = isFollow;
        followEvent.anchorId = anchorId;
        followEvent.isSuccess = isSuccess;
        EventBusManager.post(followEvent);
    }

    /**
     * Stores the new state as 1 or 0, so the next operate menu offers the matching option.
     */
    @Override
    public void onBlackListSucceed(boolean iIsBlackThisMen) {
        if ( mUserData == null || mUserData.monmentSumRsp == null) return;
        mUserData.monmentSumRsp.iIsBlackThisMen = iIsBlackThisMen ? 1 : 0;
    }

    @Override
    public void onBlackListFailed(boolean iIsBlackThisMen) {

    }

    /**
     * Keeping the consumer marks a share as pending, so onActivityResult knows to forward the next
     * result to the third-party login handler.
     */
    @Override
    public void shareToTwitter(String text, Uri imageUri, String url, Consumer<Boolean> mShareResultKonsumer) {
        mPendingShareToTwitter = mShareResultKonsumer;
        ShareUtil.shareToTwitter(this, text, imageUri, url, mShareResultKonsumer);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_REQUEST) {
            if (!UserMgr.getInstance().isLogged()) {
                finish();
            }
            return;
        }

        if (mPendingShareToTwitter != null) {
            ThirdLoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
            mPendingShareToTwitter = null;
        }
    }

    private void updateSocialAccountVisibility(int i) {

    }

    /**
     * Maps app bar offset changes to a 0..1 ratio taken from where a given view sits in the
     * window, and passes that ratio to onViewVisibility.
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        private final View mView;
        private State mCurrentState = State.IDLE;

        AppBarStateChangeListener(View view) {
            this.mView = view;
        }

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Reports how far the tracked view sits below the window top, relative to its height (clamped to 0..1)
            int[] locations = new int[2];
            mView.getLocationInWindow(locations);
            int height = mView.getHeight();
            // For a view 60px tall, y=90 gives 1, y=30 gives 0.5, and y=-10 (above the window top)
            // gives 0.
            if (locations[1] >= height) {
                onViewVisibility(1);
                return;
            } else
                onViewVisibility(locations[1] >= 0 ? ((float) locations[1]) / ((float) (height)) : 0f);
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

        /**
         * Receives 1 when the view is at least its own height below the window top, falling
         * linearly to 0 as the view reaches or passes the top.
         */
        protected abstract void onViewVisibility(float alpha);

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }
    }
}
