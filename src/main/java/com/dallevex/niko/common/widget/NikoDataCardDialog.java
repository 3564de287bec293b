/*
 * Shows a full-screen card for one user, named by the anchor id in its arguments, from which the
 * viewer can follow, message, report, manage, invite to or drop from link mic, open the user's
 * homepage or jump to their live room. onActivityCreated asks NikoDataCardPresenter for the user's
 * data. The presenter answers through the INikoDataCardView callbacks, and onGetUserInfoSuccess
 * fills the views and recomputes which buttons show. Follow, unfollow and report actions go back
 * through the presenter, whose callbacks update the button, show toasts and send tracking events.
 * A Listener supplied by the host decides the link-mic buttons and receives the manage, invite and
 * disconnect clicks.
 */
package com.dallevex.niko.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.GetUserLocateInfoRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.Show.UserDataRsp;
import com.duowan.Show.VIPRsp;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.google.gson.reflect.TypeToken;
import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoBroadcastGroupActivity;
import com.dallevex.niko.common.event.LinkMicSlotChangeEvent;
import com.dallevex.niko.common.event.NikoImReportSuccessEvent;
import com.dallevex.niko.common.utils.ActivityUtil;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.adapter.NikoReportAdapter;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.NikoCrossRoomInfo;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.im.base.RouterHelper;
import com.dallevex.niko.im_base.events.CloseImDialogEvent;
import com.dallevex.niko.im_base.util.IMUtils;
import com.dallevex.niko.livingroom.activity.NikoLivingRoomActivity;
import com.dallevex.niko.livingroom.bean.ReportReasonBean;
import com.dallevex.niko.livingroom.floating.utils.OpenLivingRoomUtil;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;
import com.dallevex.niko.livingroom.manager.audio_room.AudienceAudioRoomMgr;
import com.dallevex.niko.livingroom.presenter.impl.NikoDataCardPresenter;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.view.INikoDataCardView;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;
import com.dallevex.niko.usersystem.activity.NewCustomerSystemActivity;
import com.dallevex.niko.usersystem.activity.NikoPersonalHomepageActivity;
import com.dallevex.niko.usersystem.bean.NikoAnchorFollowInfoBean;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.FirebaseAnalyticsSdk;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.GsonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.widget.MarqueeTextView;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NikoDataCardDialog extends NikoBaseDialogFragment<INikoDataCardView, NikoDataCardPresenter> implements View.OnClickListener, INikoDataCardView {

    private static final String TAG = NikoDataCardDialog.class.getName();
    /**
     * Bundle keys written by the newInstance overloads and read back once in onCreate, so changing
     * a key means changing both sides.
     */
    private static final String KEY_ANCHOR_ID = "anchorId";
    private static final String KEY_REPORT_CHAT_CONTENT = "report_chat_content";
    private static final String KEY_FROM = "from";
    private static final String KEY_REPORT_TYPE = "report_type";
    private static final String KEY_LIVE_TYPE = "live_type";
    /**
     * Tags that mark the medal views added to the privilege row, so setupPrivilege and
     * setupFansMedal find and reuse their own ImageView instead of adding another one on every
     * data refresh.
     */
    private static final String TAG_MEDAL = "medal";
    private static final String TAG_FANS_MEDAL = "fans_medal";
    /**
     * 是否显示IM按钮
     */
    private static final String KEY_IM_SHOW = "is_show_im_btn";
    /**
     * 是否以半屏打开IM
     */
    private static final String KEY_IM_HALF_SCREEN = "im_half_screen";

    private View mRootView;
    private View mContentPanel;

    private NikoAvatarView mIvAvatar;
    private View mVAvatarBorder;
    private MarqueeTextView mTvName;
    private TextView mTvVipEntrance;
    private TextView mTvId;
    private TextView mTvLocation;

    private LinearLayout mBtnFollow;
    private LinearLayout mBtnIm;
    private TextView mTvIm;
    private TextView mTvLike;
    private TextView mTvDiamond;
    private TextView mTvGoldCoin;

    private ImageView mIvGender;
    private TextView mTvFollow;
    private ImageView mIvFollow;

    /**
     * Holds the invite and disconnect buttons; only updateBtnView sets its visibility, and the
     * link-mic guide check reads it.
     */
    private View mLinkMicButtonContainer;
    private View mBtnInviteGuest;
    private View mBtnDisconnect;
    private View mBtnManage;
    private View mBtnReport;
    private View mBtnForward;
    private View mBg;

    private ImageView mIvLevel;

    /**
     * User whose card is shown; it is sent with every presenter request and compared against the
     * logged-in udb id to hide actions aimed at oneself, such as follow, report, manage and link
     * mic.
     */
    private long mAnchorId;
    private Listener mListener;
    /**
     * Last known follow relation, taken from the loaded data and replaced by follow and unfollow
     * results; doFollowClick reads it to choose between following and asking to confirm an
     * unfollow.
     */
    private int mFollowState;
    /**
     * Set from outside through setIsAnchor and not kept in the arguments, so it must be set before
     * onCreateView runs initView, and a recreated dialog starts with false.
     */
    private boolean mIsAnchor;
    /**
     * Three inputs to updateBtnView: follow visibility comes from the loaded data, link-mic
     * visibility from the Listener, and IM visibility from the arguments, which default to shown.
     */
    private boolean mBtnFollowVisible;
    private boolean mBtnLinkMicVisible;
    private boolean mBtnImVisible = true;
    private boolean mIsImHalfScreen = false;
    private LinearLayout mLayoutPrivilege;
    /**
     * Inflated guide views, each null until its stub is inflated; each guide method checks the
     * other guide's field so that the two never appear together.
     */
    private View mLinkMicGuide;
    private View mHeaderClickGuide;
    /**
     * Most recent user data, null until the first load succeeds, which is why click handlers that
     * read it check for null first.
     */
    private UserDataRsp mRsp;
    /**
     * Message text sent with chat and image reports; those reports are skipped when it is empty.
     */
    private String mChatContent;
    private String mFrom;
    /**
     * Passed along with living room reports; it is 0 when the arguments do not include it.
     */
    private int mLiveType;
    private OnFollowClickListener mFollowClickListener;
    /**
     * Built on the first report click and then reused, so the reason list passed on that first
     * call stays bound to it; onDestroyView dismisses it if it is still showing.
     */
    private NikoReportDialog mReportDialog;

    /**
     * 举报消息的类型
     */
    private int mReportType;

    /**
     * Creates a card without report context. onCreate then reads the report type and live type as
     * 0 and the IM button as shown, so the report button stays hidden whether or not the viewer is
     * an anchor.
     */
    public static NikoDataCardDialog newInstance(long anchorId, String from, boolean isImHalfScreen) {
        NikoDataCardDialog fragment = new NikoDataCardDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_ANCHOR_ID, anchorId);
        args.putString(KEY_FROM, from);
        args.putBoolean(KEY_IM_HALF_SCREEN, isImHalfScreen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a card with report context. reportType picks which reasons are offered: 1 loads them
     * from the server and 2 to 6 use fixed lists. chatContent is the message text sent with chat
     * and image reports.
     */
    public static NikoDataCardDialog newInstance(long anchorId, String from,
                                                 int reportType, String chatContent, boolean isShowImBtn,boolean isImHalfScreen,int liveType) {
        NikoDataCardDialog fragment = new NikoDataCardDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_ANCHOR_ID, anchorId);
        args.putString(KEY_FROM, from);
        args.putString(KEY_REPORT_CHAT_CONTENT, chatContent);
        args.putInt(KEY_REPORT_TYPE, reportType);
        args.putBoolean(KEY_IM_SHOW, isShowImBtn);
        args.putBoolean(KEY_IM_HALF_SCREEN, isImHalfScreen);
        args.putInt(KEY_LIVE_TYPE, liveType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the Listener from the context itself if it implements it, otherwise from the broadcast
     * activity's live fragment; for any other host it stays null, and both link-mic buttons then
     * stay hidden.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else if (context instanceof NikoBroadcastGroupActivity) {
            mListener = ((NikoBroadcastGroupActivity) context).getAnchorLiveBaseFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the card holds no reference to its host after detaching; later checks treat
        // null as no link-mic support.
        mListener = null;
    }

    @Override
    protected View getLoadingTargetView() {
        // Gives the content panel to the base dialog as the target for its loading-state handling.
        return mContentPanel;
    }

    /**
     * The button switches at once to the returned status, then the data is reloaded so that counts
     * such as fans reflect the change.
     */
    @Override
    public void onFollowSuccess(int followStatus) {
        mFollowState = followStatus;
        updateFollowBtnUI(followStatus);
        mPresenter.getUserDataInfo(mAnchorId, false);
    }

    @Override
    public void onFollowFailed(boolean isChecked) {
        // The toast only appears when the presenter passes isChecked; the reload runs either way,
        // so the button returns to the server's state.
        if (isChecked) {
            ToastUtil.showShort(R.string.follow_failed);
        }
        mPresenter.getUserDataInfo(mAnchorId, false);
    }

    @Override
    public void onUnFollowSuccess(int followStatus) {
        mFollowState = followStatus;
        updateFollowBtnUI(followStatus);
        mPresenter.getUserDataInfo(mAnchorId, false);
    }

    @Override
    public void onUnFollowFailed() {
        // Unlike the other follow results this does not reload the data, so the button keeps its
        // current look.
        ToastUtil.showShort(R.string.unfollow_failed);
    }

    /**
     * The listener learns the user's intent before the server answers: true when a follow request
     * is sent, false when an unfollow is confirmed.
     */
    public void setOnFollowClickListener(OnFollowClickListener listener){
        this.mFollowClickListener = listener;
    }

    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    /**
     * Both followed states, one-way and mutual, get the cancel-style background and differ only in
     * icon; any other status value, including an unknown one, shows the follow style.
     */
    private void updateFollowBtnUI(int followStatus) {
        KLog.info(TAG, "follow status:%d , isAnchor:%s", followStatus, String.valueOf(mIsAnchor));

        if (followStatus == Constant.FOLLOW_STATE_FANS_FOLLOW_ANCHOR) {
            mBtnFollow.setBackgroundResource(R.drawable.niko_btn_bg_cancel_base);
            mIvFollow.setImageResource(R.drawable.niko_unfollow_btn);
        } else if (followStatus == Constant.FOLLOW_STATE_FOLLOW_EACHOTHER) {
            mBtnFollow.setBackgroundResource(R.drawable.niko_btn_bg_cancel_base);
            mIvFollow.setImageResource(R.drawable.niko_follow_eachother);
        } else {
            mBtnFollow.setBackgroundResource(R.drawable.niko_btn_bg_base_selector);
            mIvFollow.setImageResource(R.drawable.niko_followed_btn);
        }
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    public void onGetUserInfoSuccess(UserDataRsp data) {

        // Stored first because later clicks (manage, IM, unfollow, forward and reports) read from
        // it.
        mRsp = data;

        mContentPanel.setVisibility(View.VISIBLE);

        // Follow, and every button that depends on it, is hidden only when a logged-in viewer
        // opens their own card.
        if (UserMgr.getInstance().isLogged() && UserMgr.getInstance().getUserUdbId() == data.lUdbUserId) {
            mBtnFollowVisible = false;
        } else {
            mBtnFollowVisible = true;
            // The link-mic guide is considered only for an anchor viewer who has never seen it.
            // The visibility tested here is what earlier updates left, because this response's
            // button update runs further down. The guide is shown after a one-second delay and
            // skipped if the dialog is no longer added by then.
            if (mIsAnchor && mLinkMicButtonContainer.getVisibility() == View.VISIBLE && mBtnInviteGuest.getVisibility() == View.VISIBLE &&
                    !SharedPreferenceManager.ReadBooleanPreferences("linkmic", "invite_guest_guide_shown", false)) {
                addDisposable(Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (!isAdded()) {
                                    return;
                                }

                                showLinkMicGuide();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KLog.error(TAG, throwable);
                            }
                        }));
            }
        }
        updateBtnView();

        // The follow state from the data replaces any value set by an earlier follow or unfollow
        // callback.
        mFollowState = data.iFollow;
        updateFollowBtnUI(mFollowState);
        mIvAvatar.setAvatarUrl(data.sAvatarUrl);
        // Resetting the widget, hiding the privilege row and showing the plain border first means
        // that a reload without privileges clears what an earlier response showed; the loop below
        // turns them back on as it finds entries.
        mIvAvatar.setWidgetResId(0);
        mLayoutPrivilege.setVisibility(View.GONE);
        mVAvatarBorder.setVisibility(View.VISIBLE);
        if (data.vUserActivityPrivilegeList != null) {
            // Avatar-widget entries replace the plain border with their first resource URL. Medal
            // entries load their first URL into the shared medal view, so when several medals
            // arrive the last one processed wins. Entries with an empty resource list change
            // nothing.
            for (UserActivityPrivilege privilege : data.vUserActivityPrivilegeList) {
                if (privilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()) {
                    List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                    if (!FP.empty(list)) {
                        String sourceUrl = list.get(0).getUrl();
                        mIvAvatar.setWidgetUrl(sourceUrl);
                        mVAvatarBorder.setVisibility(View.INVISIBLE);
                    }
                } else if (privilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()) {
                    List<PrivilegeResBean> list = UserActivityPrivilegeUtil.getPrivilegeResList(privilege.sPicUrl);
                    if (!FP.empty(list)) {
                        setupPrivilege(list.get(0).getUrl());
                    }
                }
            }
        }
        mTvName.setText(data.sNickName);
        // The id text is built from a format resource, and the raw id is also stored as the tag
        // that the copy handler in initView reads.
        String format = getResources().getString(R.string.mine_center_id);
        mTvId.setText(String.format(format, String.valueOf(data.lUserId)));
        mTvId.setTag(String.valueOf(data.lUserId));

        // A secrecy value of 0 shows the gender icon, with 2 as female and any other sex value as
        // male; any nonzero secrecy shows the secret icon.
        if (data.iSexSecrecy == 0) {
            if (data.iSex == 2) {
                mIvGender.setImageResource(R.drawable.niko_female);
            } else {
                mIvGender.setImageResource(R.drawable.niko_male);
            }
        } else {
            mIvGender.setImageResource(R.drawable.ic_gender_select_secret);
        }

        updateLocation(data);
        // Fans, diamond and gem counts share the size styling in convert.
        convert(mTvLike, data.lFansCount);
        convert(mTvDiamond, data.iDdiamond);
        convert(mTvGoldCoin, data.iGem);

        // Only a stream status of 1 shows the forward button, and its listener is attached here
        // rather than in initListener.
        if (data.iLiveStreamStatus == 1) {
            mBtnForward.setVisibility(View.VISIBLE);
            mBtnForward.setOnClickListener(this);
        } else {
            mBtnForward.setVisibility(View.GONE);
        }

        // Runs after the follow decision above because it ends with updateBtnView, which needs
        // both the follow flag and the link-mic flag.
        updateLinkMicButtonUI();

        // The level icon is drawn at 35dp; if no bitmap comes back, the previous icon is left as
        // it was.
        Bitmap bitmap = NikoUserLevelModel.getInstance().
                getRankIconBitmapByLevel(getResources().getDimensionPixelSize(R.dimen.dp35), data.iLevel);
        if (null != bitmap) {
            mIvLevel.setImageBitmap(bitmap);
        }

        updateVip(data.vipRsp);
        // Runs right after the link-mic guide was only scheduled, so on a first view the avatar
        // guide appears first and the delayed link-mic guide then backs off.
        showHeaderClickGuide();
    }

    /**
     * Numbers below 1000 are shown exactly as formatted. From 1000 up, every character but the
     * last is sized 20dp and the last one 14dp. For example, a five-character result gets 20dp on
     * its first four characters and 14dp on the fifth.
     */
    private void convert(TextView text, long number) {
        String s = NumberConvertUtil.formatNumberText(number);

        if (number < 1000) {
            text.setText(s);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
            builder.setSpan(sizeSpan, 0, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(14, true);
            builder.setSpan(sizeSpan2, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(builder);
        }
    }

    private void updateVip(VIPRsp vipRsp) {
        if (vipRsp != null) {
            // Only a VIP status of 2 shows the entrance; a missing VIP response is logged and
            // leaves the current visibility unchanged.
            mTvVipEntrance.setVisibility(vipRsp.iStatus == 2 ? View.VISIBLE : View.GONE);
        } else {
            KLog.error(TAG, "vipRsp==null");
        }
    }

    /**
     * Changes the background view's aspect ratio by cloning the parent's constraints, editing the
     * ratio for that view id and applying them back; if the parent is not a ConstraintLayout,
     * nothing happens.
     */
    private void updateBgLayoutParam(String dimensionRatio) {
        ViewParent parent = mBg.getParent();
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout container = (ConstraintLayout) parent;
            ConstraintSet cs = new ConstraintSet();
            cs.clone(container);
            cs.setDimensionRatio(mBg.getId(), dimensionRatio);
            cs.applyTo(container);
        }
    }

    /**
     * Makes the privilege row visible and reuses the child tagged as the medal, or creates one at
     * index 0 so it sits before any fans medal, then loads the image into it. The view's height
     * matches the row, and adjustViewBounds keeps its width in proportion.
     */
    private void setupPrivilege(String privilegeUrl) {
        mLayoutPrivilege.setVisibility(View.VISIBLE);
        int count = mLayoutPrivilege.getChildCount();
        ImageView medal = null;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View v = mLayoutPrivilege.getChildAt(i);
                if (v.getTag() != null && v.getTag().equals(TAG_MEDAL)) {
                    medal = (ImageView) v;
                    break;
                }
            }
        }
        if (medal == null) {
            medal = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp6));
            medal.setLayoutParams(layoutParams);
            medal.setAdjustViewBounds(true);
            medal.setTag(TAG_MEDAL);
            mLayoutPrivilege.addView(medal, 0);
        }

        ImageUtil.loadPrivilegeMedal(privilegeUrl,medal);
    }

    /**
     * Prefers the parsed country plus city or region, joined by a space. Otherwise it looks up the
     * country name for the app's language in the country list, and falls back to the raw country
     * code when no entry matches.
     */
    private void updateLocation(UserDataRsp data) {
        //有城市信息时，显示国家和城市
        Pair<String, String> cityValueList = getCityValueList(data.sCityValueLang);
        if (cityValueList != null && !TextUtils.isEmpty(cityValueList.first)) {
            StringBuffer locationString = new StringBuffer();
            locationString.append(cityValueList.first);
            if(!TextUtils.isEmpty(cityValueList.second)){
                locationString.append(" ");
                locationString.append(cityValueList.second);
            }
            mTvLocation.setText(locationString);
            return;
        }

        //否则按应用语言显示国家名称，找不到时显示国家码
        long appLanId = Integer.parseInt(UserRegionLanguageMgr.getAppLanguageId());

        NikoAnchorFollowInfoBean.CountryValueBean countryValueBean = null;
        List<NikoAnchorFollowInfoBean.CountryValueBean> countryList = getCountryValueList(data.sCountryValueLang);
        for (NikoAnchorFollowInfoBean.CountryValueBean tmp : countryList) {
            if (tmp.getLangId() == appLanId) {
                countryValueBean = tmp;
                break;
            }
        }

        if (countryValueBean != null) {
            mTvLocation.setText(countryValueBean.getValue());
        } else {
            mTvLocation.setText(data.sCountryCode);
        }
    }

    /**
     * Uses the same reuse-by-tag pattern as setupPrivilege, but the fans medal is appended after
     * the other children, is 16dp tall and has margins on both sides. Its bitmap is composed off
     * the main thread and set on the main thread, and load errors are only logged.
     */
    private void setupFansMedal(String bgUrl, String medalCountUrl, int type) {
        mLayoutPrivilege.setVisibility(View.VISIBLE);
        int count = mLayoutPrivilege.getChildCount();
        ImageView medal = null;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View v = mLayoutPrivilege.getChildAt(i);
                if (v.getTag() != null && v.getTag().equals(TAG_FANS_MEDAL)) {
                    medal = (ImageView) v;
                    break;
                }
            }
        }
        if (medal == null) {
            medal = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(16));
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp6));
            layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.dp6));
            medal.setLayoutParams(layoutParams);
            medal.setAdjustViewBounds(true);

            medal.setTag(TAG_FANS_MEDAL);
            mLayoutPrivilege.addView(medal);
        }

        ImageView finalMedal = medal;
        addDisposable(ImageUtil.loadFansMedal(bgUrl, medalCountUrl, false, type, 16)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> finalMedal.setImageBitmap(bitmap)
                        , throwable -> KLog.error(TAG, throwable)));
    }

    /**
     * Ids -900004 and -900005, which getReportReason pairs with the message chat and image
     * reasons, post an event carrying the user id instead of showing a toast; all other ids toast.
     * Tracking then depends on the report type: messaging types log under the messaging event, and
     * room reports log the fixed reasons by name and server reasons by their positive id. Ids that
     * a branch does not list are not tracked.
     */
    @Override
    public void onReportSuccess(ReportReasonBean reportReason) {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (reportReason.getId() == -900004 || reportReason.getId() == -900005) {
            EventBusManager.post(new NikoImReportSuccessEvent(mAnchorId));
        } else {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_success_toast_text));
        }

        if (isImReportType(mReportType)) {
            if (reportReason.getId() == -900004) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "improper chats", "result", "success");
            } else if (reportReason.getId() == -900002) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "lllegeal avatar", "result", "success");
            } else if (reportReason.getId() == -900001) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "nickname violation", "result", "success");
            } else if (reportReason.getId() == -900005) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "lllegeal send picture", "result", "success");
            }
        } else {
            if (reportReason.getId() == -900002) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", "lllegeal avatar", "result", "success");
            } else if (reportReason.getId() == -900003) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", "improper chats", "result", "success");
            } else if (reportReason.getId() == -900001) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", "nickname violation", "result", "success");
            } else if (reportReason.getId() > 0) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", String.valueOf(reportReason.getId()), "result", "success");
            }
        }
    }

    @Override
    public void onReportFailed(int code) {
        // A positive error code is appended to the failure text after a space; a zero or negative
        // code shows the text alone.
        if (code > 0) {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_failed_toast_text) + " " + code);
        } else {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_failed_toast_text));
        }
    }

    @Override
    public void onReportFailed(ReportReasonBean reportReason, int code) {
        if (code > 0) {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_failed_toast_text) + " " + code);
        } else {
            ToastUtil.showShort(ResourceUtils.getString(R.string.report_failed_toast_text));
        }

        if (isImReportType(mReportType)) {
            if (reportReason.getId() == -900004) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "improper chats", "result", "fail[" + code + "]");
            } else if (reportReason.getId() == -900002) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "lllegeal avatar", "result", "fail[" + code + "]");
            } else if (reportReason.getId() == -900001) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "nickname violation", "result", "fail[" + code + "]");
            } else if (reportReason.getId() == -900005) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.IM_DETAIL_REPORT, "reason", "lllegeal send picture", "result", "fail[" + code + "]");
            }
        } else {
            if (reportReason.getId() == -900002) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", "lllegeal avatar", "result", "fail[" + code + "]");
            } else if (reportReason.getId() == -900003) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", "improper chats", "result", "fail[" + code + "]");
            } else if (reportReason.getId() == -900001) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", "nickname violation", "result", "fail[" + code + "]");
            } else if (reportReason.getId() > 0) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.ANCHOR_LIVING_ROOM_REPORT, "reason", String.valueOf(reportReason.getId()), "result", "fail[" + code + "]");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen no-title style before the dialog is built, then reads every
        // argument; missing arguments are treated as a programming error and throw.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_FullScreen);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mAnchorId = bundle.getLong(KEY_ANCHOR_ID);
            mFrom = bundle.getString(KEY_FROM);
            mChatContent = bundle.getString(KEY_REPORT_CHAT_CONTENT);
            mReportType = bundle.getInt(KEY_REPORT_TYPE, 0);
            mLiveType = bundle.getInt(KEY_LIVE_TYPE, 0);
            mBtnImVisible = bundle.getBoolean(KEY_IM_SHOW, true);
            mIsImHalfScreen = bundle.getBoolean(KEY_IM_HALF_SCREEN, false);
        } else {
            throw new IllegalArgumentException("The arguments must be not null !");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The report dialog is not a child fragment, so it is dismissed here when the card's view
        // goes away.
        if (null != mReportDialog && mReportDialog.isShowing()) {
            mReportDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up before listeners are attached because initListener uses the fields
        // that initView assigns.
        mRootView = inflater.inflate(R.layout.niko_data_card_dialog_new, container, false);
        initView();
        initListener();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps the living room type to the label sent with the page-show event: 0 video, 1 single
        // audio, 2 playback, 3 multiple audio and 4 one-to-one audio room; any other value is sent
        // as other.
        String where = "other";
        switch (LivingRoomManager.getInstance().getLivingRoomType()) {
            case 0:
                where = "video";
                break;
            case 1:
                where = "single_audio";
                break;
            case 2:
                where = "playback";
                break;
            case 3:
                where = "multiple_audio";
                break;
            case 4:
                where = "1v1_audio_room";
                break;
            default:
                break;
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.SYS_PAGESHOW_HALFPROFILEPAGE_ROOM, "where", where);
    }

    private void initListener() {
        mBtnFollow.setOnClickListener(this);
        // A tap on the root outside the card dismisses it. The background view has its own
        // listener that only hides the guides, and because it is clickable, taps on it do not
        // reach the root.
        mRootView.setOnClickListener(this);
        mBtnInviteGuest.setOnClickListener(this);
        mBtnDisconnect.setOnClickListener(this);
        mBg.setOnClickListener(this);
        mBtnReport.setOnClickListener(this);
        mBtnManage.setOnClickListener(this);
        mBtnIm.setOnClickListener(this);
        mTvVipEntrance.setOnClickListener(this);
        mVAvatarBorder.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
    }

    private void initView() {
        mContentPanel = mRootView.findViewById(R.id.rl_content_panel);
        mVAvatarBorder = mRootView.findViewById(R.id.v_border);
        mIvAvatar = mRootView.findViewById(R.id.iv_avatar);
        mTvName = mRootView.findViewById(R.id.tv_name);
        mTvVipEntrance = mRootView.findViewById(R.id.tv_vip_entrance);
        mTvId = mRootView.findViewById(R.id.tv_id);
        mTvLocation = mRootView.findViewById(R.id.tv_location);
        mBtnFollow = mRootView.findViewById(R.id.btn_follow);
        mBtnIm = mRootView.findViewById(R.id.btn_im);
        mTvIm = mRootView.findViewById(R.id.tv_im);
        mTvLike = mRootView.findViewById(R.id.tv_like);
        mTvDiamond = mRootView.findViewById(R.id.tv_diamond);
        mTvGoldCoin = mRootView.findViewById(R.id.tv_gold_coin);
        mIvGender = mRootView.findViewById(R.id.iv_gender);
        mTvFollow = mRootView.findViewById(R.id.tv_follow);
        mIvFollow = mRootView.findViewById(R.id.iv_follow);
        mLinkMicButtonContainer = mRootView.findViewById(R.id.link_mic_button_group);
        mBtnInviteGuest = mRootView.findViewById(R.id.btn_invite_guest);
        mBtnDisconnect = mRootView.findViewById(R.id.btn_disconnect);
        mBg = mRootView.findViewById(R.id.image_bg);
        mIvLevel = mRootView.findViewById(R.id.iv_level);
        mBtnForward = mRootView.findViewById(R.id.btn_forward);
        mLayoutPrivilege = mRootView.findViewById(R.id.layout_container_privilege);

        // Copies the id stored in the tag; before the data loads the tag is null and a tap does
        // nothing.
        mTvId.setOnClickListener(view -> {
            Object o = view.getTag();
            if (o instanceof String) {
                String uid = (String) o;
                if (TextUtils.isEmpty(uid)) {
                    return;
                }
                ShareUtil.setClipboardText(uid);
                ToastUtil.showShort(R.string.niko_copy_id_tips);
                NikoTrackerManager.getInstance().onEvent(EventEnum.USR_CLICK_IDCOPY, "where", "userdetails");
            }
        });

        mBtnManage = mRootView.findViewById(R.id.btn_manage);
        mBtnReport = mRootView.findViewById(R.id.btn_report);

        // A non-anchor viewer sees the report button for report types 1 to 6, an anchor only for
        // the messaging types 4 to 6, and neither sees it on their own card. Official accounts
        // hide it below, whatever the type.
        if (!mIsAnchor) {
            if (mReportType == 1
                    || mReportType == 2
                    || mReportType == 3
                    || isImReportType(mReportType)) {
                if (mAnchorId == UserMgr.getInstance().getUserUdbId()) {
                    mBtnReport.setVisibility(View.GONE);
                } else {
                    mBtnReport.setVisibility(View.VISIBLE);
                }
            } else {
                mBtnReport.setVisibility(View.GONE);
            }
        } else {
            if (isImReportType(mReportType) && mAnchorId != UserMgr.getInstance().getUserUdbId()){
                mBtnReport.setVisibility(View.VISIBLE);
            } else {
                mBtnReport.setVisibility(View.GONE);
            }
        }

        if (IMUtils.isOfficialAccount(mAnchorId)) {
            mBtnReport.setVisibility(View.GONE);
        }

        // Manage is shown only to an anchor who is looking at someone else, and only when that
        // user is not the opposing anchor in the current cross-room PK.
        NikoCrossRoomInfo nikoCrossRoomInfo = NikoAnchorPKController.getInstance().getNikoCrossRoomInfo();
        boolean result = (nikoCrossRoomInfo != null
                && nikoCrossRoomInfo.getOtherRoomCrossPkUser() != null
                && nikoCrossRoomInfo.getOtherRoomCrossPkUser().getLUid() == mAnchorId);

        if (mIsAnchor
                && mAnchorId != UserMgr.getInstance().getUserUdbId()
                && result == false) {
            mBtnManage.setVisibility(View.VISIBLE);
        } else {
            mBtnManage.setVisibility(View.GONE);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // In a right-to-left default locale, a right-to-left mark is prepended so the text takes
        // that direction and the trailing arrow is laid out with it.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            stringBuilder.append('\u200F');
        }
        stringBuilder.append(ResourceUtils.getString(R.string.niko_view_my_vip)).append(" >");
        mTvVipEntrance.setText(stringBuilder);
        // The font is loaded from assets each time the view is created and shared by the three
        // count views.
        Typeface dinBoldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/dinbold.ttf");
        mTvGoldCoin.setTypeface(dinBoldFont);
        mTvDiamond.setTypeface(dinBoldFont);
        mTvLike.setTypeface(dinBoldFont);
    }

    /**
     * Recomputes both link-mic buttons from the Listener. The flag is true when either button
     * shows, and updateBtnView then decides whether the container itself is visible.
     */
    private void updateLinkMicButtonUI() {
        mBtnLinkMicVisible = false;
        if (showInviteButton()) {
            mBtnLinkMicVisible = true;
            mBtnInviteGuest.setVisibility(View.VISIBLE);
        } else {
            mBtnInviteGuest.setVisibility(View.GONE);
        }

        if (showStopLinkMicButton()) {
            mBtnLinkMicVisible = true;
            mBtnDisconnect.setVisibility(View.VISIBLE);
        } else {
            mBtnDisconnect.setVisibility(View.GONE);
        }
        updateBtnView();
    }

    /**
     * Slot changes re-run the button update on the main thread, so invite and disconnect match the
     * current link-mic slots.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LinkMicSlotChangeEvent event) {
        updateLinkMicButtonUI();
    }

    /**
     * Invite needs a Listener that allows it for this user, a user other than the viewer, and no
     * cross-room session in progress.
     */
    private boolean showInviteButton() {
        long udbUid = UserMgr.getInstance().getUserUdbId();
        return mListener != null && mListener.showInviteGuestButton(mAnchorId)
                && mAnchorId != udbUid
                && !NikoAnchorPKController.getInstance().isCrossRoom();
    }

    /**
     * Disconnect uses the same rules without the cross-room check.
     */
    private boolean showStopLinkMicButton() {
        long udbUid = UserMgr.getInstance().getUserUdbId();
        return mListener != null && mListener.showStopLinkMicButton(mAnchorId) && mAnchorId != udbUid;
    }

    @SuppressLint("RxSubscribeOnError")
    private void showLinkMicGuide() {
        if (mHeaderClickGuide != null) {
            return;
        }
        SharedPreferenceManager.WriteBooleanPreferences("linkmic", "invite_guest_guide_shown", true);
        if (mLinkMicGuide == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.link_mic_guide_stub);
            mLinkMicGuide = stub.inflate();
            mLinkMicGuide.setVisibility(View.VISIBLE);
            mLinkMicGuide.setClickable(true);

            addDisposable(Observable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (!isAdded()) {
                                return;
                            }
                            stub.setVisibility(View.GONE);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                            KLog.error(TAG, throwable);
                        }
                    }));
        }

    }

    /**
     * Shown at most once while its preference is kept, and never while the link-mic guide is
     * inflated. The flag is written before inflating, and a tap on the guide or on the background
     * hides it.
     */
    private void showHeaderClickGuide() {
        boolean shown = SharedPreferenceManager.ReadBooleanPreferences("header_click", "header_click_guest_guide_shown", false);

        if (shown) {
            return;
        }

        if (mLinkMicGuide != null) {
            return;
        }
        SharedPreferenceManager.WriteBooleanPreferences("header_click", "header_click_guest_guide_shown", true);
        if (mHeaderClickGuide == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.avatar_guide_stub);
            mHeaderClickGuide = stub.inflate();
            mHeaderClickGuide.setVisibility(View.VISIBLE);
            mHeaderClickGuide.setClickable(true);
            mHeaderClickGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeaderClickGuide.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the user data; it runs once the view exists, so the success callback can
        // fill the views.
        mPresenter.getUserDataInfo(mAnchorId);
    }

    /**
     * Builds the confirmation with both users' avatars and reads mRsp, so it relies on the data
     * having loaded. Confirming sends the unfollow and tells the follow listener false before the
     * server answers.
     */
    private void showUnFollowConfirmDialog() {
        FragmentManager fm = getFragmentManager();
        if (null == fm) {
            return;
        }
        NikoEnsureUnfollowDialog.UnfollowData unfollowData = new NikoEnsureUnfollowDialog.UnfollowData();
        unfollowData.mUserId = UserMgr.getInstance().getUserUdbId();
        unfollowData.mUserAvatar = UserMgr.getInstance().getUserInfo().avatarUrl;
        unfollowData.mUnfollowUserId = mAnchorId;
        unfollowData.mUnfollowUserAvatar = mRsp.sAvatarUrl;
        unfollowData.mUnfollowUserName = mRsp.sNickName;

        NikoEnsureUnfollowDialog fragment = NikoEnsureUnfollowDialog.newInstance(unfollowData);
        fragment.setOnAllowClickListener(new NikoEnsureUnfollowDialog.OnAllowClickListener() {
            @Override
            public boolean onAllow() {
                return false;
            }

            @Override
            public void doUnFollow() {
                if (mPresenter != null) {
                    mPresenter.unFollowAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId(), mFrom);
                }
                if(mFollowClickListener != null){
                    mFollowClickListener.onFollowClick(false);
                }
            }
        });
        fragment.show(getChildFragmentManager(), NikoEnsureUnfollowDialog.class.getName());
    }

    @SuppressLint("RxSubscribeOnError")
    private void doFollowClick() {
        // A logged-out tap opens login, and rapid repeat taps are dropped before anything is
        // subscribed. The subscription watches up to two RESUME events of this fragment and, on
        // any where the user is now logged in, follows without the tip. A logged-in tap asks to
        // confirm an unfollow when the user is followed, and otherwise follows at once.
        if (!UserMgr.getInstance().isLogged()) {
            if (RxClickUtils.isFastClick()) {
                return;
            }
            //监听fragment的生命周期，登录后重新关注
            NikoDataCardDialog profileDialog = this;
            addDisposable(
                    getRxFragmentLifeManager().lifecycle()
                            .filter(event -> event == FragmentEvent.RESUME)
                            .take(2)
                            .compose(RxThreadComposeUtil.applySchedulers())
                            .subscribe(fragmentEvent -> {
                                        if (UserMgr.getInstance().isLogged()) {
                                            profileDialog.doFollow(false);
                                        }
                                    }
                                    , throwable -> {
                                        LogUtils.e(throwable);
                                        KLog.error(TAG, throwable);
                                    })
            );
            Bundle args = new Bundle();
            args.putString(KEY_FROM, "follow");
            LoginActivity.launch(getActivity(), 0, args);
            return;
        }
        if (mFollowState == Constant.FOLLOW_STATE_FANS_FOLLOW_ANCHOR || mFollowState == Constant.FOLLOW_STATE_FOLLOW_EACHOTHER) {
            showUnFollowConfirmDialog();
        } else {
            doFollow();
        }
    }

    private void doFollow() {
        doFollow(true);
    }

    /**
     * Sends the follow request and logs the tracking events straight away, so they count the
     * attempt rather than the result; showTip is passed to the presenter unchanged.
     */
    private void doFollow(boolean showTip) {
        mPresenter.followAnchor(mAnchorId, UserMgr.getInstance().getUserUdbId(), mFrom, showTip);

        NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER, "from", "userdetails");
        FirebaseAnalyticsSdk.onEvent(EventEnum.LIVING_ROOM_FOLLOW_STREAMER.eventId, "from", "userdetails");
        if(mFollowClickListener != null){
            mFollowClickListener.onFollowClick(true);
        }
    }

    /**
     * Taps within 1000 ms of the previous one are ignored. Logged-out users go to login with the
     * VIP source, and others open the VIP web page.
     */
    private void doVipClick() {
        if (RxClickUtils.isFastClick(1000)) return;
        if (!UserMgr.getInstance().isLogged()) {
            Bundle args = new Bundle();
            args.putString(KEY_FROM, "VIP");
            LoginActivity.launch(getActivity(), 9527, args);
        } else {
            WebBrowserActivity.launch(getActivity(), NikoEnv.vipUrl(), "", true);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == mTvVipEntrance) {
            doVipClick();
        } else if (v == mBtnFollow) {
            doFollowClick();
        } else if (v == mRootView) {
            if (isAdded() && isVisible()) {
                dismiss();
            }
        } else if (v == mBtnInviteGuest) {
            if (mListener != null) {
                mListener.onInviteGuest(mAnchorId);
                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_INFORMATION_CARD, "click", "invite guest");
            }
            dismiss();
        } else if (v == mBtnDisconnect) {
            if (mListener != null) {
                mListener.stopLinkMic(mAnchorId);
                NikoTrackerManager.getInstance().onEvent(EventEnum.STREAMER_INFORMATION_CARD, "click", "disconnect");
            }
            dismiss();
        } else if (v == mBg) {
            if (mLinkMicGuide != null) {
                mLinkMicGuide.setVisibility(View.GONE);
            }
            if (mHeaderClickGuide != null) {
                mHeaderClickGuide.setVisibility(View.GONE);
            }
        } else if (v == mBtnReport) {
            // Type 1 asks the server for reasons and shows the dialog from
            // onQueryReportReasonSuccess; every other type builds a fixed list locally.
            if (mReportType == 1) {
                queryReport();
            } else {
                showReportDialog(getReportReason(mReportType));
            }
        } else if (v == mBtnManage) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_USERDATA_ADMINISTER_CLICK);

            if (mListener != null) {
                mListener.onClickManageButton(mRsp);
            }
            if (isAdded()) {
                dismiss();
            }
        } else if (mBtnForward == v) {
            doForward();
        } else if (mBtnIm == v) {

            // Logged-out users are sent to login, with rapid repeat taps dropped, and the card
            // stays open.
            if (!UserMgr.getInstance().isLogged()) {
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString(KEY_FROM, "follow");
                LoginActivity.launch(getActivity(), 0, args);
                return;
            }

            // With data loaded, opens the message list using the loaded user's udb id, name,
            // avatar and level, with -1 and the half-screen flag passed straight through. The card
            // closes afterwards even when no data had loaded.
            if (mRsp != null) {
                if (CommonViewUtil.isInvalidActivity(getActivity())) {
                    KLog.error(TAG, "activity is null");
                    return;
                } else {
                    RouterHelper.startIMMessageList((AppCompatActivity) getActivity(), mRsp.lUdbUserId, mRsp.sNickName, mRsp.sAvatarUrl, -1, mIsImHalfScreen,mRsp.iLevel);
                }
            }
            if (isAdded()) {
                dismiss();
            }
        } else if (mVAvatarBorder == v || mIvAvatar == v) {
            doOnClickAvatar();
        }
    }

    /**
     * Blocks the homepage while the viewer is broadcasting, on an audio room mic, or on a link mic
     * or its waiting list, showing one shared toast. The third check groups as (nonzero id and on
     * mic) or on the waiting list.
     */
    private void doOnClickAvatar() {
        if(UserMgr.getInstance().getUserUdbId() != 0 && LivingRoomManager.getInstance().getAnchorId() == UserMgr.getInstance().getUserUdbId()){
            ToastUtil.showLong(R.string.niko_to_homepage_error_living);
            return;
        }
        if(UserMgr.getInstance().getUserUdbId() != 0 && AudienceAudioRoomMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId())){
            ToastUtil.showLong(R.string.niko_to_homepage_error_living);
            return;
        }
        if(UserMgr.getInstance().getUserUdbId() != 0 && NikoAudienceLinkerMgr.getInstance().isOnMic(UserMgr.getInstance().getUserUdbId()) || NikoAudienceLinkerMgr.getInstance().isOnWaitingMicList(UserMgr.getInstance().getUserUdbId())){
            ToastUtil.showLong(R.string.niko_to_homepage_error_living);
            return;
        }
        NikoPersonalHomepageActivity.launch(getActivity(), mAnchorId, "data_card");
    }

    /**
     * Needs a context and loaded data. Inside the living room it switches rooms and closes open
     * message dialogs, unless the target room id or anchor id matches the current room. From the
     * broadcast screen it only warns. Anywhere else it opens the living room fresh and dismisses
     * the card.
     */
    private void doForward() {
        if (getContext() == null) {
            return;
        }

        if (mRsp == null) {
            return;
        }

        if (ActivityUtil.isForeground(NikoLivingRoomActivity.class)) {
            if (LivingRoomManager.getInstance().getRoomId() == mRsp.lUserId
                    || LivingRoomManager.getInstance().getAnchorId() == mAnchorId) {
                ToastUtil.showShort(R.string.niko_user_go_same_live_room_toast_text);
            } else {
                OpenLivingRoomUtil.switchLivingRoom(mRsp.lUserId, mAnchorId);
                EventBusManager.post(new CloseImDialogEvent("all_tag"));
                dismiss();
            }
        } else if (ActivityUtil.isForeground(NikoBroadcastGroupActivity.class)) {
            ToastUtil.showShort(R.string.niko_anchor_go_other_live_room_toast_text);
        } else {
            jumpLivingRoom(getContext(), mRsp.lUserId, mAnchorId);
            dismiss();
        }
    }

    /**
     * Passes the two ids as roomId and anchorId extras; callers take the room id from the user id
     * field of the loaded data.
     */
    private void jumpLivingRoom(Context context, long roomId, long anchorId) {
        Intent intent = new Intent(context, NikoLivingRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        bundle.putLong("anchorId", anchorId);
        intent.putExtras(bundle);
        OpenLivingRoomUtil.gotoLivingRoom(context, intent);
    }

    /**
     * Builds the fixed reason list for a report type: 3 offers room chat, avatar and nickname; 4
     * offers message chat, avatar and nickname; 5 offers image, avatar and nickname; 2 and 6 offer
     * avatar and nickname. Any other type, including 1, returns an empty list, which
     * showReportDialog ignores.
     */
    private ArrayList<ReportReasonBean> getReportReason(int reportType) {
        ArrayList<ReportReasonBean> reasonBeans = new ArrayList<>();
        if (reportType == 3) {
            reasonBeans.add(new ReportReasonBean(-900003, ResourceUtils.getString(R.string.report_reason_improper_chats)));
            reasonBeans.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
            reasonBeans.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        } else if (reportType == 2) {
            reasonBeans.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
            reasonBeans.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        } else if (reportType == 4) {
            reasonBeans.add(new ReportReasonBean(-900004, ResourceUtils.getString(R.string.report_reason_improper_chats)));
            reasonBeans.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
            reasonBeans.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        }else if(reportType == 5){
            reasonBeans.add(new ReportReasonBean(-900005, ResourceUtils.getString(R.string.niko_report_reason_image_violation)));
            reasonBeans.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
            reasonBeans.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        } else if (reportType == 6) {
            reasonBeans.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
            reasonBeans.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        }

        return reasonBeans;
    }

    /**
     * Returns without showing when the list is empty, the card is not added, or there is no
     * activity. Item taps by a logged-out user open login and keep the dialog open; taps by a
     * logged-in user send the report and close it.
     */
    private void showReportDialog(ArrayList<ReportReasonBean> reasonBeans) {
        if (null == reasonBeans || reasonBeans.size() == 0) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (mReportDialog == null) {
            FragmentActivity activity = getActivity();
            if (null == activity) {
                return;
            }
            mReportDialog = new NikoReportDialog(activity);
            mReportDialog = mReportDialog.setReportDataBean(reasonBeans);
            mReportDialog.setReportItemListener(new NikoReportAdapter.Listener() {
                @Override
                public void onItemClick(ReportReasonBean bean) {
                    if (!UserMgr.getInstance().isLogged()) {
                        if (RxClickUtils.isFastClick()) {
                            return;
                        }
                        Bundle args = new Bundle();
                        LoginActivity.launch(getActivity(), 0, args);
                        return;
                    }
                    onReportItemClick(bean);
                    mReportDialog.dismiss();
                }
            });
        }

        if (!mReportDialog.isShowing()) {
            mReportDialog.show();
        }
    }

    /**
     * Dispatches by reason id. Avatar, chat, message chat, image and nickname reports need loaded
     * data and a nonempty value to send, and silently do nothing otherwise; the three chat and
     * image variants all send mChatContent. -900006 opens NewCustomerSystemActivity. Any other id,
     * such as a reason from the server, is sent as a living room report with the live type.
     */
    private void onReportItemClick(ReportReasonBean bean) {
        if (null == bean) {
            return;
        }
        if (bean.getId() == -900002) {
            if (mRsp != null && !TextUtils.isEmpty(mRsp.sAvatarUrl)) {
                mPresenter.reportImage(mRsp.lUdbUserId, mRsp.sAvatarUrl, bean);
            }
        } else if (bean.getId() == -900003) {
            if (mRsp != null && !TextUtils.isEmpty(mChatContent)) {
                mPresenter.reportBarrage(mRsp.lUdbUserId, mChatContent, bean);
            }
        } else if (bean.getId() == -900004) {
            if (mRsp != null && !TextUtils.isEmpty(mChatContent)) {
                mPresenter.reportBarrageOfIm(mRsp.lUdbUserId, mChatContent, bean);
            }
        } else if (bean.getId() == -900005){
            if (mRsp != null && !TextUtils.isEmpty(mChatContent)) {
                mPresenter.reportImageOfIm(mRsp.lUdbUserId, mChatContent, bean);
            }
        } else if (bean.getId() == -900001) {
            if (mRsp != null && !TextUtils.isEmpty(mRsp.sNickName)) {
                mPresenter.reportNickName(mRsp.lUdbUserId, mRsp.sNickName, bean);
            }
        } else if(bean.getId() == -900006){
            if(getContext() != null){
                startActivity(new Intent(getContext(), NewCustomerSystemActivity.class));
            }
        } else {
            if (mRsp != null) {
                mPresenter.reportLivingRoom(bean, mRsp.lUdbUserId, mLiveType);
            }
        }
    }

    private void queryReport() {
        mPresenter.queryReportReason();
    }

    /**
     * Appends avatar, nickname and other entries to the server's reasons before showing them; the
     * list only reaches the dialog if this is its first show.
     */
    @Override
    public void onQueryReportReasonSuccess(ArrayList<ReportReasonBean> reasonBeans) {
        reasonBeans.add(new ReportReasonBean(-900002, ResourceUtils.getString(R.string.report_reason_illegal_avatar)));
        reasonBeans.add(new ReportReasonBean(-900001, ResourceUtils.getString(R.string.report_reason_nickname_violation)));
        reasonBeans.add(new ReportReasonBean(-900006, ResourceUtils.getString(R.string.report_reason_other)));
        showReportDialog(reasonBeans);
    }

    @Override
    public void onQueryReportReasonFailed(String errMsg) {
        // An empty message falls back to the network error text.
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtil.showLong(ResourceUtils.getString(R.string.network_error));
        } else {
            ToastUtil.showLong(errMsg);
        }
    }

    @Override
    protected NikoDataCardPresenter createPresenter() {
        return new NikoDataCardPresenter();
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // Every state view has the same try button, which reloads with the one-argument request
        // used for the first load.
        return new NikoStateViewHelper.Builder(getContext())
                .setContentObject(mContentPanel)
                .setEmptyView(R.layout.common_loading_no_data_layout, R.id.tv_common_no_data, R.id.try_btn)
                .setErrorView(R.layout.niko_layout_data_card_error, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.common_loading_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.getUserDataInfo(mAnchorId);
                    }
                })
                .build();
    }

    /**
     * Covers four cases. Without follow, none of these buttons show. With follow and link mic, IM
     * (when allowed) becomes an unlabelled 32:32 square. With follow and no link mic, IM shows its
     * label at 132:32 with a 10dp end margin. For a 360dp-wide parent, the two fractions give
     * about 32dp and 130dp.
     */
    private void updateBtnView() {
        if (mBtnFollowVisible) {
            if (mBtnLinkMicVisible) {
                if (mBtnImVisible) {
                    mBtnFollow.setVisibility(View.VISIBLE);
                    mLinkMicButtonContainer.setVisibility(View.VISIBLE);
                    mBtnIm.setVisibility(View.VISIBLE);
                    mTvIm.setVisibility(View.GONE);
                    setLayoutParams(mBtnIm, 0.088888f, "32:32", 0);
                } else {
                    mBtnFollow.setVisibility(View.VISIBLE);
                    mLinkMicButtonContainer.setVisibility(View.VISIBLE);
                    mBtnIm.setVisibility(View.GONE);
                    mTvIm.setVisibility(View.GONE);
                }
            } else {
                if (mBtnImVisible) {
                    mBtnFollow.setVisibility(View.VISIBLE);
                    mLinkMicButtonContainer.setVisibility(View.GONE);
                    mBtnIm.setVisibility(View.VISIBLE);
                    mTvIm.setVisibility(View.VISIBLE);
                    setLayoutParams(mBtnIm, 0.3611f, "132:32", CommonUtil.dp2px(10));
                } else {
                    mBtnFollow.setVisibility(View.VISIBLE);
                    mLinkMicButtonContainer.setVisibility(View.GONE);
                    mBtnIm.setVisibility(View.GONE);
                    mTvIm.setVisibility(View.GONE);
                }
            }
        } else {
            mBtnFollow.setVisibility(View.GONE);
            mLinkMicButtonContainer.setVisibility(View.GONE);
            mBtnIm.setVisibility(View.GONE);
            mTvIm.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the view's width fraction, aspect ratio and end margin, then reassigns the params so
     * the change is laid out. The params must be ConstraintLayout.LayoutParams, or the cast
     * throws.
     */
    private void setLayoutParams(View v, float percent, String ratio, int endMargin) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v.getLayoutParams();

        layoutParams.matchConstraintPercentWidth = percent;
        layoutParams.dimensionRatio = ratio;

        layoutParams.setMarginEnd(endMargin);

        v.setLayoutParams(layoutParams);
    }

    /**
     * Only onClickManageButton must be implemented; the defaults return false for both visibility
     * checks, so a host that overrides neither never shows invite or disconnect.
     */
    public interface Listener {
        void onClickManageButton(UserDataRsp userDataRsp);

        default void onInviteGuest(long uid) {
        }

        default void stopLinkMic(long uid) {
        }

        default boolean showInviteGuestButton(long uid) {
            return false;
        }

        default boolean showStopLinkMicButton(long uid) {
            return false;
        }
    }

    /**
     * An empty string gives an empty list, so the loop in updateLocation can run over it directly;
     * otherwise the JSON array is read with Gson through GsonUtil.
     */
    private List<NikoAnchorFollowInfoBean.CountryValueBean> getCountryValueList(String countryJson) {
        if (TextUtils.isEmpty(countryJson)) {
            return new ArrayList<NikoAnchorFollowInfoBean.CountryValueBean>();
        }
        Type type = new TypeToken<ArrayList<NikoAnchorFollowInfoBean.CountryValueBean>>() {

        }.getType();

        return (List<NikoAnchorFollowInfoBean.CountryValueBean>) GsonUtil.fromJson(countryJson, type);
    }

    /**
     * Returns the country plus a second part, or null when the string is empty, fails to parse or
     * has no country. The city is used if present and different from the country, otherwise the
     * region under the same rule, otherwise null. For example, country A with city A and region B
     * gives (A, B).
     */
    public Pair<String, String> getCityValueList(String cityJson) {
        if (TextUtils.isEmpty(cityJson)) {
            return null;
        }

        GetUserLocateInfoRsp getUserLocateInfoRsp = null;

        try {
            getUserLocateInfoRsp = GsonUtil.fromJson(cityJson, GetUserLocateInfoRsp.class);
        } catch (Exception e){
            KLog.error(e.getMessage());
        }

        if (getUserLocateInfoRsp == null) {
            return null;
        }

        if (!TextUtils.isEmpty(getUserLocateInfoRsp.sCountry)) {
            String cityString = null;
            if (!TextUtils.isEmpty(getUserLocateInfoRsp.sCity) &&
                    !TextUtils.equals(getUserLocateInfoRsp.sCity, getUserLocateInfoRsp.sCountry)) {
                cityString = getUserLocateInfoRsp.sCity;
            } else if (!TextUtils.isEmpty(getUserLocateInfoRsp.sRegion) &&
                    !TextUtils.equals(getUserLocateInfoRsp.sRegion, getUserLocateInfoRsp.sCountry)) {
                cityString = getUserLocateInfoRsp.sRegion;
            }
            return new Pair<>(getUserLocateInfoRsp.sCountry, cityString);
        }

        return null;
    }

    /**
     * Report types 4, 5 and 6 are the messaging types; they select the messaging tracking event
     * and let an anchor see the report button.
     */
    private boolean isImReportType(int reportType){
        if(reportType == 4
                || reportType == 6
                || reportType == 5){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Told whether the user asked to follow (true) or confirmed an unfollow (false), ahead of the
     * server's result.
     */
    public interface OnFollowClickListener{
        void onFollowClick(boolean isFollowing);
    }
}
