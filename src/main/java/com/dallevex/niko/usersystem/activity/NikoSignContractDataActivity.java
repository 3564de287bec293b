/*
 * Drives a form that collects a user's contract details (name, gender, ID number, email, country,
 * phone, address, agency, social accounts) together with ID card and life photos, checks them, and
 * hands them to a presenter for submission. Each form row is a layout whose tag holds a
 * TitleItemViewHolder built by initItem. getItemValueTextView then returns that row's EditText or
 * its read-only TextView, so a row must be set up before its text is read or written. Photos go
 * through a chain: a chooser records album or camera, a permission request resumes in
 * permissionAllow, the picked or captured image is cropped into a fresh cache file, and the crop
 * result is shown and uploaded through the presenter. Upload state, address, country and social
 * accounts live in the presenter, and the save and restore callbacks carry both view text and
 * presenter state across recreation.
 */
package com.dallevex.niko.usersystem.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.FixedLinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UpdateUtil;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.NikoCountrySelectDialog;
import com.dallevex.niko.common.widget.NikoNormalDialog;
import com.dallevex.niko.ui.dialog.LoadingDialog;
import com.dallevex.niko.usersystem.adapter.NikoSignContractUploadPicAdapter;
import com.dallevex.niko.usersystem.login.activity.ChooseAreaCodeActivity;
import com.dallevex.niko.usersystem.presenter.NikoAbsSignContractDataPresenter;
import com.dallevex.niko.usersystem.presenter.impl.NikoSignContractDataPresenterImpl;
import com.dallevex.niko.usersystem.view.NikoISignContractDataView;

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
import huya.com.libcommon.manager.file.FileUtil;
import huya.com.libcommon.permission.PermissionCompat;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;
import huya.com.libcommon.widget.CustomClickSpan;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * @Description
 * 签约数据页面
 */

@ActivityPermission
public class NikoSignContractDataActivity extends BaseActivity<NikoISignContractDataView, NikoAbsSignContractDataPresenter>  implements NikoISignContractDataView {

    /**
     * Each row layout below receives a TitleItemViewHolder as its tag in initItem.
     * getItemValueTextView casts that tag, so reading or writing a row before initItem has run on
     * it fails.
     */
    @BindView(R.id.layout_name)
    View mLayoutName;

    @BindView(R.id.layout_sex)
    View mLayoutSex;

    @BindView(R.id.layout_identity_card)
    View mLayoutIdentityCardNumber;

    @BindView(R.id.layout_email)
    View mLayoutEmail;

    @BindView(R.id.layout_country)
    View mLayoutCountry;

    @BindView(R.id.layout_phone_number)
    View mLayoutPhone;

    @BindView(R.id.layout_address)
    View mLayoutAddress;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    @BindView(R.id.tv_identity_card_pic_title)
    TextView mTvIndentityCardPic;

    @BindView(R.id.layout_identity_card_pic_back)
    View mLayoutIdentityCardPicBack;
    @BindView(R.id.layout_identity_card_pic_front)
    View mLayoutIdentityCardPicFront;

    @BindView(R.id.iv_identity_card_pic_back)
    ImageView mIvIdentityCardPicBack;

    @BindView(R.id.iv_identity_card_pic_front)
    ImageView mIvIdentityCardPicFront;

    @BindView(R.id.iv_identity_card_pic_front_delete)
    ImageView mIvIdentityCardPicFrontDelete;
    @BindView(R.id.iv_layout_identity_card_pic_back_add)
    ImageView mIvIdentityCardPicBackAdd;

    @BindView(R.id.iv_layout_identity_card_pic_front_add)
    ImageView mIvIdentityCardPicFrontAdd;

    @BindView(R.id.iv_identity_card_pic_back_delete)
    ImageView mIvIdentityCardPicBackDelete;

    @BindView(R.id.tv_layout_identity_card_pic_back)
    TextView mTvIdentityCardPicBack;
    @BindView(R.id.tv_layout_identity_card_pic_front)
    TextView mTvIdentityCardPicFront;
    @BindView(R.id.tv_phone_area_code)
    TextView mTvPhoneAreaCode;

    /**
     * Set up as an editable row without the asterisk, and clickSubmit never checks it, so the
     * agency may be submitted empty.
     */
    @BindView(R.id.layout_agency)
    View mLayoutAgency;

    @BindView(R.id.layout_nickname)
    View mLayoutNickName;

    /**
     * This row is bound to clickToEdit but never passed to initItem, so its tag stays null and
     * clickToEdit returns early for it.
     */
    @BindView(R.id.layout_payonneer)
    View mLayoutPayonneer;

    @BindView(R.id.tv_payonneer_tips)
    TextView mTvPayonneerTips;

    /**
     * Holds the life-photo tiles plus a trailing add tile, managed through mAdapter; nested
     * scrolling is turned off in initViewsAndEvents so the grid moves with the outer scroll view.
     */
    @BindView(R.id.v_recycler_life_photo)
    RecyclerView mRecyclerLiftPhoto;

    @BindView(R.id.tv_life_photo_title)
    TextView mTvLiftPhoto;
    /**
     * setupProtocol sets this visibility, and clickSubmit requires the checkbox only while the
     * layout is visible.
     */
    @BindView(R.id.layout_protocol)
    View mLayoutProtocol;
    @BindView(R.id.cb_protocol)
    CheckBox mCbProtocol;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.layout_scroll)
    NestedScrollView mLayoutScroll;
    /**
     * Gets the value EditText of every row passed to initItem, including the hidden ones of select
     * rows. When the keyboard closes, all of them are made unfocusable, and showSoftKeyBoard turns
     * focus back on for the tapped field.
     */
    private List<EditText> mEditTextList = new ArrayList<>();


    /**
     * 当前申请权限的来源
     */
    private int mCurrentPermissionRequestFrom;

    /**
     * 从相册选择 & 从相机拍照
     */
    private static final int PERMISSION_REQUEST_FROM_ALBUM = 1;
    /**
     * Values stored in mCurrentPermissionRequestFrom and read by permissionAllow after the grant.
     * The album value 1 is also the request code passed when the area-code picker is started, so
     * that picker's result is matched under this constant in onActivityResult.
     */
    private static final int PERMISSION_REQUEST_FROM_TAKE_PHOTO = 2;

    /**
     * 图片选择类型，区分证件，正面，背面
     */
    private int mCurrentChoiceImageType;

    /**
     * Choice types start at 1, so 0 in mCurrentChoiceImageType means nothing has been chosen yet;
     * onRestoreInstanceState relies on this to tell an unset field from a live one.
     */
    private static final int CHOICE_IMAGE_TYPE_IDENTITY_CARD_FRONT = 1;
    private static final int CHOICE_IMAGE_TYPE_IDENTITY_CARD_BACK = 2;
    private static final int CHOICE_IMAGE_TYPE_LIFE_PHOTO = 3;

    /**
     * Request codes matched in onActivityResult. None of them equals 1, the code used for the
     * area-code picker, so each result reaches exactly one branch.
     */
    private static final int REQUEST_CODE_ADDRESS = 9;
    private static final int REQUEST_CODE_SOCIAL_ACCOUNT = 8;
    private static final int REQUEST_CODE_OPEN_CAMERA = 6;
    private static final int REQUEST_CODE_OPEN_PHOTO = 5;
    private static final int REQUEST_CODE_CROP_IMAGE = 7;

    /**
     * Points first at the camera output file and then, after cropImage, at the crop output file.
     * The crop result is read back from this URI, which is why it is saved and restored with the
     * instance state.
     */
    private Uri mTakePhotoUri;
    private File mTakePhotoFile;
    /**
     * Adapter of the life-photo grid; its add tile opens the image chooser with the life-photo
     * choice type.
     */
    private NikoSignContractUploadPicAdapter mAdapter;
    /**
     * Looked up from the custom toolbar in initViewsAndEvents, so they are null until then.
     */
    TextView mTvToolBarTitle;
    ImageView mIvToolBarBack;
    /**
     * Saves the pending photo target, the chosen image type and the rows whose shown text is the
     * value itself. The address and nickname rows only show summaries, so their data is saved from
     * the presenter instead; that block is skipped when no presenter exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mTakePhotoUri != null) {
            outState.putParcelable("takePhotoUri", mTakePhotoUri);
        }
        if(mTakePhotoFile != null) {
            outState.putSerializable("takePhotoFile",mTakePhotoFile);
        }
        outState.putInt("choiceImageType", mCurrentChoiceImageType);
        outState.putString("name",getItemValueTextView(mLayoutName).getText().toString());
        outState.putString("gender",getItemValueTextView(mLayoutSex).getText().toString());
        outState.putString("id",getItemValueTextView(mLayoutIdentityCardNumber).getText().toString());
        outState.putString("email",getItemValueTextView(mLayoutEmail).getText().toString());
        outState.putString("country",getItemValueTextView(mLayoutCountry).getText().toString());
        outState.putString("phone",getItemValueTextView(mLayoutPhone).getText().toString());
        outState.putString("agency",getItemValueTextView(mLayoutAgency).getText().toString());
        if(presenter != null) {
            outState.putString("countryCode", presenter.getCountryCode());
            outState.putString("phoneAreaCode", presenter.getPhoneAreaCode());
            outState.putString("address",presenter.getAddress());
            outState.putSerializable("social", presenter.getSocialAccount());
            outState.putSerializable("idcard_front", presenter.getIdentityCardPicUploadData(true));
            outState.putSerializable("idcard_back", presenter.getIdentityCardPicUploadData(false));
            outState.putSerializable("life_picture", presenter.getLifePictureData());
        }
    }

    /**
     * Puts view text back into the rows and rebuilds presenter state. The rows' tags must already
     * be set by initViewsAndEvents, because every getItemValueTextView call here depends on them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each field is filled only while still unset, so a value assigned after recreation is not
        // replaced by the saved one.
        if(mTakePhotoUri == null) {
            mTakePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
        }
        if(mTakePhotoFile == null) {
            mTakePhotoFile = (File) savedInstanceState.getSerializable("takePhotoFile");
        }
        if(mCurrentChoiceImageType == 0) {
            mCurrentChoiceImageType = savedInstanceState.getInt("choiceImageType");
        }
        getItemValueTextView(mLayoutName).setText(savedInstanceState.getString("name"));
        getItemValueTextView(mLayoutSex).setText(savedInstanceState.getString("gender"));
        getItemValueTextView(mLayoutIdentityCardNumber).setText(savedInstanceState.getString("id"));
        getItemValueTextView(mLayoutEmail).setText(savedInstanceState.getString("email"));
        getItemValueTextView(mLayoutCountry).setText(savedInstanceState.getString("country"));
        getItemValueTextView(mLayoutPhone).setText(savedInstanceState.getString("phone"));
        getItemValueTextView(mLayoutAgency).setText(savedInstanceState.getString("agency"));

        // The area code is applied through setupAreaCode, which also forwards it to the presenter
        // when one exists, before the presenter-only values below are restored.
        setupAreaCode(savedInstanceState.getString("phoneAreaCode"));
        if(presenter != null) {
            // The saved country row text doubles as the country name given to the presenter
            // alongside the saved code.
            presenter.setCountry(savedInstanceState.getString("countryCode"), savedInstanceState.getString("country"));
            presenter.setAddress(savedInstanceState.getString("address"));
            // The address row shows a completion label, never the address itself, so its text is
            // rebuilt from the presenter's copy.
            if(!TextUtils.isEmpty(presenter.getAddress())) {
                getItemValueTextView(mLayoutAddress).setText(R.string.sign_contract_data_address_completed);
            }else {
                getItemValueTextView(mLayoutAddress).setText("");
            }
            NikoSignContractSocialAccountActivity.SocialAccount socialAccount = (NikoSignContractSocialAccountActivity.SocialAccount) savedInstanceState.getSerializable("social");
            presenter.setSocialAccount(socialAccount);
            // For example, a saved social account with three entries fills the nickname-count
            // string with "3"; a null account or a count of zero clears the row.
            if(socialAccount != null && socialAccount.getAccountCount() > 0) {
                getItemValueTextView(mLayoutNickName).setText(String.format(getString(R.string.sign_contract_data_nickname_count), String.valueOf(presenter.getSocialAccount().getAccountCount())));
            }else {
                getItemValueTextView(mLayoutNickName).setText("");
            }


            // Both ID card sides and the life-photo map go back into the presenter, so upload
            // checks in clickSubmit see the state from before recreation.
            NikoAbsSignContractDataPresenter.UploadData frontData = (NikoAbsSignContractDataPresenter.UploadData) savedInstanceState.getSerializable("idcard_front");
            NikoAbsSignContractDataPresenter.UploadData backData = (NikoAbsSignContractDataPresenter.UploadData) savedInstanceState.getSerializable("idcard_back");
            presenter.setIdentityCardPicUploadData(frontData, backData);
            HashMap lifePictureData = (HashMap) savedInstanceState.getSerializable("life_picture");
            presenter.setLifePhotoData(lifePictureData);
        }
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_activity_sign_contract_data;
    }

    @Override
    public NikoAbsSignContractDataPresenter createPresenter() {
        return new NikoSignContractDataPresenterImpl();
    }

    @Override
    protected String getCurrentPage() {
        return null;
    }


    /**
     * Loading and empty views of the base class are placed over this container.
     */
    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.layout_container);
    }

    /**
     * Builds the toolbar, sets up every form row, the input types and the default area code, wires
     * the life-photo grid and installs the keyboard listener. initEditType and later reads go
     * through the row tags, so the rows must be set up first.
     */
    @Override
    protected void initViewsAndEvents() {
        mTvToolBarTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvToolBarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        mTvToolBarTitle.setText(R.string.sign_contract_data);
        mIvToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getMustTitleStr adds an asterisk to required titles. A final argument of true makes the
        // row a selector with a read-only value and an arrow; false makes it an editable field.
        initItem(mLayoutName,getMustTitleStr(R.string.sign_contract_data_name), getString(R.string.sign_contract_data_name_hint), true, false);
        initItem(mLayoutSex,getMustTitleStr(R.string.sex), getString(R.string.sign_contract_data_please_select), true, true);
        initItem(mLayoutIdentityCardNumber,getMustTitleStr(R.string.sign_contract_data_identity_card), getString(R.string.sign_contract_data_identity_card_hint), true, false);
        initItem(mLayoutEmail, getMustTitleStr(R.string.mail), getString(R.string.sign_contract_data_email_hint), true, false);
        initItem(mLayoutCountry,getMustTitleStr(R.string.country), getString(R.string.sign_contract_data_please_select), true, true);
        initItem(mLayoutPhone,getMustTitleStr(R.string.sign_contract_data_phone), getString(R.string.sign_contract_data_phone_hint), true, false);
        initItem(mLayoutAddress,getMustTitleStr(R.string.sign_contract_data_address), getString(R.string.sign_contract_data_please_write), true, true);
        // The agency and social-account rows get plain titles, marking them as optional.
        initItem(mLayoutAgency, getString(R.string.sign_contract_data_agency), getString(R.string.sign_contract_data_agency_hint), true, false);
        initItem(mLayoutNickName, getString(R.string.niko_user_homepage_info_social_title), getString(R.string.sign_contract_data_please_write), true, true);
        initPayonneerTips();
        initEditType();
        // Default area code used until restored or server data replaces it; in a left-to-right
        // locale the label reads "+ 62".
        setPhoneAreaCode("62");
        mTvIndentityCardPic.setText(getMustTitleStr(R.string.sign_contract_data_identity_certificate));
        mTvLiftPhoto.setText(getMustTitleStr(R.string.sign_contract_data_life_photo));
        mRecyclerLiftPhoto.setNestedScrollingEnabled(false);
        mRecyclerLiftPhoto.setAdapter(mAdapter = new NikoSignContractUploadPicAdapter(this));
        // The add tile and the delete icons of the grid both go through this listener.
        mAdapter.setOnItemClickListener(new NikoSignContractUploadPicAdapter.OnItemClickListener() {
            @Override
            public void OnAddClick() {
                // The choice type is set before the chooser opens because the crop result later
                // branches on it to decide where the image goes.
                mCurrentChoiceImageType = CHOICE_IMAGE_TYPE_LIFE_PHOTO;
                showChooseImageDialog();
            }

            @Override
            public void OnDeleteClick(int position, NikoSignContractUploadPicAdapter.UploadPicEntity data) {
                // The photo is removed from the presenter by its local path, and the deletion is
                // tracked.
                presenter.deleteLifePhoto(data.picPath);

                NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_DELETE_PICTURE, "click", "");
            }
        });
        // The grid starts with a single add tile and no photos.
        mAdapter.appendAdd();
        KeyboardVisibilityEvent.setEventListener(NikoSignContractDataActivity.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // On keyboard close every row's EditText is made unfocusable; the next tap goes
                // through showSoftKeyBoard, which makes the field focusable again before asking
                // for focus.
                if(!isOpen) {
                    for(EditText editText: mEditTextList) {
                        editText.setFocusable(false);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {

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
    protected int getCustomToolBar() {
        return R.layout.layout_niko_toolbar;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker, camera, crop or sub-screen leaves every
     * field as it was. Image results continue the chain by calling cropImage, and the crop result
     * finally previews and uploads the image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADDRESS:
                    // The edited address is stored only in the presenter; the row shows the
                    // completion label or clears when the address comes back empty.
                    String address = NikoSignContractEditAddressActivity.getResultByIntent(data);
                    presenter.setAddress(address);
                    if(TextUtils.isEmpty(address)) {
                        getItemValueTextView(mLayoutAddress).setText("");
                    }else {
                        getItemValueTextView(mLayoutAddress).setText(R.string.sign_contract_data_address_completed);
                    }
                    break;

                case REQUEST_CODE_OPEN_CAMERA:
                    //拍照
                    if (mTakePhotoUri != null && mTakePhotoFile != null) {
                        // The captured file is passed through ImageUtil.correctImage before
                        // cropping. The crop input is the camera URI, which cropImage takes as its
                        // argument before it replaces the field with the crop output.
                        ImageUtil.correctImage(NiMoApplication.getContext(), mTakePhotoFile.getPath());
                        //采用裁剪后拍摄的方式,选用系统图片裁剪工具
                        switch (mCurrentChoiceImageType) {
                            case CHOICE_IMAGE_TYPE_IDENTITY_CARD_FRONT:
                                // ID card sides are cropped at a 109:80 aspect into an 817 by 600
                                // output, both about 1.36 to 1; life photos are cropped square at
                                // 600 by 600.
                                cropImage(mTakePhotoUri, 109, 80, 817, 600);
                                break;
                            case CHOICE_IMAGE_TYPE_IDENTITY_CARD_BACK:
                                cropImage(mTakePhotoUri, 109, 80, 817, 600);
                                break;
                            case CHOICE_IMAGE_TYPE_LIFE_PHOTO:
                                cropImage(mTakePhotoUri, 1, 1, 600, 600);
                                break;
                        }
                    }
                    break;
                case REQUEST_CODE_OPEN_PHOTO:
                    //从图库中选择图片
                    if (data != null && data.getData() != null) {
                        switch (mCurrentChoiceImageType) {
                            case CHOICE_IMAGE_TYPE_IDENTITY_CARD_FRONT:
                                cropImage(data.getData(), 109, 80, 817, 600);
                                break;
                            case CHOICE_IMAGE_TYPE_IDENTITY_CARD_BACK:
                                cropImage(data.getData(), 109, 80, 817, 600);
                                break;
                            case CHOICE_IMAGE_TYPE_LIFE_PHOTO:
                                cropImage(data.getData(), 1, 1, 600, 600);
                                break;
                        }
                    }
                    break;
                // The cropped image is in the file cropImage created, so its path is shown locally
                // right away and then uploaded. ID card sides go to their own preview, and life
                // photos are added to the grid.
                case REQUEST_CODE_CROP_IMAGE:
                    KLog.info(mTakePhotoUri.getPath());
                    switch (mCurrentChoiceImageType) {
                        case CHOICE_IMAGE_TYPE_IDENTITY_CARD_FRONT:
                            showIdentifyCardPicFront(mTakePhotoUri.getPath());
                            presenter.uploadIdentityCardPic(true, mTakePhotoUri.getPath());
                            break;
                        case CHOICE_IMAGE_TYPE_IDENTITY_CARD_BACK:
                            showIdentifyCardPicBack(mTakePhotoUri.getPath());
                            presenter.uploadIdentityCardPic(false, mTakePhotoUri.getPath());
                            break;
                        case CHOICE_IMAGE_TYPE_LIFE_PHOTO:
                            mAdapter.appendPic(mTakePhotoUri.getPath());
                            presenter.uploadLifePhoto( mTakePhotoUri.getPath());
                            break;
                    }
                    break;
                case REQUEST_CODE_SOCIAL_ACCOUNT:
                    // The returned account set replaces the presenter's copy; the row shows the
                    // formatted account count, or nothing when the count is zero.
                    NikoSignContractSocialAccountActivity.SocialAccount socialAccount = NikoSignContractSocialAccountActivity.getResultByIntent(data);
                    presenter.setSocialAccount(socialAccount);
                    if(socialAccount.getAccountCount() > 0) {
                        getItemValueTextView(mLayoutNickName).setText(String.format(getString(R.string.sign_contract_data_nickname_count), String.valueOf(socialAccount.getAccountCount())));
                    }else {
                        getItemValueTextView(mLayoutNickName).setText("");
                    }
                    break;

                // Result of the area-code picker started with this request code. The code is
                // applied and tracked only when both the area code and the country code are
                // present.
                case PERMISSION_REQUEST_FROM_ALBUM:
                    if(data != null) {
                        String areaCode = data.getStringExtra("area_code");
                        String countryCode = data.getStringExtra("country_code");
                        if(!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(countryCode)) {
                            setPhoneAreaCode(areaCode);
                            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_CODE_CLICK, "click", areaCode);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden during teardown as well as in finish, covering exits that skip
        // finish.
        hideSoftKeyBoard();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish, while the focused view still has a window
        // token.
        hideSoftKeyBoard();
        super.finish();
    }

    @Override
    public void showLoading(String message) {
        // The message is ignored; a shared loading dialog is shown for this activity.
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.hide();
    }

    @OnClick({R.id.layout_name, R.id.layout_identity_card, R.id.layout_email, R.id.layout_payonneer, R.id.layout_phone_number})
    public void clickToEdit(View view) {
        if(view.getTag() == null) {
            return;
        }
        showSoftKeyBoard(getItemValueTextView(view));
    }

    @OnClick({R.id.layout_sex, R.id.layout_country, R.id.layout_address, R.id.layout_nickname, R.id.tv_phone_area_code})
    public void clickToChoice(View view) {
        // The keyboard is hidden first so dialogs and other screens open without it on top.
        hideSoftKeyBoard();
        switch (view.getId()) {
            case R.id.layout_sex:
                final NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
                dialog.setTitle(R.string.choose_sex);
                // Two gender items: position 0 is boy and position 1 is girl, each with its own
                // icon.
                dialog.setItemCount(2);
                dialog.setItemLayoutId(R.layout.niko_item_gender_select);
                dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
                    @Override
                    public void OnBindItemView(View view, final int position) {
                        TextView tvTitle = view.findViewById(R.id.tv_title);
                        ImageView ivIcon = view.findViewById(R.id.iv_icon);

                        switch (position) {
                            case 0:
                                tvTitle.setText(R.string.boy);
                                ivIcon.setImageResource(R.drawable.ic_gender_select_boy);
                                break;
                            case 1:
                                tvTitle.setText(R.string.girl);
                                ivIcon.setImageResource(R.drawable.ic_gender_select_girl);
                                break;
                            default:
                                break;
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Gender is kept only as the shown string. clickSubmit turns it
                                // into a boolean by comparing it with the boy string, so both
                                // places must use the same resource.
                                setValueText(mLayoutSex, position == 0? getString(R.string.boy) : getString(R.string.girl));
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.layout_country:
                NikoCountrySelectDialog countryDialog = NikoCountrySelectDialog.newInstance();
                countryDialog.setOnCountryClickListener(new NikoCountrySelectDialog.OnCountryClickListener() {
                    @Override
                    public void OnCountryClick(String code, String country) {
                        // The presenter keeps the country code, and the row shows the country
                        // name.
                        presenter.setCountry(code, country);
                        getItemValueTextView(mLayoutCountry).setText(country);
                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_COUNTRY_CLICK, "click", code);
                    }
                });
                countryDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.layout_address:
                Intent intent = new Intent(this, NikoSignContractEditAddressActivity.class);
                // The current address is passed in so the edit screen starts from it; an empty
                // presenter address is passed as is.
                intent.putExtra("address", presenter.getAddress());
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;

            case R.id.layout_nickname:
                Intent socialIntent = new Intent(this, NikoSignContractSocialAccountActivity.class);
                // The current social account set is passed in for editing, and the tap is tracked.
                socialIntent.putExtra("account", presenter.getSocialAccount());
                startActivityForResult(socialIntent, REQUEST_CODE_SOCIAL_ACCOUNT);

                NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SOCIAL_CLICK, "click", "");
                break;
            case R.id.tv_phone_area_code:
                // Uses the album constant's value 1 as the request code, and onActivityResult
                // handles the result under that case.
                readyGoForResult(ChooseAreaCodeActivity.class, PERMISSION_REQUEST_FROM_ALBUM);
                break;
        }
    }

    @OnClick({R.id.layout_identity_card_pic_front, R.id.layout_identity_card_pic_back})
    public void clickToTakeIdentityCardPic(View view) {
        hideSoftKeyBoard();
        if(view == mLayoutIdentityCardPicFront) {
            if(presenter.getIdentityCardPicUploadType(true) != NikoAbsSignContractDataPresenter.UploadType.IDLE) {
                return;
            }
            mCurrentChoiceImageType = CHOICE_IMAGE_TYPE_IDENTITY_CARD_FRONT;
        }else if(view == mLayoutIdentityCardPicBack) {
            if(presenter.getIdentityCardPicUploadType(false) != NikoAbsSignContractDataPresenter.UploadType.IDLE) {
                return;
            }
            mCurrentChoiceImageType = CHOICE_IMAGE_TYPE_IDENTITY_CARD_BACK;
        }
        showChooseImageDialog();
    }

    @OnClick({R.id.iv_identity_card_pic_front_delete, R.id.iv_identity_card_pic_back_delete})
    public void clickToDeleteIdentityCardPic(View view) {
        // The front flag comes from the id of the tapped delete icon; any other id deletes the
        // back side.
        presenter.deleteIdentityCardPic(view.getId() == R.id.iv_identity_card_pic_front_delete);
    }

    @OnClick({R.id.tv_submit})
    public void clickSubmit() {

        String errorTipFromat = getString(R.string.sign_contract_data_empty_tips);
        // The agreement checkbox is checked first, and only when the protocol block is visible.
        if (mLayoutProtocol.getVisibility() == View.VISIBLE && !mCbProtocol.isChecked()) {
            ToastUtil.showShort(R.string.sign_contract_protocol_nocheck_tips);
            return;
        }

        // For example, a 57-character name passes the empty check but fails the 56-character
        // limit; an ID number over 50 characters is rejected the same way.
        if(!checkEmpty(errorTipFromat, getString(R.string.sign_contract_data_name), getItemValueTextView(mLayoutName))) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "name");
            return;
        }else if(getItemValueTextView(mLayoutName).length() > 56) {
            ToastUtil.showShort(R.string.sign_contract_data_name_too_long_tips);
            return;
        }else if(!checkEmpty(errorTipFromat, getString(R.string.sex), getItemValueTextView(mLayoutSex))) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "sex");
            return;
        }else if(!checkEmpty(errorTipFromat, getString(R.string.sign_contract_data_identity_card), getItemValueTextView(mLayoutIdentityCardNumber))) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "identitycard");
            return;
        }else if(getItemValueTextView(mLayoutIdentityCardNumber).length() > 50) {
            ToastUtil.showShort(R.string.sign_contract_data_idcard_too_long_tips);
            return;
        }else if(!checkEmpty(errorTipFromat, getString(R.string.mail), getItemValueTextView(mLayoutEmail))){
            // An empty email shows the toast but, unlike the other required fields, sends no
            // failure event.
            return;
        } else if(!CommonUtil.isValidityEmail(getItemValueTextView(mLayoutEmail).getText().toString())){
            ToastUtil.showShort(R.string.email_error_tips);
            return;
        }

        else if(!checkEmpty(errorTipFromat, getString(R.string.country), getItemValueTextView(mLayoutCountry))) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "country");
            return;
        }else if(!checkEmpty(errorTipFromat, getString(R.string.sign_contract_data_phone), getItemValueTextView(mLayoutPhone))) {
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "phonenumber");
            return;
        }else if(!CommonUtil.isAllNumber(getItemValueTextView(mLayoutPhone).getText().toString())) {
            ToastUtil.showShort(R.string.sign_contract_data_phone_error_tips);
            return;
        }else if(TextUtils.isEmpty(presenter.getAddress())) {
            ToastUtil.showShort(String.format(errorTipFromat, getString(R.string.sign_contract_data_address)));
            return;
        }

        //检查图片地址
        else if(presenter.checkUploading()) {
            ToastUtil.showShort(R.string.sign_contract_data_pic_uploading);
            return;
        }else if(presenter.getIdentityCardPicUploadType(true) == NikoAbsSignContractDataPresenter.UploadType.IDLE) {
            ToastUtil.showShort(R.string.sign_contract_data_no_identity_card_pic_front);
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "Identitycardphoto");
            return;
        }else if(presenter.getIdentityCardPicUploadType(false) == NikoAbsSignContractDataPresenter.UploadType.IDLE) {
            ToastUtil.showShort(R.string.sign_contract_data_no_identity_card_pic_back);
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "Identitycardphoto");
            return;
        }else if(!presenter.checkLifePhotoUploaded()) {
            ToastUtil.showShort(R.string.sign_contract_data_no_life_photo);
            NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "failed", "photo");
            return;
        }

        // Sends the row text, with gender reduced to a boolean by comparison with the boy string.
        // The area code, country and photos are not among the arguments; the presenter already got
        // them through its setters and upload calls.
        presenter.submit(getItemValueTextView(mLayoutName).getText().toString(), getItemValueTextView(mLayoutSex).getText().toString().equals(getString(R.string.boy)), getItemValueTextView(mLayoutIdentityCardNumber).getText().toString(), getItemValueTextView(mLayoutEmail).getText().toString(), getItemValueTextView(mLayoutPhone).getText().toString(), null, getItemValueTextView(mLayoutAgency).getText().toString());
        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_SUBMIT_CLICK, "click", "");
    }



    /**
     * Joins the two tip strings and makes only the second one clickable, from the end of the first
     * string to the end of the builder. A tap opens an external registration page in the in-app
     * web browser.
     */
    private void initPayonneerTips() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String tips1 = getString(R.string.sign_contract_data_payonneer_tips);
        String tips2 = getString(R.string.please_register_first);
        builder.append(tips1).append(tips2);
        builder.setSpan(new CustomClickSpan(Color.parseColor("#4A90E2"), false) {
            @Override
            public void onClick(@NonNull View widget) {
                WebBrowserActivity.launch(NikoSignContractDataActivity.this, "https://payouts.payoneer.com/partners/or.aspx?pid=YOUR_PAYONEER_PARTNER_ID", null);
            }
        }, tips1.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A link movement method is set so that taps on the span reach its onClick handler.
        mTvPayonneerTips.setMovementMethod(new FixedLinkMovementMethod());
        mTvPayonneerTips.setText(builder);
    }

    /**
     * Returns false and shows a toast made from the format and the field name when the text is
     * empty. For example, with a format like "%s is required" and the name "Email" the toast reads
     * "Email is required".
     */
    private boolean checkEmpty(String errorTipFormat, String name, TextView editText) {
        if(TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtil.showShort(String.format(errorTipFormat, name));
            return false;
        }
        return true;
    }

    /**
     * 初始化输入框格式
     */
    private void initEditType() {
        // Input types only matter for editable rows, whose getItemValueTextView result is the
        // EditText.
        getItemValueTextView(mLayoutName).setInputType(InputType.TYPE_CLASS_TEXT);
        getItemValueTextView(mLayoutEmail).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        getItemValueTextView(mLayoutPhone).setInputType(InputType.TYPE_CLASS_PHONE);
        // Limits the ID number to ASCII digits and letters; the key listener drops any other
        // character as it is typed.
        getItemValueTextView(mLayoutIdentityCardNumber).setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                return 34;
            }
        });
    }

    /**
     * Null views are ignored, and so are views that already have focus, so repeated taps do not
     * toggle the keyboard closed again.
     */
    private void showSoftKeyBoard(TextView view) {
        if(view == null) {
            return;
        }
        if(!view.hasFocus()) {
            // Focus must be allowed again before requestFocus, because the keyboard listener
            // turned it off when the keyboard last closed.
            view.setFocusable(true);
            if(view instanceof EditText) {
                String text = view.getText().toString();
                // Puts the cursor after the existing text, or at 0 when the field is empty.
                int length = !TextUtils.isEmpty(text) ? text.length() : 0;
                ((EditText) view).setSelection(length);
            }
            view.setFocusableInTouchMode(true);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            view.requestFocus();
            // Both a forced toggle and a forced show are issued after focus has moved to the
            // field.
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideSoftKeyBoard() {
        // Hides the keyboard only when some view has focus, since the window token comes from the
        // focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if(currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

    }

    /**
     * 弹出dialog选择图片
     */
    private void showChooseImageDialog() {
        // Reuses the gender item layout with its icon hidden; position 0 is the album and position
        // 1 is the camera.
        final NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemCount(2);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setOnBindItemViewListener(new NikoBottomSelectDialog.OnBindItemViewListener() {
            @Override
            public void OnBindItemView(View view, final int position) {
                TextView tvTitle = view.findViewById(R.id.tv_title);
                view.findViewById(R.id.iv_icon).setVisibility(View.GONE);

                switch (position) {
                    case 0:
                        tvTitle.setText(R.string.alert_sheet_action_album);
                        break;
                    case 1:
                        tvTitle.setText(R.string.camera);
                        break;
                    default:
                        break;
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (position) {
                            case 0:
                                //从相册选择
                                mCurrentPermissionRequestFrom  = PERMISSION_REQUEST_FROM_ALBUM;
                                break;
                            case 1:
                                //拍照
                                mCurrentPermissionRequestFrom = PERMISSION_REQUEST_FROM_TAKE_PHOTO;
                                break;
                            default:
                                break;
                        }
                        NikoTrackerManager.getInstance().onEvent(EventEnum.SIGN_PICTURE_UPLOAD, "choice", position == 0? "album": "photo");
                        // Both camera and storage permissions are requested for either choice. The
                        // result comes back through the annotated handlers below, and
                        // permissionAllow reads mCurrentPermissionRequestFrom to pick the source.
                        PermissionCompat.requestPermission(NikoSignContractDataActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @OnGranted({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionAllow() {
        switch (mCurrentPermissionRequestFrom) {
            case PERMISSION_REQUEST_FROM_ALBUM:
                //从相册导入
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.setType("image/*");
                // The gallery is opened only when some app can handle the intent; otherwise the
                // tap has no effect.
                if (UpdateUtil.isIntentUsable(intent1)) {
                    startActivityForResult(intent1, REQUEST_CODE_OPEN_PHOTO);
                }
                break;
            case PERMISSION_REQUEST_FROM_TAKE_PHOTO:
                //拍照导入
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    mTakePhotoFile = createImageFile();
                    // Continue only if the File was successfully created
                    if (mTakePhotoFile != null) {
                        // Above SDK M the photo file is exposed through a FileProvider content URI
                        // with a read grant; older versions pass a plain file URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mTakePhotoUri = FileProvider.getUriForFile(this, "com.dallevex.niko2.fileProvider", mTakePhotoFile);
                        } else {
                            mTakePhotoUri = Uri.fromFile(mTakePhotoFile);
                        }
                        // The camera writes the full image to this URI, and the camera result
                        // handler reads it from the same fields.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
                        if (UpdateUtil.isIntentUsable(intent)) {
                            startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @OnDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNotAllow() {
        new NikoNormalDialog(this)
                .setMessage(getString(R.string.avatar_authority1_popup))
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
                        PermissionTool.gotoPermissionSetting(NikoSignContractDataActivity.this);
                    }
                })
                .show();
    }

    @OnNeverAsk({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void permissionNeverAsk() {
        new NikoNormalDialog(this)
                .setMessage(getString(R.string.avatar_authority1_popup))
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
                        PermissionTool.gotoPermissionSetting(NikoSignContractDataActivity.this);
                    }
                })
                .show();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    void permissionShowRationale() {
        new NikoNormalDialog(this)
                .setMessage(getString(R.string.avatar_authority1_popup))
                .setPositiveButtonText(getString(R.string.avatar_authority_popup_button1))
                .setOutsideCancelable(false)
                .setListener(new NikoNormalDialog.Listener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onNegativeButtonClick(View view) {
                        ToastUtil.showShort(R.string.avatar_authority_toast);                    }

                    @Override
                    public void onPositiveButtonClick(View view) {
                        PermissionTool.gotoPermissionSetting(NikoSignContractDataActivity.this);
                    }
                })
                .show();
    }

    /**
     * Names the camera target with the current time to the second in the app cache directory and
     * marks it for deletion when the runtime exits. Two shots within the same second get the same
     * name.
     */
    private File createImageFile() {
        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File image = new File(FileUtil.getCacheDir(), imageFileName + ".png");
        image.deleteOnExit();
        return image;
    }

    /**
     * Creates a new cache file named with the current millisecond time as crop output and points
     * mTakePhotoFile and mTakePhotoUri at it before the crop starts, so the crop result handler
     * finds the image there. x and y set the aspect ratio and outputX and outputY the pixel size.
     * With return-data false, the image comes back in the output file and not inside the result
     * intent.
     */
    private void cropImage(Uri uri, int x, int y, int outputX, int outputY) {
        mTakePhotoFile = new File(FileUtil.getCacheDir(), "anchorsign_" + System.currentTimeMillis() + ".jpg");
        mTakePhotoUri =  Uri.fromFile(mTakePhotoFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("circleCrop", false);
        // The crop starts only if an app handles the action; a launch exception is printed, and
        // then the chain stops with the preview unchanged.
        if (UpdateUtil.isIntentUsable(intent)) {
            try {
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks a title as required; for example "Email" becomes "Email*".
     */
    private String getMustTitleStr(@StringRes int resId) {
        return getString(resId)+"*";
    }

    /**
     * Sets up one form row: title, hint, colors, divider and arrow, and whether the value is a
     * plain text or an editable field. The holder is created once and kept in the layout tag, so
     * calling this again on the same row reuses it.
     */
    private void initItem(View layout, String title, String hint, boolean showLine, boolean useSelect) {
        TitleItemViewHolder viewHolder;
        if (layout.getTag() == null) {
            viewHolder = new TitleItemViewHolder(layout);
            layout.setTag(viewHolder);
        } else {
            viewHolder = (TitleItemViewHolder) layout.getTag();
        }
        // In right-to-left locales the value text sits on the left, otherwise on the right,
        // opposite the title.
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if(direction == View.LAYOUT_DIRECTION_RTL) {
            viewHolder.mTvValue.setGravity(Gravity.LEFT);
        }else {
            viewHolder.mTvValue.setGravity(Gravity.RIGHT);
        }

        viewHolder.mTvTitle.setText(title);
        viewHolder.mTvValue.setHint(hint);
        viewHolder.mTvValue.setHintTextColor(ContextCompat.getColor(this, R.color.color_969696));
        viewHolder.mTvValue.setTextColor(ContextCompat.getColor(this,R.color.color_1e1e1e));
        // This flag decides which view getItemValueTextView returns: the EditText for editable
        // rows, the TextView for select rows.
        viewHolder.isUseEditText = !useSelect;
        viewHolder.mEtValue.setVisibility(useSelect ? View.GONE : View.VISIBLE);
        if(!useSelect) {
            viewHolder.mEtValue.setTextColor(ContextCompat.getColor(this,R.color.color_1e1e1e));
            viewHolder.mEtValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The hint is set on the TextView behind the EditText, so that TextView is
                    // shown only while the EditText is empty and acts as its placeholder.
                    if(TextUtils.isEmpty(editable.toString())) {
                        viewHolder.mTvValue.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.mTvValue.setVisibility(View.GONE);
                    }
                }
            });
            // A tap on the field itself goes through showSoftKeyBoard, which makes the field
            // focusable again after a keyboard close.
            viewHolder.mEtValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSoftKeyBoard((TextView) view);
                }
            });
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.mEtValue.getLayoutParams();
            // In left-to-right locales the EditText is laid out right to left but keeps
            // left-to-right text and takes the full width, so typed text lines up on the right
            // like the hint.
            if(direction != View.LAYOUT_DIRECTION_RTL) {
                viewHolder.mEtValue.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                viewHolder.mEtValue.setTextDirection(View.TEXT_DIRECTION_LTR);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            viewHolder.mEtValue.setLayoutParams(layoutParams);
        }
        viewHolder.mVDivider.setVisibility(showLine ? View.VISIBLE : View.GONE);
        viewHolder.mIvArrow.setVisibility(useSelect ? View.VISIBLE : View.GONE);
        // Every row's EditText is added, including those of select rows, which stay hidden.
        mEditTextList.add(viewHolder.mEtValue);
    }

    private TextView getItemValueTextView(View layout) {
        // The layout must have been passed to initItem; otherwise the tag is null and reading
        // isUseEditText fails.
        TitleItemViewHolder viewHolder = (TitleItemViewHolder) layout.getTag();
        return !viewHolder.isUseEditText ? viewHolder.mTvValue : viewHolder.mEtValue;
    }

    private void setValueText(View layout, String text) {
        getItemValueTextView(layout).setText(text);
    }

    /**
     * Sets the area code in the presenter and on the label; setupAreaCode repeats the presenter
     * call, which gives the same result.
     */
    private void setPhoneAreaCode(String areaCode) {
        if(presenter != null) {
            presenter.setPhoneAreaCode(areaCode);
        }
        setupAreaCode(areaCode);
    }

    @Override
    public void setupAreaCode(String areaCode) {
        if(presenter != null) {
            presenter.setPhoneAreaCode(areaCode);
        }
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if(direction == View.LAYOUT_DIRECTION_RTL) {
            mTvPhoneAreaCode.setText(areaCode + " +");
        }else {
            mTvPhoneAreaCode.setText("+ " + areaCode);
        }
    }

    /**
     * Caches the views of one form row; it is stored as that row's tag by initItem.
     */
    private class TitleItemViewHolder {
        public boolean isUseEditText;
        public TextView mTvTitle;
        public TextView mTvValue;
        public EditText mEtValue;
        public View mVDivider;
        public ImageView mIvArrow;

        public TitleItemViewHolder(View layout) {
            mTvTitle = layout.findViewById(R.id.tv_title);
            mTvValue = layout.findViewById(R.id.tv_value);
            mEtValue = layout.findViewById(R.id.et_value);
            mVDivider = layout.findViewById(R.id.v_divider);
            mIvArrow = layout.findViewById(R.id.iv_arrow);
        }
    }

    @Override
    public void setupUploadedIdentifyCard(boolean isFront, String url, boolean isFinished) {
        if(isFront) {
            if(isFinished) {
                mIvIdentityCardPicFrontDelete.setVisibility(View.VISIBLE);
            }else {
                mIvIdentityCardPicFrontDelete.setVisibility(View.GONE);
                showIdentifyCardPicFront(null);
            }
        }else {
            if(isFinished) {
                mIvIdentityCardPicBackDelete.setVisibility(View.VISIBLE);
            }else {
                mIvIdentityCardPicBackDelete.setVisibility(View.GONE);
                showIdentifyCardPicBack(null);
            }
        }
    }

    @Override
    public void notifyLifePhoto( NikoAbsSignContractDataPresenter.UploadType type, String url, boolean haveMore) {
        switch (type) {
            case IDLE:
                mAdapter.notifyUploadFailed(url);
                if(haveMore && !mAdapter.isLastItemAdd()) {
                    mAdapter.appendAdd();
                }
                break;
            case UPLOADING:
                if(haveMore && !mAdapter.isLastItemAdd()) {
                    mAdapter.appendAdd();
                }
                break;
            case UPLOADED:
                mAdapter.notifyUploadSuccess(url);
                if(haveMore && !mAdapter.isLastItemAdd()) {
                    mAdapter.appendAdd();
                }
                break;
        }
    }

    @Override
    public void setupData(String name, boolean male, String id, String email, String address, String areaCode, String phone, int typeId, String typeName, String agency) {
        getItemValueTextView(mLayoutName).setText(name);
        getItemValueTextView(mLayoutSex).setText(male ? R.string.boy : R.string.girl);
        getItemValueTextView(mLayoutIdentityCardNumber).setText(id);
        getItemValueTextView(mLayoutEmail).setText(email);
        if(!TextUtils.isEmpty(address)) {
            getItemValueTextView(mLayoutAddress).setText(R.string.sign_contract_data_address_completed);
        }

        setPhoneAreaCode(areaCode);
        getItemValueTextView(mLayoutPhone).setText(phone);
        getItemValueTextView(mLayoutAgency).setText(agency);
    }

    @Override
    public void setupCountryName(String countryName) {
        getItemValueTextView(mLayoutCountry).setText(countryName);
    }

    @Override
    public void setupIdentityCardPic(String front, String back) {
        if(!TextUtils.isEmpty(front)) {
            showIdentifyCardPicFront(front);
        }
        if(!TextUtils.isEmpty(back)) {
            showIdentifyCardPicBack(back);
        }
    }

    @Override
    public void setupLifePhoto(List<String> data, boolean haveMore) {
        KLog.info("RxBaseActivity", "urlList = %s", data);
        mAdapter.setUploadedPic(data);
        if(haveMore) {
            mAdapter.appendAdd();
        }
    }

    @Override
    public void goToVerifyPage() {
        // The form is finished after the verify screen starts, so going back does not return to
        // it.
        startActivity(new Intent(this, NikoSignContractVerifyActivity.class));
        finish();
    }

    @Override
    public void setupProtocol(boolean show, String url) {
        if (show){
            mLayoutProtocol.setVisibility(View.VISIBLE);
            String simpleText = getString(R.string.sign_contract_protocol_content2);
            String fullText = String.format(getString(R.string.sign_contract_protocol_content1), simpleText);
            int start = fullText.indexOf(simpleText);

            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            builder.setSpan(new CustomClickSpan(Color.parseColor("#00AEFF"), false) {
                @Override
                public void onClick(@NonNull View widget) {
                    WebBrowserActivity.launch(NikoSignContractDataActivity.this, url, null);
                }
            }, start, start + simpleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvProtocol.setMovementMethod(new FixedLinkMovementMethod());
            mTvProtocol.setText(builder);

        } else {
            mLayoutProtocol.setVisibility(View.GONE);
        }

    }

    private void showIdentifyCardPicFront(String url) {
        // An empty url hides the image and shows the add icon and the hint text; any other url
        // shows the image.
        boolean isNull = TextUtils.isEmpty(url);
        mIvIdentityCardPicFront.setVisibility(isNull ? View.GONE : View.VISIBLE);
        mIvIdentityCardPicFrontAdd.setVisibility(isNull ? View.VISIBLE : View.GONE);
        mTvIdentityCardPicFront.setVisibility(isNull ? View.VISIBLE : View.GONE);
        if(!isNull) {
            RequestConfig.RequestConfigureBuilder builder = ImageLoadManager.getInstance().with(this);

            // Remote URLs load with 3dp rounded corners and a placeholder that also serves as the
            // error image; any other string is loaded as a local file, such as a crop output path.
            if(url.startsWith("http://") || url.startsWith("https://")) {
                builder.url(url).rectRoundCorner(DensityUtil.dip2px(this, 3.0F)).placeHolder(R.drawable.place_holder_live_room)
                        .error(R.drawable.place_holder_live_room);
            }else {
                builder.rectRoundCorner(getResources().getDimensionPixelSize(R.dimen.dp5)).file(url);
            }
            builder.into(mIvIdentityCardPicFront);
        }
    }

    private void showIdentifyCardPicBack(String url) {
        // Mirrors the front-side preview for the back side, with the same empty, remote and
        // local-file cases.
        boolean isNull = TextUtils.isEmpty(url);
        mIvIdentityCardPicBack.setVisibility(isNull ? View.GONE : View.VISIBLE);
        mIvIdentityCardPicBackAdd.setVisibility(isNull ? View.VISIBLE : View.GONE);
        mTvIdentityCardPicBack.setVisibility(isNull ? View.VISIBLE : View.GONE);
        if(!isNull) {
            RequestConfig.RequestConfigureBuilder builder = ImageLoadManager.getInstance().with(this);
            if(url.startsWith("http://") || url.startsWith("https://")) {
                builder.url(url).rectRoundCorner(DensityUtil.dip2px(this, 3.0F)).placeHolder(R.drawable.place_holder_live_room)
                        .error(R.drawable.place_holder_live_room);
            }else {
                builder.rectRoundCorner(getResources().getDimensionPixelSize(R.dimen.dp5)).file(url);
            }
            builder.into(mIvIdentityCardPicBack);
        }
    }
}
