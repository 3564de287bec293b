/*
 * Shows the signed-in user's profile and routes each edit to the right place. Nickname, signature,
 * label, and social-account rows open other screens. Gender and birthday go through bottom dialogs
 * to the presenter. setupUserInfo fills the rows and greys values the account may not change.
 * Changing the avatar is a chain of steps: protocol consent, a source dialog that records album or
 * camera in mCurrentPermissionRequestFrom, a permission request, then picker or camera, the system
 * cropper, and finally presenter.updateAvatar. mTakePhotoFile and mTakePhotoUri carry the target
 * file across these steps and are kept in the saved instance state.
 */
package com.dallevex.niko.usersystem.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.Show.UserInfoStatusRsp;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.utils.UrlUtil;
import com.dallevex.niko.common.widget.NikoAgreementDialog;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.NikoDatePickerDialog;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.usersystem.activity.label.Label;
import com.dallevex.niko.usersystem.activity.label.NikoUserLabelActivity;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;
import com.dallevex.niko.usersystem.login.model.INikoLoginService;
import com.dallevex.niko.usersystem.presenter.NikoAbsPersonalInfoPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoPersonalInfoPresenterImpl;
import com.dallevex.niko.usersystem.util.TimeUtils;
import com.dallevex.niko.usersystem.view.NikoIPersonalInfoView;

import huya.com.anotation.ActivityPermission;
import huya.com.anotation.OnDenied;
import huya.com.anotation.OnGranted;
import huya.com.anotation.OnNeverAsk;
import huya.com.anotation.OnShowRationale;
import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.api.ErrorCode;
import huya.com.libcommon.http.udb.bean.UserInfoBean;
import huya.com.libcommon.manager.file.FileUtil;
import huya.com.libcommon.manager.file.SharedPreferenceManager;
import huya.com.libcommon.permission.PermissionCompat;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.StatusBarUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each row field below is an included item layout. Its title, value, divider, and arrow views are
 * reached through the TitleItemViewHolder that initItem stores in the row's tag.
 */
@ActivityPermission
public class NikoPersonalInfoActivity extends BaseActivity<NikoIPersonalInfoView, NikoAbsPersonalInfoPresenter> implements NikoIPersonalInfoView, Label {
    @BindView(R.id.layout_root)
    View mLayoutRoot;
    @BindView(R.id.layout_nickname)
    View mLayoutNickName;
    @BindView(R.id.layout_id)
    View mLayoutUserId;
    @BindView(R.id.layout_gender)
    View mLayoutGender;
    @BindView(R.id.layout_birthday)
    View mLayoutBirthday;
    @BindView(R.id.layout_signature)
    View mLayoutSignature;
    @BindView(R.id.layout_vocation)
    View mLayoutVocation;
    @BindView(R.id.layout_hobby)
    View mLayoutHobby;
    @BindView(R.id.layout_social_account)
    View mLayoutSocialAccount;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    /**
     * These two toolbar views are not bound by annotation. initViewsAndEvents looks them up inside
     * mToolbar, which is built from the layout returned by getCustomToolBar.
     */
    TextView mTvToolBarTitle;
    ImageView mIvToolBarBack;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * onActivityResult also handles a literal 100 that none of these constants cover.
     */
    private final static int REQUEST_CODE_OPEN_PHOTO = 1;
    private final static int REQUEST_CODE_OPEN_CAMERA = 2;
    private final static int REQUEST_CODE_CROP_IMAGE = 3;

    /**
     * Values for mCurrentPermissionRequestFrom, telling permissionAllow which intent to launch.
     * They share numbers with the request codes above, but the two sets are never compared with
     * each other.
     */
    private final static int PERMISSION_REQUEST_FROM_ALBUM = 1;
    private final static int PERMISSION_REQUEST_FROM_TAKE_PHOTO = 2;
    /**
     * Starts as the camera's output file and is then replaced in cropImage by the crop's output
     * file.
     */
    private File mTakePhotoFile; // 拍照返回图片保存路径
    /**
     * Always the URI of mTakePhotoFile. For the camera it may be a FileProvider content URI; after
     * cropImage it is a file URI, whose getPath is the local path uploaded on the crop result.
     */
    private Uri mTakePhotoUri;

    //申请权限来自哪里？  ( 是从相册还是拍照)
    private int mCurrentPermissionRequestFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the translucent status bar is reapplied each
        // time the screen returns. It is skipped on Meizu and MIUI ROMs.
        if (!RomUtil.checkIsMeizuRom() && !RomUtil.checkIsMiUiRom()) {
            StatusBarUtil.setTranslucent(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The camera or cropper can run long enough for this activity to be destroyed and
        // recreated. Saving the target URI and file lets onActivityResult still find the image
        // afterwards. Null fields are left out of the bundle.
        if (mTakePhotoUri != null) {
            savedInstanceState.putParcelable("takePhotoUri", mTakePhotoUri);
        }

        if (mTakePhotoFile != null) {
            savedInstanceState.putSerializable("takePhotoFile", mTakePhotoFile);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only null fields are filled, so values already set in this instance win over the bundle.
        // A key that was never saved simply leaves the field null.
        if (mTakePhotoUri == null) {
            mTakePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
        }

        if (mTakePhotoFile == null) {
            mTakePhotoFile = (File) savedInstanceState.getSerializable("takePhotoFile");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_niko_personal_info;
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutRoot;
    }

    @Override
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    @Override
    protected void initViewsAndEvents() {
        // The title and back button live in the custom toolbar layout, so they are looked up there
        // rather than in the content view.
        mTvToolBarTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvToolBarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        mTvToolBarTitle.setText(R.string.mine_personal_title);

        mIvToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The arguments are title, value text colour, whether the divider shows, and whether the
        // arrow shows. The ID row is grey with no arrow because it has no click handler. The last
        // two rows hide their divider. Nickname, gender, and birthday start in the highlight
        // colour; setupUserInfo turns them grey when the account may not edit them.
        initItem(mLayoutNickName, R.string.nickname, R.color.color_ff8282, true, true);
        initItem(mLayoutUserId, R.string.mine_personal_id, R.color.color_9b9b9b, true, false);
        initItem(mLayoutGender, R.string.sex, R.color.color_ff8282, true, true);
        initItem(mLayoutBirthday, R.string.birthday, R.color.color_ff8282, true, true);
        initItem(mLayoutSignature, R.string.niko_homepage_signature_title, R.color.color_9b9b9b, true, true);
        initItem(mLayoutVocation, R.string.niko_key_my_vocation, R.color.color_9b9b9b, true, true);
        initItem(mLayoutHobby, R.string.niko_key_my_hobby, R.color.color_9b9b9b, false, true);
        initItem(mLayoutSocialAccount, R.string.niko_user_homepage_info_social_title, R.color.color_9b9b9b, false, true);

        mIvToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
    protected void loadData() {

    }

    @Override
    public NikoAbsPersonalInfoPresenter createPresenter() {
        return new NikoPersonalInfoPresenterImpl();
    }

    @OnClick(R.id.layout_vocation)
    public void clickVocation() {
        // Drops a tap that isFastClick reports as too soon after the previous one, so a double tap
        // opens only one label screen.
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }

        Bundle bundle = new Bundle();
        // key_label_type tells NikoUserLabelActivity which label set to edit: 1 here for vocation,
        // 2 in clickHobby.
        bundle.putInt("key_label_type", 1);
        NikoUserLabelActivity.launch(this, bundle);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_MYJOB_CLICK);
    }

    @OnClick(R.id.layout_hobby)
    public void clickHobby() {
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("key_label_type", 2);
        NikoUserLabelActivity.launch(this, bundle);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_MYINTEREST_CLICK);
    }

    @OnClick(R.id.iv_avatar)
    public void clickAvatar() {
        // Consent is stored in shared preferences, so the agreement dialog appears only until the
        // user agrees once. If they decline, isAgree is false, nothing is saved, and the next tap
        // asks again. The click event is tracked in every case.
        if (SharedPreferenceManager.ReadBooleanPreferences("isAgreeAvatarProtocol", "isAgreeAvatarProtocol", false)) {
            showChooseAvatarDialog();
        } else {
            NikoAgreementDialog agreementDialog = NikoAgreementDialog.newInstance(UrlUtil.getUserProtocolUrl());
            agreementDialog.setOnAgreementClickListener(new NikoAgreementDialog.OnAgreementClickListener() {
                @Override
                public void onAgree(boolean isAgree) {
                    if (isAgree) {
                        SharedPreferenceManager.WriteBooleanPreferences("isAgreeAvatarProtocol", "isAgreeAvatarProtocol", true);
                        showChooseAvatarDialog();
                    }
                }
            });
            agreementDialog.show(getSupportFragmentManager(), null);
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_AVATAR_CLICK);
    }

    @OnClick(R.id.layout_nickname)
    public void clickNickName() {
        startActivity(new Intent(this, NikoEditNameActivity.class));
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_NICKNAME_CLICK);
    }

    @OnClick(R.id.layout_gender)
    public void clickGender() {
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setTitle(R.string.choose_sex);
        // Three rows: position 0 is boy, 1 is girl, 2 is secret. The same positions decide the
        // values sent in the click handler below.
        dialog.setItemCount(3);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View itemView, int position) {
                TextView tvTitle = itemView.findViewById(R.id.tv_title);
                ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
                switch (position) {
                    case 0:
                        tvTitle.setText(R.string.boy);
                        ivIcon.setImageResource(R.drawable.ic_gender_select_boy);
                        break;
                    case 1:
                        tvTitle.setText(R.string.girl);
                        ivIcon.setImageResource(R.drawable.ic_gender_select_girl);
                        break;
                    case 2:
                        tvTitle.setText(R.string.sex_secret);
                        ivIcon.setImageResource(R.drawable.ic_gender_select_secret);
                        break;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts from the stored sex, so choosing secret keeps the current sex and
                        // only sets isHide. For example, a stored sex of 2 with secret chosen
                        // sends updateGender(2, true), while choosing boy sends updateGender(1,
                        // false).
                        int sex = UserMgr.getInstance().getUserInfo().sex;
                        boolean isHide = false;
                        switch (position) {
                            case 0:
                                sex = 1;
                                break;
                            case 1:
                                sex = 2;
                                break;
                            case 2:
                                isHide = true;
                                break;
                        }
                        presenter.updateGender(sex, isHide);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.showAllowingStateLoss(getSupportFragmentManager(), null);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_GENDER_CLICK);
    }

    @OnClick(R.id.layout_birthday)
    public void clickBirthday() {
        // The picked date arrives as a long and goes straight to the presenter. The row text
        // changes only when setupUserInfo runs again.
        NikoDatePickerDialog datePickerDialog = NikoDatePickerDialog.newInstance(presenter.getBirthday(), 2000, 1, 1);
        datePickerDialog.setOnDatePickerListener(new NikoDatePickerDialog.OnDatePickerListener() {
            @Override
            public void OnDatePicker(long date) {
                presenter.updateBirthday(date);
            }
        });
        datePickerDialog.showAllowingStateLoss(getSupportFragmentManager(), null);
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_BIRTHDAY_CLICK);
    }

    @OnClick(R.id.layout_signature)
    public void clickSignature() {
        startActivity(new Intent(this, NikoEditSignatureActivity.class));
    }

    @OnClick(R.id.layout_social_account)
    public void clickSocialAccount() {
        // The social account screen is opened for the current user's udb id.
        NikoSocialAccountActivity.launch(this, UserMgr.getInstance().getUserUdbId());
        NikoTrackerManager.getInstance().onEvent(EventEnum.EDIT_SOCIALID_CLICK);
    }


    @Override
    public void setupUserInfo(UserInfoBean userInfoBean) {
        KLog.info("RxBaseActivity", "userInfoBean = %s", userInfoBean);
        // A null bean leaves every row as it was.
        if (userInfoBean == null) {
            return;
        }

        if (mIvAvatar != null) {
            // With a URL, the avatar loads as a small circle, using the placeholder both while
            // loading and on error. An empty URL shows the placeholder directly.
            if (!TextUtils.isEmpty(userInfoBean.avatarUrl)) {
                ImageLoadManager.getInstance()
                        .with(this)
                        .url(userInfoBean.avatarUrl, RequestConfig.UrlSize.SMALL)
                        .asCircle()
                        .placeHolder(R.drawable.place_holder_avatar_circle)
                        .error(R.drawable.place_holder_avatar_circle)
                        .into(mIvAvatar);
            } else {
                mIvAvatar.setImageResource(R.drawable.place_holder_avatar_circle);
            }
        }

        UserInfoStatusRsp statuesRsp = UserMgr.getInstance().getUserInfoStatusRsp();
        // Edit rights are read from bits 1, 2 and 3 of iStatus (masks 2, 4 and 8) through
        // isBitwiseEqual. When a flag comes back false, the matching value is greyed to show it
        // cannot be changed.
        boolean canEditNickName = CommonUtil.isBitwiseEqual(statuesRsp.iStatus, (1 << 1));
        boolean canEditGender = CommonUtil.isBitwiseEqual(statuesRsp.iStatus, (1 << 2));
        boolean canEditBirthday = CommonUtil.isBitwiseEqual(statuesRsp.iStatus, (1 << 3));

        if (mLayoutNickName != null) {
            getItemValueTextView(mLayoutNickName).setText(userInfoBean.nickName);
            if (!canEditNickName) {
                getItemValueTextView(mLayoutNickName).setTextColor(ResourceUtils.getColor(R.color.color_9b9b9b));
            }
        }

        if (mLayoutUserId != null) {
            getItemValueTextView(mLayoutUserId).setText(String.valueOf(userInfoBean.userId));
        }

        if (mLayoutGender != null) {
            String gender;
            // With sexSecrecy 0, the stored sex is shown: 2 gives girl, and any other value,
            // including 0, gives boy. Any non-zero sexSecrecy shows secret whatever the sex is.
            if (userInfoBean.sexSecrecy == 0) {
                gender = getString(userInfoBean.sex == 2 ? R.string.girl : R.string.boy);
            } else {
                gender = getString(R.string.sex_secret);
            }
            getItemValueTextView(mLayoutGender).setText(gender);
            if (!canEditGender) {
                getItemValueTextView(mLayoutGender).setTextColor(ResourceUtils.getColor(R.color.color_9b9b9b));
            }
        }

        if (mLayoutBirthday != null) {
            getItemValueTextView(mLayoutBirthday).setText(TimeUtils.millis2StringForLivRecord(userInfoBean.birthday));
            if (!canEditBirthday) {
                getItemValueTextView(mLayoutBirthday).setTextColor(ResourceUtils.getColor(R.color.color_9b9b9b));
            }
        }
    }

    @Override
    public void showUploadAvatarFailed(int errorCode, String message) {
        // An expired login gives a short toast. AVATAR_CLOSURE shows a dialog with the server
        // message formatted into the text and only a positive button. Every other code falls back
        // to a generic failure toast.
        if (errorCode == ErrorCode.ACCOUNT_EXPIRED) {
            ToastUtil.showShort(R.string.nm_error_login_expired);
        } else if (errorCode == ErrorCode.AVATAR_CLOSURE) {
            NikoNormalDialog normalDialog = new NikoNormalDialog(this);
            normalDialog.setMessage(String.format(ResourceUtils.getString(R.string.nomodify_avatar_popup), message))
                    .setNegativeButtonVisible(false)
                    .show();
        } else {
            ToastUtil.showShort(R.string.avatar_update_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before resultCode, so any result that arrives after the user has signed out
        // closes the screen with a toast instead of continuing the avatar chain.
        if (!UserMgr.getInstance().isLogged()) {
            ToastUtil.showShort(R.string.login_first);
            finish();
            return;
        }
        // Cancelled or failed results are ignored, leaving the fields as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPEN_PHOTO:
                    KLog.info("REQUEST_CODE_OPEN_PHOTO");
                    // The album returns the picked image's URI in the result intent. It is cropped
                    // only if that URI is present.
                    if (data != null && data.getData() != null) {
                        cropImage(data.getData());
                    }
                    break;
                case REQUEST_CODE_OPEN_CAMERA:
                    KLog.info("REQUEST_CODE_OPEN_CAMERA");
                    // The camera wrote into the URI passed as EXTRA_OUTPUT, so the result intent
                    // is not read. correctImage runs on the file path before cropping. cropImage
                    // then replaces both fields with a new output file.
                    if (mTakePhotoUri != null && mTakePhotoFile != null) {
                        ImageUtil.correctImage(NiMoApplication.getContext(), mTakePhotoFile.getPath());
                        cropImage(mTakePhotoUri);
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    KLog.info("REQUEST_CODE_CROP_IMAGE");
                    // Here mTakePhotoUri is the file URI that cropImage created, so its path is
                    // the cropped JPEG on local storage. An empty or null path skips the upload.
                    String path = mTakePhotoUri != null ? mTakePhotoUri.getPath() : null;
                    if (!TextUtils.isEmpty(path)) {
                        presenter.updateAvatar(mTakePhotoUri.getPath());
                    }
                    break;
                // After an OK result with request code 100, the user is logged out if still logged
                // in, this screen closes, and the login screen opens.
                case 100:
                    if (UserMgr.getInstance().isLogged()) {
                        ServiceCenter.getService(INikoLoginService.class).logout();
                    }
                    finish();
                    readyGo(LoginActivity.class);
                    break;
            }
        }
    }

    /**
     * Called once both permissions are granted. mCurrentPermissionRequestFrom, set in
     * showChooseAvatarDialog just before the request, picks the album or camera path. Any other
     * value launches nothing.
     */
    @OnGranted({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionAllow() {
        switch (mCurrentPermissionRequestFrom) {
            case PERMISSION_REQUEST_FROM_ALBUM://相册
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
                // Picks from the shared image store with a JPEG type, and launches only when
                // isIntentUsable accepts the intent.
                pickPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                if (UpdateUtil.isIntentUsable(pickPhotoIntent)) {
                    startActivityForResult(pickPhotoIntent, REQUEST_CODE_OPEN_PHOTO);
                }
                break;
            case PERMISSION_REQUEST_FROM_TAKE_PHOTO://拍照
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                    // The file is created only when the field is null, so an existing target, such
                    // as one restored from the saved state, is reused.
                    if (mTakePhotoFile == null) {
                        mTakePhotoFile = createImageFile();
                    }
                    if (mTakePhotoFile != null) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mTakePhotoUri = FileProvider.getUriForFile(this, "com.dallevex.niko2.fileProvider", mTakePhotoFile);
                        } else {
                            mTakePhotoUri = Uri.fromFile(mTakePhotoFile);
                        }
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
                        if (UpdateUtil.isIntentUsable(takePhotoIntent)) {
                            startActivityForResult(takePhotoIntent, REQUEST_CODE_OPEN_CAMERA);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The denied, never-ask, and rationale handlers all show the same dialog. It cannot be
     * dismissed by touching outside; the positive button opens the app's permission settings and
     * the negative button only shows a toast.
     */
    @OnDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNotAllow() {
        NikoNormalDialog normalDialog = new NikoNormalDialog(this);
        normalDialog.setMessage(getString(R.string.avatar_authority1_popup))
                .setPositiveButtonText(getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        ToastUtil.showShort(R.string.avatar_authority_toast);
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        PermissionTool.gotoPermissionSetting(NikoPersonalInfoActivity.this);
                    }
                }).show();
    }

    @OnNeverAsk({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNeverAsk() {
        NikoNormalDialog normalDialog = new NikoNormalDialog(this);
        normalDialog.setMessage(getString(R.string.avatar_authority1_popup))
                .setPositiveButtonText(getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        ToastUtil.showShort(R.string.avatar_authority_toast);
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        PermissionTool.gotoPermissionSetting(NikoPersonalInfoActivity.this);
                    }
                }).show();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void permissionShowRationale() {
        NikoNormalDialog normalDialog = new NikoNormalDialog(this);
        normalDialog.setMessage(getString(R.string.avatar_authority1_popup))
                .setPositiveButtonText(getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        ToastUtil.showShort(R.string.avatar_authority_toast);
                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        PermissionTool.gotoPermissionSetting(NikoPersonalInfoActivity.this);
                    }
                }).show();
    }

    private File createImageFile() {
        // The name is built as "JPEG_", then the time as yyyyMMdd_HHmmss, then "_" and ".png".
        // Locale.US keeps the digits ASCII whatever the device language. deleteOnExit only asks
        // for removal when the VM exits.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        File image = new File(FileUtil.getCacheDir(), imageFileName + ".png");
        image.deleteOnExit();
        return image;
    }

    private void cropImage(Uri uri) {
        // Each crop writes to a new cache file named avatar plus the current millis, so earlier
        // results are not overwritten. The file URI becomes the shared target that the crop result
        // reads.
        mTakePhotoFile = new File(FileUtil.getCacheDir(), "avatar" + System.currentTimeMillis() + ".jpg");
        mTakePhotoUri = Uri.fromFile(mTakePhotoFile);
        // Uses the system crop action with a square 1:1 frame scaled to 720 by 720. return-data is
        // false and EXTRA_OUTPUT is set, so the image is written to mTakePhotoFile instead of
        // being returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 720); // 输出图片大小
        intent.putExtra("outputY", 720);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // If no activity handles the crop action, nothing is launched and the chain stops
        // silently. A launch failure is only printed, so the user sees no error either.
        if (UpdateUtil.isIntentUsable(intent)) {
            try {
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the four child views of one profile row so later updates skip findViewById.
     */
    private class TitleItemViewHolder {
        TextView mTvTitle;
        TextView mTvValue;
        View mVDivider;
        View mIvArrow;

        public TitleItemViewHolder(View view) {
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvValue = view.findViewById(R.id.tv_value);
            mVDivider = view.findViewById(R.id.v_divider);
            mIvArrow = view.findViewById(R.id.iv_arrow);
        }
    }

    private void initItem(View itemView, @StringRes int titleRes, @ColorRes int colorRes, boolean isShowDivider, boolean isShowArrow) {
        // Reuses a holder already in the tag, so calling initItem again only restyles the row.
        // getItemValueTextView reads this tag without a null check, so initItem must run on a row
        // before its value is set.
        TitleItemViewHolder viewHolder = itemView.getTag() == null ? new TitleItemViewHolder(itemView) : (TitleItemViewHolder) itemView.getTag();
        itemView.setTag(viewHolder);
        viewHolder.mTvTitle.setText(titleRes);
        viewHolder.mTvValue.setTextColor(ContextCompat.getColor(this, colorRes));
        viewHolder.mVDivider.setVisibility(isShowDivider ? View.VISIBLE : View.GONE);
        viewHolder.mIvArrow.setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
    }

    private TextView getItemValueTextView(View itemView) {
        TitleItemViewHolder viewHolder = (TitleItemViewHolder) itemView.getTag();
        return viewHolder.mTvValue;
    }

    /**
     * Reuses the gender item layout for two rows, album and camera, with the icon hidden. Either
     * choice requests both CAMERA and READ_EXTERNAL_STORAGE. The outcome comes back through the
     * annotated permission handlers, which read the source recorded here.
     */
    private void showChooseAvatarDialog() {
        NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setTitle(R.string.select_avatar);
        dialog.setItemCount(2);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View itemView, int position) {
                TextView tvTitle = itemView.findViewById(R.id.tv_title);
                View ivIcon = itemView.findViewById(R.id.iv_icon);
                ivIcon.setVisibility(View.GONE);
                switch (position) {
                    case 0:
                        tvTitle.setText(R.string.alert_sheet_action_album);
                        break;
                    case 1:
                        tvTitle.setText(R.string.camera);
                        break;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (position) {
                            case 0:
                                mCurrentPermissionRequestFrom = PERMISSION_REQUEST_FROM_ALBUM;
                                break;
                            case 1:
                                mCurrentPermissionRequestFrom = PERMISSION_REQUEST_FROM_TAKE_PHOTO;
                                break;
                        }
                        PermissionCompat.requestPermission(NikoPersonalInfoActivity.this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        });
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }
}
