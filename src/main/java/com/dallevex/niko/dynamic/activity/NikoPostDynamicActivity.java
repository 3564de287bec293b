/*
 * Lets the user compose a post of text plus either up to nine images or one video, with an
 * optional topic and location, and submits it. Picker results come back through onActivityResult,
 * which stores them and calls updateUI. mPostType decides which add buttons and panels are shown,
 * and updateUI drops it back to none once no image or video remains. Tapping post runs local
 * checks in postClick, then the presenter audits the text and calls back onAuditTextSuccess or
 * onAuditTextFailed. On success the content goes to the shared post manager singleton, an event is
 * broadcast and the screen closes, while a manager state stream hides the loading dialog when
 * posting fails.
 */
package com.dallevex.niko.dynamic.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.duowan.Show.MomentKeyword;
import com.duowan.Show.SearchNearbyInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.MediaUtil;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.dynamic.event.NikoPostDynamicEvent;
import com.dallevex.niko.dynamic.manager.NikoPostDynamicManager;
import com.dallevex.niko.dynamic.media.ImageSizeFilter;
import com.dallevex.niko.dynamic.media.VideoSizeFilter;
import com.dallevex.niko.dynamic.presenter.NikoPostDynamicPresenter;
import com.dallevex.niko.dynamic.view.IPostDynamicView;
import com.dallevex.niko.dynamic.widget.dialog.NikoDynamicSimpleDialog;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.Matisse;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.MimeType;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.engine.impl.GlideEngine;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.filter.Filter;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.entity.Item;
import com.dallevex.niko.github.media_selector.com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.dallevex.niko.im_base.util.IMUtils;
import com.dallevex.niko.ui.dialog.LoadingDialog;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.permission.PermissionTool;
import huya.com.libcommon.permission.PermissionUtils;
import huya.com.libcommon.permission.PermissionValue;
import huya.com.libcommon.permission.RxPermissionHelper;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.SystemUI;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as the view for NikoPostDynamicPresenter. ButterKnife fills the bound fields and routes
 * clicks to onClick.
 */
public class NikoPostDynamicActivity extends BaseActivity<IPostDynamicView, NikoPostDynamicPresenter> implements IPostDynamicView {
    /**
     * Boolean extra read by handleIntent; when true, the image picker opens as soon as the screen
     * starts.
     */
    private static final String KEY_JUMP_TO_ALBUM = "jump_to_album";
    /**
     * Values of mPostType. None means a text-only post, which must reach MIN_TEXT_LENGTH counted
     * characters before it can be posted.
     */
    private static final int POST_TYPE_NONE = 0;
    private static final int POST_TYPE_IMAGE = 1;
    private static final int POST_TYPE_VIDEO = 2;
    /**
     * Request codes matched in onActivityResult to tell picker, topic and location results apart.
     */
    private static final int REQUEST_CODE_CHOOSE = 100;
    private static final int REQUEST_TOPIC_CHOOSE = 101;
    private static final int REQUEST_LOCATION_CHOOSE = 102;
    /**
     * Both limits are compared against CommonUtil.calTextLength of the trimmed text, not
     * String.length.
     */
    private static final int MIN_TEXT_LENGTH = 10;
    private static final int MAX_TEXT_LENGTH = 800;
    // 图片最大张数
    private static final int IMAGE_MAX_COUNT = 9;
    // 视频最大个数
    private static final int VIDEO_MAX_COUNT = 1;
    /**
     * Its selected state is a toggle passed as the last argument to postImage and postVideo; it
     * starts selected.
     */
    @BindView(R.id.tv_photo_sync)
    TextView mTvPhotoList;
    @BindView(R.id.tv_add_pic)
    View mTvAddPic;
    @BindView(R.id.tv_add_video)
    View mTvAddVideo;
    /**
     * The window positions of these two lines give the bottom edge of the area checked by
     * isKeyboardClickArea.
     */
    @BindView(R.id.tv_add_video_line)
    View mAddVideoLine;
    @BindView(R.id.tv_add_pic_line)
    View mAddPicLine;
    @BindView(R.id.tv_add_topic)
    TextView mTvAddTopic;
    @BindView(R.id.tv_add_location)
    TextView mTvAddLocation;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.iv_delete_topic)
    ImageView mIvDelTopic;
    @BindView(R.id.iv_delete_location)
    ImageView mIvDelLocation;

    @BindView(R.id.btn_post)
    View mBtnPost;
    @BindView(R.id.et_text)
    EditText mEtText;
    @BindView(R.id.tv_text_percent)
    TextView mTvTextPercent;

    /*video content*/
    @BindView(R.id.iv_video_bg)
    ImageView mIvVideoBg;
    @BindView(R.id.iv_play)
    ImageView mIvPlay;
    /**
     * Resized in updateUI to fit the chosen video's thumbnail.
     */
    @BindView(R.id.fl_video_panel)
    View mVideoPanel;
    @BindView(R.id.iv_delete_video)
    ImageView mIvDelete;
    @BindView(R.id.grid_view)
    GridView mGridView;
    /**
     * Always reports IMAGE_MAX_COUNT cells; see MyAdapter for how they are filled.
     */
    private MyAdapter mAdapter;

    private RxPermissionHelper mRxPermissionHelper;

    /**
     * Set by startChooseMedia before the picker opens, so a cancelled pick leaves it at image or
     * video until updateUI finds nothing selected and resets it.
     */
    private int mPostType = POST_TYPE_NONE;

    /**
     * Kept in step with mSelectedImagePathList: onActivityResult replaces both together, and the
     * grid's delete button removes the same position from both.
     */
    private List<Item> mSelectedImageItemList = new ArrayList<>();
    private List<String> mSelectedImagePathList = new ArrayList<>();
    /**
     * The single chosen video, or null when none is chosen.
     */
    private Item mSelectedVideo;
    /**
     * Read once from IMUtils at init; when false, showOrHideVideoPanel keeps every video control
     * hidden whatever it is asked.
     */
    private boolean mIsShowAddVideoPanel;
    /**
     * The chosen topic and location; null means none, and both are passed as they stand to the
     * post manager.
     */
    private MomentKeyword mMomentKeyword;

    private SearchNearbyInfo mSearchNearbyInfo;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, since Android requires it
     * to start an activity from one.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NikoPostDynamicActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as launch, plus the extra that makes handleIntent open the image picker at once.
     */
    public static void launchAndJumpToAlbum(Context context) {
        Intent intent = new Intent(context, NikoPostDynamicActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_JUMP_TO_ALBUM, true);
        context.startActivity(intent);
    }

    @Override
    public NikoPostDynamicPresenter createPresenter() {
        return new NikoPostDynamicPresenter();
    }

    @Override
    protected boolean addFragmentToBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_niko_post_dynamic;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Goes straight to startChooseMedia(false), without the permission dialog that checkPermission
     * shows.
     */
    @Override
    protected void handleIntent(@NonNull Intent intent) {
        boolean isJumpToAlbum = intent.getBooleanExtra(KEY_JUMP_TO_ALBUM, false);
        if (isJumpToAlbum) startChooseMedia(false);
    }

    @Override
    protected void initViewsAndEvents() {
        // Posted so the scroll to the top runs after the first layout, when the content height is
        // known.
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_UP));
        mTvPhotoList.setSelected(true);
        // Must run before showOrHideVideoPanel, which reads mIsShowAddVideoPanel.
        mIsShowAddVideoPanel = IMUtils.isShowPostVideoButton();
        showOrHideVideoPanel(mIsShowAddVideoPanel);
        mRxPermissionHelper = new RxPermissionHelper(this);
        mAdapter = new MyAdapter();
        mGridView.setAdapter(mAdapter);
        // The position indexes mSelectedImageItemList, so this handler relies on taps reaching
        // only image cells; the add cell handles its own click.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            Item item = mSelectedImageItemList.get(position);
            NikoPicturePreviewActivity.launch(this, PhotoMetadataUtils.getPath(getContentResolver(), item.getContentUri()), false);
            reportDataPoint(7);
        });
        mEtText.addTextChangedListener(mTextWatcher);
        // Watches the post manager's state on the main thread. Only FAILED is acted on, hiding the
        // loading dialog, and errors are ignored; the subscription is registered through
        // addDisposable.
        addDisposable(NikoPostDynamicManager.getInstance().getStateProperty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        case FAILED:
                            hideLoading();
                            break;
                    }
                }, throwable -> {

                }));
    }

    @Override
    public void hideLoading() {
        LoadingDialog.hide();
    }

    /**
     * Hides the loading dialog so it does not stay up while the screen is in the background.
     */
    @Override
    protected void onStop() {
        hideLoading();
        super.onStop();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void showLoading(String content) {
        // Skipped once the activity is destroyed, since a dialog cannot be shown from a dead
        // window.
        if (!isDestroyed()) {
            LoadingDialog.show(this, false, null, null, false);
        }
    }

    /**
     * True when the trimmed text counts at least 10 or any image or video mode is active. For
     * example, 3 characters plus an image enables posting. The back paths use the same test to
     * decide whether to ask before closing.
     */
    private boolean isPostBtnEnabled() {
        return CommonUtil.calTextLength(mEtText.getText().toString().trim()) >= MIN_TEXT_LENGTH
                || mPostType != POST_TYPE_NONE;
    }

    /**
     * Enforces the EditText's maxLines by deleting one character each time the text grows past it.
     * onTextChanged picks the index in cursor and afterTextChanged removes it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        // The text last written back by afterTextChanged, so that onTextChanged can recognise the
        // change its own setText causes.
        private String tmp;
        // Index of the character to remove next.
        private int cursor;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Only computes cursor when the text has too many lines. A normal insert targets the last
        // inserted character: typing one letter at index 20 gives start 20 and count 1, so cursor
        // is 20. A replacement starting at 0 that equals tmp is the watcher's own setText, so
        // cursor steps back one to remove the previous character. Any other replacement from the
        // start, such as a paste over everything, targets the last character of the new text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEtText.getLineCount() > mEtText.getMaxLines()) {
                if (before > 0 && start == 0) {
                    if (s.toString().equals(tmp)) {
                        cursor--;
                    } else {
                        cursor = count - 1;
                    }
                } else {
                    cursor = start + count - 1;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removes the character at cursor and writes the text back. For example, "abc" with
            // cursor 1 becomes "ac", with the caret placed at 1. setText runs this watcher again,
            // so trimming repeats one character at a time until the line count fits.
            if (mEtText.getLineCount() > mEtText.getMaxLines()) {
                String tmpStr = s.toString();
                tmp = tmpStr.substring(0, cursor) + tmpStr.substring(cursor + 1);
                mEtText.setText(tmp);
                mEtText.setSelection(cursor);

                ToastUtil.showShort(R.string.error_over_lines);
            }
            mBtnPost.setEnabled(isPostBtnEnabled());

            // Recounted after any trimming above so the counter matches what is shown.
            int textLen = CommonUtil.calTextLength(mEtText.getText().toString().trim());
            // The counter turns red at exactly MAX_TEXT_LENGTH, while postClick rejects only lengths
            // above it. So 800 shows red but can still be posted, and 801 is refused.
            if (textLen >= MAX_TEXT_LENGTH) {
                mTvTextPercent.setTextColor(getResources().getColor(R.color.color_fe3838));
            } else {
                mTvTextPercent.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            }
            // The %1d width only sets a minimum of one digit, giving text such as "12/800".
            mTvTextPercent.setText(String.format(Locale.ENGLISH, "%1d/%1d", textLen, MAX_TEXT_LENGTH));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a cancelled screen reaches here with null data, and each
        // branch still refreshes its UI.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (data != null) {
                    List<Item> items = Matisse.obtainItemResult(data);
                    // An image result replaces both lists wholesale, since startChooseMedia hands
                    // the picker the current selection. A video result keeps only the first item.
                    if (items != null && items.size() > 0) {
                        if (mPostType == POST_TYPE_IMAGE) {
                            mSelectedImageItemList.clear();
                            mSelectedImagePathList.clear();
                            mSelectedImageItemList.addAll(items);
                            mSelectedImagePathList.addAll(Matisse.obtainPathResult(data));
                            mAdapter.notifyDataSetChanged();
                        } else if (mPostType == POST_TYPE_VIDEO) {
                            mSelectedVideo = items.get(0);
                        }
                    }
                }
                // Runs even when nothing came back, so cancelling the first pick resets mPostType
                // to none.
                updateUI();
                break;
            case REQUEST_TOPIC_CHOOSE:
                // A null intent keeps the current topic, while a returned intent without this
                // extra sets it to null.
                if (data != null) {
                    Serializable serializableExtra = data.getSerializableExtra("dynamic_topic_selection_data");
                    mMomentKeyword = (MomentKeyword) serializableExtra;
                }
                updateTopicUI();
                break;
            case REQUEST_LOCATION_CHOOSE:
                // Same rule as the topic: a returned intent without the extra clears the location.
                if (data != null) {
                    Serializable serializableExtra = data.getSerializableExtra("dynamic_location_selection_data");
                    mSearchNearbyInfo = (SearchNearbyInfo) serializableExtra;
                }
                updateLocationUI();
                break;
        }
    }

    @Override
    public void onGetLocationSuccess(SearchNearbyInfo searchNearbyInfo) {
        if (mSearchNearbyInfo == null) {
            mSearchNearbyInfo = searchNearbyInfo;
            updateLocationUI();
        }
    }

    /**
     * Shows the place name with a delete icon, or the default prompt without one.
     */
    private void updateLocationUI() {
        if (mSearchNearbyInfo != null) {
            mTvAddLocation.setText(mSearchNearbyInfo.sName);
            mIvDelLocation.setVisibility(View.VISIBLE);
        } else {
            mTvAddLocation.setText(R.string.post_add_location);
            mIvDelLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the topic name with a delete icon, or the default prompt without one.
     */
    private void updateTopicUI() {
        if (mMomentKeyword != null) {
            mTvAddTopic.setText(mMomentKeyword.sName);
            mIvDelTopic.setVisibility(View.VISIBLE);
        } else {
            mTvAddTopic.setText(R.string.post_add_topic);
            mIvDelTopic.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch also reports a tracker action id through reportDataPoint: 2 to 5 for the add
     * buttons, 7 for previews, 8 for post, and 9 or 10 for the sync toggle.
     */
    @OnClick({R.id.btn_post, R.id.iv_delete_location, R.id.iv_delete_topic, R.id.iv_delete_video, R.id.iv_play, R.id.tv_add_pic, R.id.tv_add_video, R.id.tv_add_topic, R.id.tv_add_location, R.id.iv_back, R.id.tv_photo_sync})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post:
                postClick();
                reportDataPoint(8);
                break;
            // Hides the keyboard first. It asks for confirmation only when isPostBtnEnabled
            // reports content that would be lost, and unlike onBackPressed it sends no tracker
            // event.
            case R.id.iv_back: {
                SystemUI.hideSoftKeyBoard(this);
                if (isPostBtnEnabled()) {
                    showCloseTipsDialog();
                } else {
                    finish();
                }
            }
            break;
            case R.id.iv_delete_location:
                mSearchNearbyInfo = null;
                updateLocationUI();
                break;
            case R.id.iv_delete_topic:
                mMomentKeyword = null;
                updateTopicUI();
                break;
            case R.id.iv_delete_video:
                mSelectedVideo = null;
                updateUI();
                break;
            case R.id.iv_play:
                // Reads the file's rotation so the preview screen can show the video the right way
                // up.
                MediaUtil.MediaInfo mediaInfo = MediaUtil.getMediaInfo(PhotoMetadataUtils.getPath(getContentResolver(), mSelectedVideo.getContentUri()));
                NikoVideoPreviewActivity.launch(this, mediaInfo.mediaPath, mediaInfo.rotation);
                reportDataPoint(7);
                break;
            case R.id.tv_add_location:
                addLocationClick();
                reportDataPoint(5);
                break;
            case R.id.tv_add_pic:
                addPicClick();
                reportDataPoint(2);
                break;
            case R.id.tv_add_topic:
                addTopicClick();
                reportDataPoint(4);
                break;
            case R.id.tv_add_video:
                addVideoClick();
                reportDataPoint(3);
                break;
            case R.id.tv_photo_sync: {
                // Flips the toggle. Text colour and the start icon follow the new state, and the
                // drawable needs explicit bounds before setCompoundDrawablesRelative can draw it.
                boolean selected = !view.isSelected();
                mTvPhotoList.setSelected(selected);
                mTvPhotoList.setTextColor(ResourceUtils.getColor(selected ? R.color.color_646464 : R.color.color_b9b9b9));
                int imageResId = selected ?
                        R.drawable.niko_dynamic_user_choose_selected
                        : R.drawable.niko_dynamic_user_choose;
                Drawable drawable = ContextCompat.getDrawable(mTvPhotoList.getContext(), imageResId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvPhotoList.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                reportDataPoint(selected ? 9 : 10);
            }
            break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isKeyboardClickArea(view, ev)) {
                if (CommonViewUtil.isSoftKeyboardShowing(this)) {
                    SystemUI.hideSoftKeyBoard(this);
                } else {
                    if (mPostType == POST_TYPE_NONE) {
                        SystemUI.showSoftInput(this);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only an EditText in focus qualifies. The area runs from the field's left and top, across its
     * width, down to the top of the picture add line, or of the video add line when the picture
     * line is hidden. For example, a field at (0, 200) that is 1080 wide, with the line at y 900,
     * accepts touches strictly inside x 0–1080 and y 200–900.
     */
    private boolean isKeyboardClickArea(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int[] rightTop = {0, 0};
            if (mAddPicLine.getVisibility() == View.VISIBLE) {
                mAddPicLine.getLocationInWindow(rightTop);
            } else {
                mAddVideoLine.getLocationInWindow(rightTop);
            }
            int left = leftTop[0], top = leftTop[1], right = left + v.getWidth(), bottom = rightTop[1];
            // 判断触摸点是否在输入区域内
            return event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
        }
        return false;
    }

    /**
     * Single-button dialog. Confirming calls gotoPermissionSetting a second time when the first
     * call returns false.
     */
    private void showGotoSettingDialog() {
        NikoDynamicSimpleDialog dialog = new NikoDynamicSimpleDialog();
        dialog.isShowSingleButton(true)
                .setMessage(R.string.niko_no_album_permission_goto_setting)
                .setSureClickListener(() -> {
                    if (!PermissionTool.gotoPermissionSetting(NikoPostDynamicActivity.this)) {
                        PermissionTool.gotoPermissionSetting(NikoPostDynamicActivity.this);
                    }
                });
        dialog.showNow(getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
    }

    /**
     * Needs both coarse and fine location. Otherwise both are requested, and the results are
     * scanned only until the first granted or never-ask entry, so at most one action runs per
     * request. For example, coarse granted and fine denied still opens the location screen; other
     * outcomes do nothing.
     */
    private void addLocationClick() {
        if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            gotoLocationActivity();
        } else {
            Disposable disposable = mRxPermissionHelper.requestNoRationale(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Consumer<List<PermissionValue>>() {
                        @Override
                        public void accept(List<PermissionValue> permissionValues) throws Exception {
                            boolean isResponse = false;
                            for (PermissionValue permission : permissionValues) {
                                switch (permission.type) {
                                    // 同意权限
                                    case PermissionValue.TYPE_GRANTED:
                                        gotoLocationActivity();
                                        isResponse = true;
                                        break;
                                    // 永久拒绝，跳到系统授权界面
                                    case PermissionValue.TYPE_NEVER_ASK:
                                        showGotoSettingDialog();
                                        isResponse = true;
                                        break;
                                }
                                if (isResponse) {
                                    break;
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
            addDisposable(disposable);
        }
    }

    /**
     * Passes the current location so the chooser can start from it.
     */
    private void gotoLocationActivity() {
        NikoDynamicLocationActivity.start(this, REQUEST_LOCATION_CHOOSE, mSearchNearbyInfo);
    }

    private void addTopicClick() {
        NikoTopicSelectionActivity.start(this, REQUEST_TOPIC_CHOOSE);
    }

    private void addVideoClick() {
        checkPermission(true);
    }

    private void addPicClick() {
        checkPermission(false);
    }

    /**
     * Creates the helper if needed. A grant opens the picker, never-ask offers the settings
     * dialog, and any other answer does nothing.
     */
    private void requestWriteStoragePermission(boolean isVideo) {
        if (mRxPermissionHelper == null) {
            mRxPermissionHelper = new RxPermissionHelper(this);
        }
        Disposable disposable = mRxPermissionHelper.requestNoRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<PermissionValue>() {
                    @Override
                    public void accept(PermissionValue permission) throws Exception {
                        switch (permission.type) {
                            // 同意权限
                            case PermissionValue.TYPE_GRANTED:
                                startChooseMedia(isVideo);
                                break;
                            // 永久拒绝，跳到系统授权界面
                            case PermissionValue.TYPE_NEVER_ASK:
                                showGotoSettingDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Without storage permission an explanation dialog comes first, and only its allow button
     * leads to the system request; disallow simply closes it. With permission the picker opens at
     * once.
     */
    private void checkPermission(boolean isVideo) {
        if (!PermissionUtils.hasSelfPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            NikoDynamicSimpleDialog dynamicSimpleDialog = new NikoDynamicSimpleDialog();
            dynamicSimpleDialog
                    .setMessage(R.string.niko_dynamic_album_permission_tips)
                    .setAllowClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            dynamicSimpleDialog.dismissAllowingStateLoss();
                            requestWriteStoragePermission(isVideo);
                        }
                    })
                    .setDisallowClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                        }
                    });
            dynamicSimpleDialog.showNow(getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
        } else {
            startChooseMedia(isVideo);
        }
    }

    @Override
    public void onAuditTextFailed(boolean isContentInvalid) {
        if (isContentInvalid) {
            NikoDynamicSimpleDialog dynamicSimpleDialog = new NikoDynamicSimpleDialog();
            dynamicSimpleDialog
                    .isShowSingleButton(true)
                    .setTitle(R.string.post_dynamic_text_failed)
                    .setMessage(R.string.post_dynamic_content_invalite)
                    .setSureClickListener(new NikoDynamicSimpleDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            dynamicSimpleDialog.dismissAllowingStateLoss();
                        }
                    });
            dynamicSimpleDialog.showNow(getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
        }
    }

    @Override
    public void onAuditTextSuccess() {
        String content = mEtText.getText().toString().trim();
        switch (mPostType) {
            case POST_TYPE_NONE:
                NikoPostDynamicManager.getInstance()
                        .postText(content, mMomentKeyword, mSearchNearbyInfo);
                break;
            case POST_TYPE_IMAGE: {
                NikoPostDynamicManager.getInstance()
                        .postImage(content, mSelectedImagePathList, mMomentKeyword, mSearchNearbyInfo, mTvPhotoList.isSelected());
            }
            break;
            case POST_TYPE_VIDEO: {
                String videoPath = PhotoMetadataUtils.getPath(getContentResolver(), mSelectedVideo.uri);
                NikoPostDynamicManager.getInstance().postVideo(content, videoPath, mMomentKeyword, mSearchNearbyInfo, mTvPhotoList.isSelected());
            }
            break;
        }
        EventBusManager.post(new NikoPostDynamicEvent());
        ToastUtil.showSelfLayout(R.layout.view_post_dynamic_success);

        finish();
    }

    /**
     * Checks run in this order: a 1000 ms double-tap guard, hiding the keyboard, network
     * availability, the maximum length for every type (tracked as fail_3), then the minimum length
     * for text-only posts (fail_2). Only then does the presenter audit the text. For example, 5
     * characters with an image is audited, but 5 characters alone is refused.
     */
    private void postClick() {
        if (RxClickUtils.isFastClick(1000)) {
            return;
        }
        CommonUtil.hideSoftInput(this);
        if (!NetworkManager.isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.niko_post_dynamic_net_work_failed);
            return;
        }

        String content = mEtText.getText().toString().trim();
        int textLens = CommonUtil.calTextLength(content);

        if (textLens > MAX_TEXT_LENGTH) {
            ToastUtil.showShort(R.string.post_words_too_much);
            NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_POST_RESULT, "result", "fail_3");
            return;
        }
        switch (mPostType) {
            case POST_TYPE_NONE:
                if (textLens < MIN_TEXT_LENGTH) {
                    ToastUtil.showShort(R.string.post_words_very_litter);
                    NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_POST_RESULT, "result", "fail_2");
                    return;
                }
                presenter.auditText(content);
                break;
            case POST_TYPE_IMAGE: {
                presenter.auditText(content);
            }
            break;
            case POST_TYPE_VIDEO: {
                presenter.auditText(content);
            }
            break;
        }
    }

    private void startChooseMedia(boolean isVideo) {
        // mPostType is set before the picker opens, so onActivityResult knows how to store the
        // result.
        mPostType = isVideo ? POST_TYPE_VIDEO : POST_TYPE_IMAGE;
        Set<MimeType> imageType = isVideo ? MimeType.ofVideo() : MimeType.ofImage();
        int maxCount = isVideo ? VIDEO_MAX_COUNT : IMAGE_MAX_COUNT;
        // The video filter gets 200*1024*1024/4 = 52,428,800 and 60*1000 = 60,000. The image
        // filter gets 6000, 6000 and 12*1024*1024 = 12,582,912.
        Filter imageSizeFilter = isVideo ? new VideoSizeFilter(200 * 1024 * 1024 / 4, 60 * 1000) : new ImageSizeFilter(6000, 6000, 12 * 1024 * 1024);
        List<Item> selectedItems = new ArrayList<>();
        // Preselects the current video for a video pick when one exists; in every other case the
        // current image list is passed.
        if (isVideo && mSelectedVideo != null) {
            selectedItems.add(mSelectedVideo);
        } else {
            selectedItems.addAll(mSelectedImageItemList);
        }
        // Camera capture and numbered selection are enabled only for images, and only one media
        // type is listed at a time.
        Matisse.from(this)
                .choose(imageType)
                .capture(!isVideo)
                .addFilter(imageSizeFilter)
                .countable(!isVideo)
                .showSingleMediaType(true)
                .maxSelectable(maxCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE, selectedItems);
    }

    /**
     * Shows the add-video controls only when asked and when the feature flag allows it. Hiding
     * them also clears the thumbnail. In text-only mode the panel stays hidden even when the add
     * button is shown.
     */
    private void showOrHideVideoPanel(boolean isShow) {
        if (isShow && mIsShowAddVideoPanel) {
            mAddVideoLine.setVisibility(View.VISIBLE);
            mVideoPanel.setVisibility(View.VISIBLE);
            mTvAddVideo.setVisibility(View.VISIBLE);
        } else {
            mAddVideoLine.setVisibility(View.GONE);
            mVideoPanel.setVisibility(View.GONE);
            mTvAddVideo.setVisibility(View.GONE);
            mIvVideoBg.setImageResource(0);
        }
        if (mPostType == POST_TYPE_NONE) {
            mVideoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the picture controls also clears the video thumbnail.
     */
    private void showOrHidePicPanel(boolean isShow) {
        if (isShow) {
            mAddPicLine.setVisibility(View.VISIBLE);
            mTvAddPic.setVisibility(View.VISIBLE);
            mIvVideoBg.setImageResource(0);
        } else {
            mAddPicLine.setVisibility(View.GONE);
            mTvAddPic.setVisibility(View.GONE);
        }
    }

    private void updateUI() {
        // With nothing selected, the type falls back to none. None then offers both add options,
        // image mode only pictures, and video mode only the video along with its sized thumbnail.
        if (mSelectedImageItemList.size() == 0 && mSelectedVideo == null) {
            mPostType = POST_TYPE_NONE;
        }
        switch (mPostType) {
            case POST_TYPE_NONE:
                showOrHidePicPanel(true);
                showOrHideVideoPanel(true);
                break;
            case POST_TYPE_IMAGE:
                showOrHidePicPanel(true);
                showOrHideVideoPanel(false);
                break;
            case POST_TYPE_VIDEO:
                showOrHidePicPanel(false);
                showOrHideVideoPanel(true);
                final MediaUtil.MediaInfo mediaInfo = MediaUtil.getMediaInfo(PhotoMetadataUtils.getPath(getContentResolver(), mSelectedVideo.uri));
                // Swaps the sides for 90 or 270 degree rotation so sizing uses the orientation the
                // video is shown in. For example, 1920x1080 rotated 90 becomes 1080x1920.
                if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
                    int tmp = mediaInfo.width;
                    mediaInfo.width = mediaInfo.height;
                    mediaInfo.height = tmp;
                }
                // The panel takes the size from ImageUtil.calculateSize, and the thumbnail is
                // loaded at the same size so it fills the panel.
                Pair<Integer, Integer> size = ImageUtil.calculateSize(mediaInfo.width, mediaInfo.height);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoPanel.getLayoutParams();
                params.width = size.first;
                params.height = size.second;
                // 横向
                if (params.width > params.height) {
                    // A portrait or square panel is aligned to the start edge instead.
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    params.gravity = Gravity.START;
                }
                mVideoPanel.setLayoutParams(params);
                Glide.with(getApplicationContext()).load(mSelectedVideo.uri)
                        .centerCrop()
                        .override(size.first, size.second)
                        .priority(Priority.HIGH)
                        .into(mIvVideoBg);
                break;
        }
        // Recomputed last because the type may have just changed to none.
        mBtnPost.setEnabled(isPostBtnEnabled());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports 1 for opening the page and 9 because the sync toggle starts selected, matching
        // what the toggle itself reports.
        reportDataPoint(1);
        reportDataPoint(9);
    }

    /**
     * Sends the id as the string value of the "action" parameter.
     */
    private void reportDataPoint(int id) {
        NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_POST_PAGE_CLICK,
                "action", String.valueOf(id));
    }

    @Override
    protected void onEventComing(EventCenter center) {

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
    public void onBackPressed() {
        // Reports 6, then applies the same confirm-before-closing rule as the back arrow.
        reportDataPoint(6);
        if (isPostBtnEnabled()) {
            showCloseTipsDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * OK finishes the activity and cancel keeps the draft.
     */
    private void showCloseTipsDialog() {
        NikoDynamicSimpleDialog dialog = new NikoDynamicSimpleDialog();
        dialog.setTitle(R.string.niko_post_dynamic_close_dialog_title)
                .setMessage(R.string.niko_post_dynamic_close_dialog_message)
                .setDisallowButtonTextResId(R.string.cancel)
                .setAllowButtonTextResId(R.string.button_ok)
                .setAllowClickListener(() -> finish()
                )
                .setDisallowClickListener(() -> {

                });
        dialog.showNow(getSupportFragmentManager(), NikoDynamicSimpleDialog.class.getName());
    }

    /**
     * Always lays out nine cells. Selected images take positions 0 to n-1, an add cell sits at n,
     * and later cells are blank. For example, 3 images give thumbnails at 0–2, the add cell at 3
     * and blanks at 4–8. With no images every cell is blank, and with nine there is no add cell. A
     * fresh view is built on every call.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return IMAGE_MAX_COUNT;
        }

        @Override
        public Object getItem(int position) {
            if (position < mSelectedImageItemList.size()) {
                return mSelectedImageItemList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mSelectedImageItemList.size() == 0 || position > mSelectedImageItemList.size()) {
                return new View(parent.getContext());
            }

            // The add cell opens the image picker directly and preselects the current images.
            if (position == mSelectedImageItemList.size()) {
                View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_post_dynamic_add_item, parent, false);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startChooseMedia(false);
                    }
                });
                return inflate;
            }

            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_post_dynamic_item, parent, false);
            VH vh = new VH();
            vh.ivImg = inflate.findViewById(R.id.iv_img);
            vh.ivDel = inflate.findViewById(R.id.iv_del);
            Uri contentUri = mSelectedImageItemList.get(position).getContentUri();
            // Thumbnails are loaded at 105dp square, cropped to fill.
            int size = DensityUtil.dip2px(getApplicationContext(), 105);
            Glide.with(getApplicationContext()).load(contentUri)
                    .centerCrop()
                    .override(size, size)
                    .priority(Priority.HIGH)
                    .into(vh.ivImg);
            // Removes the position captured when the cell was built from both lists, then
            // refreshes the grid and updateUI, which returns to text-only mode after the last
            // image is gone.
            vh.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedImageItemList.remove(position);
                    mSelectedImagePathList.remove(position);
                    notifyDataSetChanged();
                    updateUI();
                }
            });
            return inflate;
        }

        /**
         * Holds the two child views only while getView fills them.
         */
        class VH {
            ImageView ivImg;
            ImageView ivDel;
        }
    }
}
