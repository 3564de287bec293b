/*
 * Shows a confirm-unfollow dialog built from an UnfollowData that travels in the fragment
 * arguments. When the view is created, it fills in both avatars and the name and shows a loading
 * animation. It then asks the fans service about the current user's medal with the target; if a
 * grade and status come back, it renders the medal bitmap and chooses between a plain message
 * group and a coloured medal line. The unfollow button either hands control to an
 * OnAllowClickListener or calls FollowMgr directly, and both buttons dismiss the dialog. The
 * pending request is held in mDisposable and cancelled when the view is destroyed or rebuilt.
 */
package com.dallevex.niko.common.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.FansDataReq;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.livingroom.serviceapi.api.NikoAnchorFansService;
import com.dallevex.niko.usersystem.bean.FollowOptionResponse;
import com.dallevex.niko.usersystem.manager.FollowMgr;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.CenterImageSpan;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;

public class NikoEnsureUnfollowDialog extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the UnfollowData and onCreate reads it back.
     */
    private static final String EXTRA_KEY_UNFOLLOW_DATA = "data";

    private static final String TAG = NikoEnsureUnfollowDialog.class.getCanonicalName();

    @BindView(R.id.iv_avatar_user)
    public ImageView mIvAvatar;

    @BindView(R.id.iv_avatar_unfollow)
    public ImageView mIvUnfollowAvatar;

    @BindView(R.id.tv_unfollow_name)
    public TextView mTvUnFollowName;

    @BindView(R.id.tv_unfollow)
    public TextView mTvUnFollow;

    @BindView(R.id.tv_cancel)
    public TextView mTvCancel;

    @BindView(R.id.dialog_loading_lottie_view)
    public NiMoAnimationView mVLottieLoading;

    @BindView(R.id.layout_container)
    public View mLayoutContainer;

    @BindView(R.id.tv_unfollow_fans_medal_msg)
    public TextView mTvFansMedalMsg;

    @BindView(R.id.group_msg)
    public Group mGroupMsg;

    private OnAllowClickListener mAllowClickListener;

    private UnfollowData mUnfollowData;

    /**
     * Handle of the medal request; disposing it stops its callbacks from reaching views after the
     * view is gone.
     */
    private Disposable mDisposable;

    /**
     * Creating the dialog through this factory is required, because onCreate reads the arguments
     * without a null check, so a dialog made with the bare constructor fails there.
     */
    public static NikoEnsureUnfollowDialog newInstance(@NonNull UnfollowData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_UNFOLLOW_DATA, data);
        NikoEnsureUnfollowDialog dialog = new NikoEnsureUnfollowDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_HalfBlackBg_FullScreen);
        // The data comes from the arguments Bundle, so the same values are available again when
        // the fragment is recreated.
        mUnfollowData = (UnfollowData) getArguments().getSerializable(EXTRA_KEY_UNFOLLOW_DATA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.niko_dialog_ensure_unfollow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
        // The loading animation stays up and the content stays hidden until the request below
        // emits, fails or completes.
        mVLottieLoading.setVisibility(View.VISIBLE);
        mLayoutContainer.setVisibility(View.GONE);
        // A rebuilt view must not leave an earlier request running alongside the new one, which
        // would update the views twice.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // 请求服务器查询粉丝勋章是否点亮（需要根据返回结果切换提示语的内容）
        mDisposable = RetrofitManager.getInstance().get(NikoAnchorFansService.class)
                .getFansData(new FansDataReq(UserMgr.getInstance().getUserUdbId(), mUnfollowData.mUnfollowUserId))
                .flatMap(rsp -> {
                    LogUtils.i(rsp);
                    // The medal bitmap is loaded only when both status and grade are non-zero, and
                    // iStatus 2 is passed as the boolean flag; otherwise the response is paired
                    // with a null bitmap so the subscriber always receives a Pair.
                    if (rsp.iStatus != 0 && rsp.iGrade != 0) {
                        return ImageUtil.loadFansMedal(null, rsp.sNickName, rsp.iStatus == 2, rsp.iGrade, 16f)
                                .toObservable().map(bitmap -> Pair.create(rsp, bitmap));
                    }
                    return Observable.just(Pair.create(rsp, (Bitmap) null));
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .doOnEach(notification -> {
                    mLayoutContainer.setVisibility(View.VISIBLE);
                    mVLottieLoading.setVisibility(View.GONE);
                })
                .subscribe(pair -> {
                    // Grade 0 or no medal bitmap shows the plain message group; otherwise the
                    // medal line is shown.
                    if (pair.first.iGrade == 0 || pair.second == null) {
                        mGroupMsg.setVisibility(View.VISIBLE);
                        mTvFansMedalMsg.setVisibility(View.GONE);
                    } else {
                        mGroupMsg.setVisibility(View.GONE);
                        mTvFansMedalMsg.setVisibility(View.VISIBLE);
                        String unfollowUserName = mUnfollowData.mUnfollowUserName;
                        // The name and the literal placeholder word are put into the string
                        // resource, and indexOf then locates each so spans can be laid over them;
                        // indexOf takes the first match, so for a name "Ann" first found at index
                        // 10 the colour span covers 10 to 13.
                        String fansMedalTemplate = getString(R.string.niko_unfollow_fans_medal_tips, unfollowUserName, "fansMedal");
                        int unfollowUserNameIndex = fansMedalTemplate.indexOf(unfollowUserName);
                        int fansMedalIndex = fansMedalTemplate.indexOf("fansMedal");
                        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.niko_unfollow_fans_medal_tips, unfollowUserName, "fansMedal"));
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5364")), unfollowUserNameIndex, unfollowUserNameIndex + unfollowUserName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        // The medal bitmap is drawn at a fixed 65dp by 16dp and, through
                        // CenterImageSpan, takes the place of the nine characters of the
                        // placeholder word.
                        Drawable drawable = new BitmapDrawable(getResources(), pair.second);
                        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp65), getResources().getDimensionPixelSize(R.dimen.dp16));
                        builder.setSpan(new CenterImageSpan(drawable), fansMedalIndex, fansMedalIndex + "fansMedal".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mTvFansMedalMsg.setText(builder);
                    }
                }, e -> {
                    // A failed request shows the plain message group, the same as a response
                    // without a medal.
                    KLog.error(TAG, e);
                    mGroupMsg.setVisibility(View.VISIBLE);
                    mTvFansMedalMsg.setVisibility(View.GONE);

                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is dropped with the view, so after a rebuild it must be set again, or the
        // unfollow button takes the FollowMgr path.
        mAllowClickListener = null;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @OnClick(R.id.tv_unfollow)
    public void clickRefuse() {
        // The listener takes over only when it is set and onAllow returns false; with no listener,
        // or when onAllow returns true, the unfollow request goes straight through FollowMgr with
        // the target id first and mUserId second. Either way the dialog is dismissed at once,
        // without waiting for the result.
        if (mAllowClickListener != null && !mAllowClickListener.onAllow()) {
            if (mAllowClickListener != null) {
                mAllowClickListener.doUnFollow();
            }
        } else {
            // 确认取关
            FollowMgr.unFollowAnchor(mUnfollowData.mUnfollowUserId, mUnfollowData.mUserId)
                    .subscribe(new Consumer<FollowOptionResponse>() {
                        @Override
                        public void accept(FollowOptionResponse rsp) throws Exception {
                            KLog.info(TAG, "rsp = %s", rsp);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            KLog.error(TAG, throwable);
                        }
                    });
        }
        dismiss();
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.tv_cancel)
    public void clickAllow() {
        dismiss();
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setOnAllowClickListener(OnAllowClickListener listener) {
        mAllowClickListener = listener;
    }

    /**
     * Used by clickRefuse, where onAllow decides whether doUnFollow runs instead of the built-in
     * FollowMgr request.
     */
    public interface OnAllowClickListener {
        boolean onAllow();
        void doUnFollow();
    }

    private void initView() {
        setAvatarImage(mIvAvatar, mUnfollowData.mUserAvatar);
        setAvatarImage(mIvUnfollowAvatar, mUnfollowData.mUnfollowUserAvatar);
        mTvUnFollowName.setText(mUnfollowData.mUnfollowUserName);
    }

    /**
     * A null or empty URL skips the image loader and sets the round placeholder directly;
     * otherwise the small-size URL is loaded as a circle, with the same drawable as placeholder
     * and error image.
     */
    private void setAvatarImage(ImageView imageView,String url){
        if (!TextUtils.isEmpty(url)){
            ImageLoadManager.getInstance()
                    .with(getContext())
                    .url(url, RequestConfig.UrlSize.SMALL)
                    .asCircle()
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .error(R.drawable.place_holder_avatar_circle)
                    .into(imageView);
        }else {
            imageView.setImageResource(R.drawable.place_holder_avatar_circle);
        }
    }

    /**
     * Serializable so it can be stored in the fragment arguments. mUnfollowUserId is used both for
     * the medal query and for the unfollow call, while mUserId is only passed to FollowMgr; the
     * no-argument constructor leaves the ids at 0 and the strings null.
     */
    public static class UnfollowData implements Serializable {

        public UnfollowData() {

        }

        public UnfollowData(long userId, long unfollowUserId, String userAvatar, String unfollowUserAvatar, String unfollowUserName) {
            mUserId = userId;
            mUnfollowUserId = unfollowUserId;
            mUserAvatar = userAvatar;
            mUnfollowUserAvatar = unfollowUserAvatar;
            mUnfollowUserName = unfollowUserName;
        }

        public String mUserAvatar;
        public String mUnfollowUserAvatar;
        public String mUnfollowUserName;
        public long mUserId;
        public long mUnfollowUserId;
    }

}
