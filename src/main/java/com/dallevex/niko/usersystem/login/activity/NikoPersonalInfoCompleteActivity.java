/*
 * Lets a user fill in avatar, nickname, gender and birthday, either while registering (userType 1)
 * or when already logged in (userType 0). The static launch methods pack a UserInfoStatusRsp and
 * the user type into intent extras. handleIntent reads them before createPresenter picks one of
 * two presenter classes, and loadData hands the status to that presenter. Click handlers open
 * pickers or child activities and pass the chosen values to the presenter, which redraws each row
 * through the setup* and show*Failed methods. The avatar path runs a permission check, then album
 * or camera, then a system crop, then presenter.updateAvatar, with takePhotoFile and takePhotoUri
 * carrying the image between these steps.
 */
package com.dallevex.niko.usersystem.login.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.widget.NikoAgreementDialog;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.NikoDatePickerDialog;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.usersystem.activity.NikoEditNameActivity;
import com.dallevex.niko.usersystem.login.presenter.NikoAbsPersonalInfoCompletePresenter;
import com.dallevex.niko.usersystem.login.presenter.impl.NikoPersonalInfoCompleteBeforePresenter;
import com.dallevex.niko.usersystem.login.presenter.impl.NikoPersonalInfoCompletePresenter;
import com.dallevex.niko.usersystem.login.view.NikoIPersonalInfoCompleteView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.FileUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import niko.dynamicconfig.api.IDynamicConfigModule;

/**
 * Implements the view interface so the presenter built in createPresenter can drive each row;
 * BaseActivity supplies the layout, toolbar and lifecycle hooks overridden below.
 */
public class NikoPersonalInfoCompleteActivity extends BaseActivity<NikoIPersonalInfoCompleteView,
        NikoAbsPersonalInfoCompletePresenter> implements NikoIPersonalInfoCompleteView {

    // 注册
    public static final int USER_TYPE_REGISTER_BEFORE = 1;
    // 已登录
    public static final int USER_TYPE_REGISTER_AFTER = 0;

    /**
     * Intent extra keys written by launch and read back in handleIntent, initViewsAndEvents and
     * loadData; renaming one changes both sides at once.
     */
    public static final String EXTRA_KEY_USER_INFO_STATUS = "UserInfoStatus";
    public static final String EXTRA_KEY_USER_TYPE = "user_type";
    public static final String EXTRA_KEY_USER_FROM = "From";
    public static final String EXTRA_KEY_USER_MODE = "Mode";
    public static final String EXTRA_KEY_UDBID = "udbId";
    public static final String EXTRA_KEY_TOKEN = "login_token";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on these four values, so
     * each must stay distinct from the others.
     */
    private static final int REQUEST_CODE_OPEN_PHOTO = 1;
    private static final int REQUEST_CODE_OPEN_CAMERA = 2;
    private static final int REQUEST_CODE_CROP_IMAGE = 3;
    private static final int REQUEST_CODE_EDIT_NICKNAME = 4;
    /**
     * Values for currentPermissionRequestFrom, not request codes: they share numbers with the
     * codes above but live in a separate field, so they never meet in onActivityResult.
     */
    private static final int PERMISSION_REQUEST_FROM_ALBUM = 1;
    private static final int PERMISSION_REQUEST_FROM_TAKE_PHOTO = 2;
    /**
     * Log tag prefix for the KLog calls; TAG_ERROR is built from it when the class loads.
     */
    private static String TAG = "Login_" + NikoPersonalInfoCompleteActivity.class.getSimpleName() + "  ";
    private static String TAG_ERROR = "错误: Error_" + TAG;
    /**
     * Created in initViewsAndEvents and used only when the avatar menu asks for camera and storage
     * permissions.
     */
    RxPermissionHelper permissionHelper;
    /**
     * Set by the avatar menu row that was tapped (1 album, 2 camera) before the asynchronous
     * permission result arrives, so permissionAllow knows which action to start.
     */
    int currentPermissionRequestFrom;
    /**
     * Toolbar views found through mToolbar in initViewsAndEvents rather than bound by annotation.
     */
    ImageView toolbarBackIV;
    TextView toolbarRightTV;
    TextView toolbarTitleTV;
    /**
     * Views bound by the annotation; setNextEnable null-checks mTvNext so a call before binding
     * does nothing.
     */
    @BindView(R.id.layout_root)
    public LinearLayout mLayoutRoot;
    @BindView(R.id.tv_next)
    public TextView mTvNext;
    @BindView(R.id.tv_nickname)
    public TextView mTvNickName;
    @BindView(R.id.iv_avatar)
    public ImageView mIvAvatar;
    @BindView(R.id.tv_avatar_mask)
    public TextView mTvAvatarMask;
    @BindView(R.id.tv_content)
    public TextView mTvContent;
    @BindView(R.id.tv_gender)
    public TextView mTvGender;
    @BindView(R.id.iv_icon)
    public ImageView mTvSexIcon;
    @BindView(R.id.tv_birthday)
    public TextView mTvBirthday;
    @BindView(R.id.tv_subtitle_birthday)
    public TextView mTvSubTitleBirthday;
    @BindView(R.id.tv_subtitle_nickname)
    public TextView mTvSubTitleNickName;
    @BindView(R.id.tv_subtitle_sex)
    public TextView mTvSubTitleGender;
    // 是注册前还是注册后
    private int userType;
    /**
     * udbId and token are used only in createPresenter, for the pre-registration presenter; udbId
     * defaults to 0 and token may be null.
     */
    private long udbId;
    private String token;

    // 拍照或者选取照片文件，用于剪裁缓存
    private File takePhotoFile;
    /**
     * Uri of takePhotoFile. For the camera on newer Android it is a FileProvider content Uri, but
     * after cropImage it is always a file Uri, so its getPath() names a real file for
     * updateAvatar.
     */
    private Uri takePhotoUri;
    // 注册来源
    private String from;
    // 操作
    private String mode;


    /**
     * Shortcut for an already logged-in user: user type 0, empty from, mode and token, and udbId
     * 0.
     */
    public static void launch(Context context, UserInfoStatusRsp userInfoStatusRsp) {
        KLog.error(TAG, "launch");
        NikoPersonalInfoCompleteActivity.launch(context, userInfoStatusRsp, USER_TYPE_REGISTER_AFTER, "", "", 0, "");
    }

    /**
     * Does nothing at all when context or the status object is null, so the caller gets no screen
     * and no error.
     */
    public static void launch(Context context, UserInfoStatusRsp userInfoStatusRsp, int userType, String from, String mode, long udbId,
                              String token) {
        if (context == null || userInfoStatusRsp == null) {
            return;
        }
        KLog.error(TAG, "launch");
        Intent intent = new Intent(context, NikoPersonalInfoCompleteActivity.class);
        intent.putExtra(EXTRA_KEY_USER_INFO_STATUS, userInfoStatusRsp);
        intent.putExtra(EXTRA_KEY_USER_TYPE, userType);
        intent.putExtra(EXTRA_KEY_USER_FROM, from);
        intent.putExtra(EXTRA_KEY_USER_MODE, mode);
        intent.putExtra(EXTRA_KEY_UDBID, udbId);
        intent.putExtra(EXTRA_KEY_TOKEN, token);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_personal_info_complete;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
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
    protected void handleIntent(@NonNull Intent intent) {
        // runs before createPresenter, which picks the presenter by the user type
        userType = intent.getIntExtra(EXTRA_KEY_USER_TYPE, USER_TYPE_REGISTER_AFTER);
        udbId = intent.getLongExtra(EXTRA_KEY_UDBID, 0);
        token = intent.getStringExtra(EXTRA_KEY_TOKEN);
    }

    @Override
    protected void loadData() {
        // Uses presenter, so it relies on createPresenter having already run; a missing extra is
        // passed on as null.
        UserInfoStatusRsp userInfoStatusRsp = (UserInfoStatusRsp) getIntent().getSerializableExtra(EXTRA_KEY_USER_INFO_STATUS);
        presenter.setUserInfoStatus(userInfoStatusRsp);
    }

    /**
     * Chooses the presenter from userType, read from the intent in handleIntent.
     */
    @Override
    public NikoAbsPersonalInfoCompletePresenter createPresenter() {
        // Any userType other than 1, including the default 0, gets the logged-in presenter; the
        // pre-registration presenter also receives udbId and token.
        if (userType == USER_TYPE_REGISTER_BEFORE) {
            return new NikoPersonalInfoCompleteBeforePresenter(udbId, token);
        } else {
            return new NikoPersonalInfoCompletePresenter();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutRoot;
    }

    @Override
    protected void initViewsAndEvents() {
        KLog.info(TAG, "initViewsAndEvents");
        // Re-reads the same extras handleIntent already set. from and mode are read only here and
        // are used later by nextFinish for the login-success event.
        userType = getIntent().getIntExtra(EXTRA_KEY_USER_TYPE, USER_TYPE_REGISTER_AFTER);
        from = getIntent().getStringExtra(EXTRA_KEY_USER_FROM);
        mode = getIntent().getStringExtra(EXTRA_KEY_USER_MODE);
        udbId = getIntent().getLongExtra(EXTRA_KEY_UDBID, 0);
        token = getIntent().getStringExtra(EXTRA_KEY_TOKEN);
        permissionHelper = new RxPermissionHelper(this);
        toolbarTitleTV = mToolbar.findViewById(R.id.tv_toolbar_title);
        toolbarRightTV = mToolbar.findViewById(R.id.tv_toolbar_right);
        toolbarBackIV = mToolbar.findViewById(R.id.iv_toolbar_back);
        toolbarTitleTV.setText(R.string.niko_info_complete);
        // Only pre-registration users get the Skip action, which hands finishing to the presenter
        // without the fields being filled; for logged-in users the right-hand toolbar text is
        // hidden.
        if (userType == USER_TYPE_REGISTER_BEFORE) {
            toolbarRightTV.setText(R.string.niko_skip);
            toolbarRightTV.setVisibility(View.VISIBLE);
            toolbarRightTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.info(TAG, "onClick");
                    presenter.skipCompleteInfo();
                }
            });
        } else {
            toolbarRightTV.setVisibility(View.GONE);
        }
        // Routed through onBackPressed so the pre-registration exit confirmation also applies to
        // the toolbar back arrow.
        toolbarBackIV.setOnClickListener(v -> onBackPressed());

        // 事件上报
        NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_SHOW);
    }

    /**
     * Called by the presenter. Values starting with "http" load as remote URLs at small size;
     * anything else loads as a local file path, such as the cropped avatar. An empty value keeps
     * whatever image is already shown. isAddState toggles the add-mask overlay. avatarIvClickable
     * enables both tap targets and switches mTvContent between visible and invisible, and
     * invisible keeps its layout space.
     */
    @Override
    public void setupAvatar(String avatarUrl, boolean isAddState, boolean avatarIvClickable) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            if (avatarUrl.startsWith("http") || avatarUrl.startsWith("https")) {
                ImageLoadManager.getInstance().with(this)
                        .url(avatarUrl, RequestConfig.UrlSize.SMALL)
                        .asCircle()
                        .error(R.drawable.place_holder_avatar_circle)
                        .placeHolder(R.drawable.place_holder_avatar_circle)
                        .into(mIvAvatar);
            } else {
                ImageLoadManager.getInstance().with(this)
                        .file(avatarUrl)
                        .asCircle()
                        .error(R.drawable.place_holder_avatar_circle)
                        .placeHolder(R.drawable.place_holder_avatar_circle)
                        .into(mIvAvatar);
            }
        }
        mTvAvatarMask.setVisibility(isAddState ? View.VISIBLE : View.GONE);
        mIvAvatar.setEnabled(avatarIvClickable);
        mTvAvatarMask.setEnabled(avatarIvClickable);
        mTvContent.setVisibility(avatarIvClickable ? View.VISIBLE : View.INVISIBLE);
        // This tracking event fires each time the avatar is drawn in its filled state, not only on
        // the first upload.
        if (!isAddState) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PREPARE_AVATAR_ADD);
        }
    }

    @Override
    public void setupNickName(String nickName, boolean clickable) {
        // An empty name shows the please-write prompt and forces the row enabled so it can be
        // filled. A set name with clickable false locks the row with a light grey #efefef fill.
        if (TextUtils.isEmpty(nickName)) {
            mTvNickName.setText(R.string.sign_contract_data_please_write);
            mTvSubTitleNickName.setBackgroundColor(0);
            mTvSubTitleNickName.setEnabled(true);
        } else {
            mTvNickName.setText(nickName);
            mTvSubTitleNickName.setBackgroundColor(clickable ? 0 :
                    Color.parseColor("#efefef"));
            mTvSubTitleNickName.setEnabled(clickable);
            if (!clickable) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PREPARE_NICKNAME_ADD);
            }

        }
    }

    /**
     * isAddState overrides the other arguments: it shows a prompt, hides the icon and enables the
     * row. Otherwise secret == 1 shows the secret label whatever sex is. sex 2 means female, and
     * every other value, including 0, is drawn as male. Example: sex 0, secret 0 shows male with
     * the boy icon.
     */
    @Override
    public void setupGender(int sex, int secret, boolean isAddState, boolean isClickable) {
        if (isAddState) {
            mTvGender.setText(R.string.sign_contract_data_please_select);
            mTvSexIcon.setVisibility(View.GONE);
            mTvSubTitleGender.setBackgroundColor(0);
            mTvSubTitleGender.setEnabled(true);
        } else {
            if (secret == 1) {
                mTvGender.setText(R.string.sex_secret);
                mTvSexIcon.setVisibility(View.VISIBLE);
                mTvSexIcon.setImageResource(R.drawable.ic_gender_select_secret);
            } else {
                if (sex == 2) {
                    mTvSexIcon.setImageResource(R.drawable.ic_gender_select_girl);
                    mTvSexIcon.setVisibility(View.VISIBLE);
                    mTvGender.setText(R.string.female);
                } else {
                    mTvSexIcon.setImageResource(R.drawable.ic_gender_select_boy);
                    mTvSexIcon.setVisibility(View.VISIBLE);
                    mTvGender.setText(R.string.male);
                }
            }
            if (isClickable) {
                mTvSubTitleGender.setBackgroundColor(0);
            } else {
                mTvSubTitleGender.setBackgroundColor(Color.parseColor("#efefef"));
            }
            mTvSubTitleGender.setEnabled(isClickable);
        }
    }

    /**
     * Same pattern as the nickname row: an empty string forces the row enabled with a prompt;
     * otherwise isClickable picks between enabled with no fill and disabled with a grey fill.
     */
    @Override
    public void setupBirthday(String birthdayStr, boolean isClickable) {
        if (TextUtils.isEmpty(birthdayStr)) {
            mTvBirthday.setText(R.string.sign_contract_data_please_select);
            mTvSubTitleBirthday.setBackgroundColor(0);
            mTvSubTitleBirthday.setEnabled(true);
        } else {
            mTvBirthday.setText(birthdayStr);
            if (isClickable) {
                mTvSubTitleBirthday.setBackgroundColor(0);
                mTvSubTitleBirthday.setEnabled(true);
            } else {
                mTvSubTitleBirthday.setBackgroundColor(Color.parseColor("#efefef"));
                mTvSubTitleBirthday.setEnabled(false);
            }
        }
    }

    @Override
    public void showUploadAvatarFailed(int errCode, String errMsg) {
        // The code is embedded in the result string, so code 500 is reported as "fail[500]".
        // Account expiry shows a login toast. AVATAR_CLOSURE shows a positive-only dialog whose
        // format string is filled with errMsg. Every other code shows a generic toast.
        NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "fail[" + errCode + "]");
        if (errCode == ErrorCode.ACCOUNT_EXPIRED) {//请先登录
            ToastUtil.showShort(R.string.nm_error_login_expired);
        } else if (errCode == ErrorCode.AVATAR_CLOSURE) {
            new NikoNormalDialog(this)
                    .setMessage(String.format(ResourceUtils.getString(R.string.nomodify_avatar_popup), errMsg))
                    .setNegativeButtonVisible(false)
                    .show();
        } else {
            ToastUtil.showShort(R.string.avatar_update_fail);
        }
    }

    @Override
    public void showEditNameFailed(int errCode, String errMsg) {
        // Same branching as the avatar failure, keyed on NICKNAME_CLOSURE, but no tracking event
        // is sent.
        if (errCode == ErrorCode.ACCOUNT_EXPIRED) {//请先登录
            ToastUtil.showShort(R.string.nm_error_login_expired);
        } else if (errCode == ErrorCode.NICKNAME_CLOSURE) {
            new NikoNormalDialog(this)
                    .setMessage(String.format(ResourceUtils.getString(R.string.nomodify_nickname_popup), errMsg))
                    .setNegativeButtonVisible(false)
                    .show();
        } else {
            ToastUtil.showShort(R.string.edit_fail);
        }
    }

    @Override
    public void setNextEnable(boolean nextEnable) {
        if (mTvNext != null) {
            mTvNext.setEnabled(nextEnable);
        }
    }

    @Override
    public void nextFinish(boolean isSkip) {
        // For a pre-registration user, finishing counts as a completed login, reported with the
        // from and mode extras; either may be null if the launcher passed none.
        if (userType == USER_TYPE_REGISTER_BEFORE) {// 注册成功，上报登录事件
            Map<String, String> data = new HashMap<>();
            data.put("mode", mode);
            data.put("from", from);
            NikoTrackerManager.getInstance().onEvent(EventEnum.LOGIN_SUCCESS, data);
        }
        // The result value is "skip" when the user skipped and "0" when they saved; finish() below
        // adds one more event per changed field.
        if (isSkip) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "skip");
        } else {
            NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "0");
        }
        // RESULT_OK tells a launcher that used startActivityForResult that the flow ended
        // normally.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.tv_next)
    public void clickNext() {
        presenter.update(false);
    }

    @OnClick({R.id.iv_avatar, R.id.tv_avatar_mask})
    public void clickAddAvatar() {
        // Agreement to the avatar protocol is stored once in shared preferences. Until it is true,
        // each tap first shows the agreement dialog, and only agreeing writes the flag and opens
        // the avatar menu. Declining leaves the flag false, so the dialog returns on the next tap.
        // The click is tracked in both branches.
        boolean isAgree = SharedPreferenceManager.ReadBooleanPreferences("isAgreeAvatarProtocol", "isAgreeAvatarProtocol", false);
        if (isAgree) {
            showChooseAvatarDialog();
        } else {
            NikoAgreementDialog dialog = NikoAgreementDialog.newInstance(UrlUtil.getUserProtocolUrl());
            dialog.setOnAgreementClickListener(new NikoAgreementDialog.OnAgreementClickListener() {
                @Override
                public void onAgree(boolean isAgree) {
                    if (isAgree) {
                        SharedPreferenceManager.WriteBooleanPreferences("isAgreeAvatarProtocol", "isAgreeAvatarProtocol", true);
                        showChooseAvatarDialog();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), null);
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PREPARE_AVATAR_CLICK);
    }

    @OnClick(R.id.tv_subtitle_nickname)
    public void clickNickName() {
        // Sends isCallApi false and the presenter's current name. The edited value comes back in
        // onActivityResult under the nickname extra and goes to presenter.updateNickName.
        Intent intent = new Intent(this, NikoEditNameActivity.class);
        intent.putExtra("isCallApi", false);
        intent.putExtra("nickname", presenter.getNickName());
        startActivityForResult(intent, REQUEST_CODE_EDIT_NICKNAME);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PREPARE_NICKNAME_CLICK);
    }

    @OnClick(R.id.tv_subtitle_sex)
    public void clickGender() {
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setTitle(R.string.choose_sex);
        // Three rows: position 0 boy, 1 girl, 2 secret. The click handler maps 0 to sex 1 and 1 to
        // sex 2, matching setupGender, where 2 is female.
        dialog.setItemCount(3);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View itemView, int position) {
                TextView itemTitleTV = itemView.findViewById(R.id.tv_title);
                ImageView itemIconIv = itemView.findViewById(R.id.iv_icon);
                switch (position) {
                    case 0:
                        itemTitleTV.setText(R.string.boy);
                        itemIconIv.setImageResource(R.drawable.ic_gender_select_boy);
                        break;
                    case 1:
                        itemTitleTV.setText(R.string.girl);
                        itemIconIv.setImageResource(R.drawable.ic_gender_select_girl);
                        break;
                    case 2:
                        itemTitleTV.setText(R.string.sex_secret);
                        itemIconIv.setImageResource(R.drawable.ic_gender_select_secret);
                        break;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoBean userInfoBean = UserMgr.getInstance().getUserInfo();
                        // Starting value for sex: the user's stored sex, or 0 with no user info.
                        // Only the secret row keeps it, and it sets isSecret instead.
                        int sex = userInfoBean != null ? UserMgr.getInstance().getUserInfo().sex : 0;
                        boolean isSecret = false;
                        switch (position) {
                            case 0:
                                sex = 1;
                                break;
                            case 1:
                                sex = 2;
                                break;
                            case 2:
                                isSecret = true;
                                break;
                        }
                        presenter.updateGender(sex, isSecret);
                        dialog.dismiss();
                    }
                });
            }
        });
        // showAllowingStateLoss lets the dialog commit even after the activity's state has been
        // saved, instead of throwing.
        dialog.showAllowingStateLoss(getSupportFragmentManager(), null);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PREPARE_GENDER_CLICK);
    }

    @OnClick(R.id.tv_subtitle_birthday)
    public void clickBirthday() {
        NikoDatePickerDialog dialog = NikoDatePickerDialog.newInstance(presenter.getBirthday(), 2000, 1, 1);
        dialog.setOnDatePickerListener(new NikoDatePickerDialog.OnDatePickerListener() {
            @Override
            public void OnDatePicker(long timeMillis) {
                // The age gate applies only before registration. A picked date below the
                // configured minimum age shows a toast and never reaches the presenter; logged-in
                // users can set any date.
                if (userType == USER_TYPE_REGISTER_BEFORE && getAge(timeMillis) < getSupportRegisterMinAge()) {
                    ToastUtil.showShort(R.string.niko_minimum_age_prompt);
                    return;
                }
                presenter.updateBirthday(timeMillis);
            }
        });
        dialog.showAllowingStateLoss(getSupportFragmentManager(), null);
        NikoTrackerManager.getInstance().onEvent(EventEnum.SQUARE_PREPARE_BIRTHDAY_CLICK);
    }

    /**
     * 获取支持注册的最小年龄
     */
    private int getSupportRegisterMinAge() {
        // 18 is used when the dynamic config service or its config is absent, and is also the
        // default for a missing REGISTER_MINIMUM_AGE key.
        int age = 18;
        IDynamicConfigModule dynamicConfig = ServiceCenter.getService(IDynamicConfigModule.class);
        if (dynamicConfig != null && dynamicConfig.getConfig() != null) {
            age = dynamicConfig.getConfig().getIntValue("REGISTER_MINIMUM_AGE", 18);
        }
        return age;
    }

    /**
     * 计算年龄
     */
    private int getAge(long birthTimeMills) {
        // Counts full years from birthTimeMills to now in the device's default calendar and time
        // zone; a birth time in the future returns 0.
        int age = 0;
        Calendar curCal = Calendar.getInstance();
        if (curCal.getTimeInMillis() < birthTimeMills) {
            return age;
        }
        int curYear = curCal.get(Calendar.YEAR);
        int curMonth = curCal.get(Calendar.MONTH);
        int curDay = curCal.get(Calendar.DAY_OF_MONTH);
        Calendar birthCal = Calendar.getInstance();
        birthCal.setTime(new Date(birthTimeMills));
        int birthYear = birthCal.get(Calendar.YEAR);
        int birthMonth = birthCal.get(Calendar.MONTH);
        int birthDay = birthCal.get(Calendar.DAY_OF_MONTH);
        // Subtracts a year when this year's birthday hasn't come yet. Example: year difference 18,
        // same month, current day 10 and birth day 11, gives 17; day 11 or later stays 18. Months
        // are 0-based but only compared, so that offset cancels.
        age = curYear - birthYear;
        if (curMonth <= birthMonth) {
            if (curMonth == birthMonth) {
                if (curDay < birthDay) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A logged-in-mode screen closes with a toast if the login ended while a child activity
        // was open. This runs before the result code is checked, so it applies to cancelled
        // results too.
        if (userType == USER_TYPE_REGISTER_AFTER && !UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPEN_PHOTO:
                    // Album pick: the returned Uri of the chosen image goes straight to the
                    // cropper.
                    if (data != null && data.getData() != null) {
                        cropImage(data.getData());
                    }
                    break;
                case REQUEST_CODE_OPEN_CAMERA:
                    // The camera wrote its photo to takePhotoFile through EXTRA_OUTPUT, so both
                    // fields must still hold the values set in permissionAllow. correctImage runs
                    // on that file path before cropping.
                    if (takePhotoUri != null && takePhotoFile != null) {
                        ImageUtil.correctImage(NiMoApplication.getContext(), takePhotoFile.getPath());
                        cropImage(takePhotoUri);
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // By now takePhotoUri is the file Uri that cropImage created, so getPath() is
                    // the cropped image's file path.
                    String path = takePhotoUri != null ? takePhotoUri.getPath() : null;
                    if (!TextUtils.isEmpty(path)) {
                        presenter.updateAvatar(takePhotoUri.getPath());
                    }
                    break;
                case REQUEST_CODE_EDIT_NICKNAME:
                    // The name editor returns its value in the nickname extra; the presenter
                    // decides how to store it.
                    presenter.updateNickName(data.getStringExtra("nickname"));
                    break;
            }
        }
    }

    /**
     * Reuses the gender row layout with the icon hidden: position 0 album, 1 camera. Either choice
     * requests camera and storage permissions together.
     */
    private void showChooseAvatarDialog() {
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setTitle(R.string.select_avatar);
        dialog.setItemCount(2);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View itemView, int position) {
                TextView itemTitleTV = itemView.findViewById(R.id.tv_title);
                ImageView itemIconIv = itemView.findViewById(R.id.iv_icon);
                itemIconIv.setVisibility(View.GONE); // 隐藏图标
                switch (position) {
                    case 0:
                        itemTitleTV.setText(R.string.alert_sheet_action_album);
                        break;
                    case 1:
                        itemTitleTV.setText(R.string.camera);
                        break;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError", "CheckResult"})
                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case 0:
                                currentPermissionRequestFrom = PERMISSION_REQUEST_FROM_ALBUM;
                                break;
                            case 1:
                                currentPermissionRequestFrom = PERMISSION_REQUEST_FROM_TAKE_PHOTO;
                                break;
                        }
                        // 权限检查
                        permissionHelper.requestNoRationale(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                .map(new Function<List<PermissionValue>, Integer>() {
                                    // Reduces the list to one code: the type of the first
                                    // permission not granted, or TYPE_GRANTED when all are
                                    // granted. An empty list also yields TYPE_GRANTED.
                                    @Override
                                    public Integer apply(List<PermissionValue> permissionValues) throws Exception {
                                        // 返回第一个未允许的结果，全部允许时返回 1
                                        for (PermissionValue value : permissionValues) {
                                            if (value.type == PermissionValue.TYPE_GRANTED) {
                                                continue;
                                            }
                                            return value.type;
                                        }
                                        return PermissionValue.TYPE_GRANTED;
                                    }
                                })
                                .compose(getRxActivityLifeManager().<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Consumer<Integer>() {
                                    @Override
                                    public void accept(Integer code) {
                                        // Any other code falls through the switch with no action.
                                        switch (code) {
                                            case PermissionValue.TYPE_GRANTED:// 已允许
                                                permissionAllow();
                                                break;
                                            case PermissionValue.TYPE_DENIED:
                                            case PermissionValue.TYPE_NEVER_ASK:// 未允许
                                                permissionNotAllow();
                                                break;
                                        }
                                    }
                                });
                        // The menu closes at once; the permission result arrives later and reads
                        // currentPermissionRequestFrom, set just above.
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 权限允许处理,进行选取图片或打开相机操作
     */
    final void permissionAllow() {
        // Any value other than the two constants, including the initial 0, starts nothing.
        Intent intent = null;
        switch (currentPermissionRequestFrom) {
            // 选择相册照片
            case PERMISSION_REQUEST_FROM_ALBUM:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                // Started only if some app can handle the intent; otherwise the tap silently does
                // nothing.
                if (UpdateUtil.isIntentUsable(intent)) {
                    startActivityForResult(intent, REQUEST_CODE_OPEN_PHOTO);
                }
                break;
            // 拍照
            case PERMISSION_REQUEST_FROM_TAKE_PHOTO:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // The file is reused whenever already set, including the crop output file that
                    // cropImage leaves in this field.
                    if (takePhotoFile == null) {
                        takePhotoFile = createImageFile();
                    }
                    if (takePhotoFile != null) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            takePhotoUri = FileProvider.getUriForFile(this, "com.dallevex.niko2.fileProvider", takePhotoFile);
                        } else {
                            takePhotoUri = Uri.fromFile(takePhotoFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
                        if (UpdateUtil.isIntentUsable(intent)) {
                            startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 权限被拒处理
     */
    final void permissionNotAllow() {
        // Used for both denied and never-ask results. The positive button opens the system
        // permission settings, the negative one only shows a toast, and outside taps do not close
        // the dialog.
        NikoNormalDialog neverPopupTipDialog = new NikoNormalDialog(this);
        neverPopupTipDialog.setMessage(getString(R.string.avatar_authority1_popup));
        neverPopupTipDialog.setPositiveButtonText(getString(R.string.avatar_authority_popup_button1));
        neverPopupTipDialog.setOutsideCancelable(false);
        neverPopupTipDialog.setListener(new NikoNormalDialog.Listener() {
            @Override
            public void onPositiveButtonClick(View v) {
                PermissionTool.gotoPermissionSetting(NikoPersonalInfoCompleteActivity.this);
            }

            @Override
            public void onNegativeButtonClick(View v) {
                ToastUtil.showShort(R.string.avatar_authority_toast);
            }

            @Override
            public void onDismiss() {

            }
        });
        neverPopupTipDialog.show();
    }

    /**
     * 生成照片文件
     */
    private File createImageFile() {
        // The timestamp uses Locale.US so its digits stay ASCII whatever the device language is.
        // The file sits in the app cache dir with a .png extension and is only named here, not
        // created; the camera app writes it. deleteOnExit marks it for removal when the VM exits.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File file = new File(FileUtil.getCacheDir(), imageFileName + ".png");
        file.deleteOnExit();
        return file;
    }

    /**
     * 裁切图片
     */
    private void cropImage(Uri uri) {
        // Each crop gets a new timestamped jpg in the cache. Both fields are overwritten so the
        // REQUEST_CODE_CROP_IMAGE branch reads the crop output, not the source image.
        takePhotoFile = new File(FileUtil.getCacheDir(), "avatar" + System.currentTimeMillis() + ".jpg");
        takePhotoUri = Uri.fromFile(takePhotoFile);
        // Asks the crop activity for a square 1:1 image scaled to 720 by 720 px. The JPEG is
        // written to takePhotoUri rather than returned in the result data. An exception when
        // starting it is printed and leaves the avatar unchanged.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        if (UpdateUtil.isIntentUsable(intent)) {
            try {
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pre-registration users must confirm before leaving; logged-in users go back directly.
        if (userType == USER_TYPE_REGISTER_BEFORE) {
            showConfirmExitDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Each changed field adds its own PREPARE_DATA_RESULT event: "1" avatar, "2" nickname, "3"
        // gender, "4" birthday. These fire on every finish path, including after nextFinish's
        // event and after the exit dialog. The null check covers finishing before the presenter
        // exists.
        if (presenter != null) {
            if (presenter.isAvatarChanged()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "1");
            }
            if (presenter.isNickNameChanged()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "2");
            }
            if (presenter.isGenderChanged()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "3");
            }
            if (presenter.isBirthdayChanged()) {
                NikoTrackerManager.getInstance().onEvent(EventEnum.PREPARE_DATA_RESULT, "result", "4");
            }
        }
        super.finish();
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmExitDialog() {
        // 判断当前 activity 状态
        if (CommonViewUtil.isInvalidActivity(this)) {
            return;
        }
        // The positive button calls finish() directly rather than onBackPressed, so the dialog
        // does not reopen itself; cancel and dismiss leave the screen open.
        String content = getResources().getString(R.string.niko_confirm_exit_complete_info_dialog_text);
        NikoNormalDialog confirmExitDialog = new NikoNormalDialog(this);
        confirmExitDialog.setPositiveButtonText(getString(R.string.ensure));
        confirmExitDialog.setNegativeButtonText(getString(R.string.cancel));
        confirmExitDialog.showCloseButton(false);
        confirmExitDialog.setMessage(content);
        confirmExitDialog.setListener(new NikoNormalDialog.Listener() {
            @Override
            public void onPositiveButtonClick(View v) {
                finish();
            }

            @Override
            public void onNegativeButtonClick(View v) {

            }

            @Override
            public void onDismiss() {

            }
        });
        confirmExitDialog.show();
    }
}
