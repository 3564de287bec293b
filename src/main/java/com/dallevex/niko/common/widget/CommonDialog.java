/*
 * Builds and shows a single configurable Activity dialog whose layout and buttons depend on a
 * TYPE_ constant chosen with setShowType. Chained setters store the title, message, button texts,
 * animation, cancel flags, width, list data or a custom view. Each show() then creates a new
 * Dialog from those values, inflates the layout for the type and registers this object as both the
 * button click listener and the key listener. Button clicks are routed by view id to
 * NormalDialogListener. Most of them then go through dismissDialog, which closes the dialog and
 * reports the close to NormalDialogListener.onDismiss and PayDialogListener.onClose. The back key
 * is also routed through dismissDialog.
 */
package com.dallevex.niko.common.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.update.view.adapter.InfoAdapter;
import com.dallevex.niko.homepage.data.bean.RoomBean;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;
import huya.com.libcommon.utils.ResourceUtils;

import java.util.Arrays;

public class CommonDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_UPDATE_FORCE = 3;
    public static final int TYPE_USER_INFO = 4;
    public static final int TYPE_RECHARGE = 5;
    public static final int TYPE_VIP_AD = 6;//VIP主播页广告
    public static final int TYPE_CUSTOM = 7;//自定义dialog
    public static final int TYPE_TIPS = 8;
    public static final int TYPE_SAME_CONTENT = 9;//提示内容和提交按钮提示相同
    public static final int TYPE_FORBID_USER = 10;//封禁账号提示
    public static final int TYPE_WITH_TITLE = 12;//带标题的dialog

    public static final int TYPE_WITH_TITLE_AND_COUNTDOWN = 13;//带标题和按钮倒计时的dialog

    public static final int RECHARGE_STATUS_CHARGING = 1;
    public static final int RECHARGE_STATUS_SUCCESS = 2;
    public static final int RECHARGE_STATUS_FAIL = 3;

    public static final int ANIMATION_BOTTOM_IN = 1;   //底部进出
    public static final int ANIMATION_RIGHT_IN = 2;  //右侧进出
    public static final int ANIMATION_ALPHA_IN = 3; //淡入淡出的透明变化

    private NormalDialogListener mNormalDialogListener;
    private PayDialogListener mPayDialogListener;

    private float mDensity;
    private Activity mContext;
    private Dialog mDialog;
    /**
     * TYPE_NORMAL unless setShowType picks another layout; show and dismissDialog both branch on
     * it.
     */
    private int mShowType = TYPE_NORMAL;
    private int mChargeStatus = RECHARGE_STATUS_CHARGING;

    private String mPositiveButtonText;
    private String mNegativeButtonText;
    private String mMessage;
    private String mTitle;
    /**
     * Used as the window animation for every show; ANIMATION_BOTTOM_IN applies unless
     * setAnimationType changes it.
     */
    private int mAnimation = ANIMATION_BOTTOM_IN;
    private boolean mCancelable = true;
    private boolean mOutsideCancelable = true;
    private boolean mShowNavigation = true;  	//是否显示虚拟导航栏
    private View mContentView;
    private LayoutInflater mInflater;
    private ListView mListView;
    private InfoAdapter mInfoAdapter;
    private RoomBean mData;
    /**
     * Width in dp, converted to pixels in show; values of 0 or below are passed through as raw
     * layout constants.
     */
    private int mWidth = 280; //dp

    public CommonDialog(Activity context) {
        this.mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
    }

    public CommonDialog setShowType(int showType) {
        this.mShowType = showType;
        return this;
    }

    public CommonDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    /**
     * 设置进出动画
     *
     * @param animation {@link #ANIMATION_BOTTOM_IN}底部进出, {@link #ANIMATION_RIGHT_IN}右侧进出
     * @return
     */
    public CommonDialog setAnimationType(int animation) {
        this.mAnimation = animation;
        return this;
    }

    public CommonDialog setPositiveButtonText(String text) {
        this.mPositiveButtonText = text;
        return this;
    }

    public CommonDialog setNegativeButtonText(String text) {
        this.mNegativeButtonText = text;
        return this;
    }

    public CommonDialog setCancelable(boolean flag) {
        this.mCancelable = flag;
        return this;
    }

    public CommonDialog setOutsideCancelable(boolean flag) {
        this.mOutsideCancelable = flag;
        return this;
    }

    public CommonDialog setContentView(View contentView) {
        this.mContentView = contentView;
        return this;
    }

    /**
     * 设置当前type下的dialog的宽度
     *
     * @param width dp
     * @return
     */
    public CommonDialog setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    /**
     * 设置VIP主播页广告Dialog
     *
     * @param title
     * @param data
     * @return
     */
    public CommonDialog setVipADData(String title, String data) {
        // The title set here is also the one the update types show, since both read mTitle.
        this.mTitle = title;
        if (!CommonUtil.isEmpty(data)) {
            // Each semicolon-separated piece becomes one list row; for example "fix a;fix b;fix c"
            // gives three rows. Empty or null data leaves the adapter and its rows as they were.
            String[] dataList = data.split(";");
            if (mInfoAdapter == null) {
                mInfoAdapter = new InfoAdapter();
            }
            mInfoAdapter.setDataList(Arrays.asList(dataList));
        }
        return this;
    }

    /**
     * 设置服务器要求接口的数据，主播详情
     *
     * @param data 主播详情VO
     * @return
     */
    public CommonDialog setAnchorInfoBean(RoomBean data) {
        mData = data;
        return this;
    }

    /**
     * 是否显示虚拟导航栏
     *
     * @param isShow
     * @return
     */
    public CommonDialog setShowNavigation(boolean isShow) {
        this.mShowNavigation = isShow;
        return this;
    }

    @TargetApi(17)
    public void show() {
        // Nothing is shown for a missing or finishing Activity, and in that case mDialog keeps
        // whatever an earlier show left there.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // A fresh Dialog on every call, so flags and content from a previous show are never
        // carried over.
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        Window window = mDialog.getWindow();
        if (window != null) {
            // An animation value other than the three constants leaves the style's default window
            // animation.
            switch (mAnimation) {
                case ANIMATION_RIGHT_IN:
                    window.setWindowAnimations(R.style.DialogAwayAnimationRightIn);
                    break;
                case ANIMATION_BOTTOM_IN:
                    window.setWindowAnimations(R.style.DialogAwayAnimation);
                    break;
                case ANIMATION_ALPHA_IN:
                    window.setWindowAnimations(R.style.DialogAwayAnimationAlphaIn);
                    break;
            }
        }


        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(mOutsideCancelable);
        mDialog.setCancelable(mCancelable);
        // Routes key events to onKey, which takes over the back key.
        mDialog.setOnKeyListener(this);
        // Hides the system bars for this dialog's window only; on KitKat and later the sticky
        // immersive flags keep the bars hidden after the user swipes them in.
        if (!mShowNavigation) {
            //沉浸模式，隐藏虚拟导航栏
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //for lower api versions.
                View decorView = mDialog.getWindow().getDecorView();
                int uiOptions = 8;
                decorView.setSystemUiVisibility(uiOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                        : (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                mDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        // Any empty text falls back to a string resource: confirm and cancel for the buttons,
        // please_confirm for the message.
        if (mShowType == TYPE_NORMAL) { // load normal layout
            mContentView = mInflater.inflate(R.layout.dialog_normal, null);
            TextView positive = (TextView) mContentView.findViewById(R.id.btn_positive);
            TextView negative = (TextView) mContentView.findViewById(R.id.btn_negative);

            TextView tvMessage = (TextView) mContentView.findViewById(R.id.tv_message);

            positive.setText(CommonUtil.isEmpty(mPositiveButtonText) ? ResourceUtils.getString(R.string.confirm) : mPositiveButtonText);
            negative.setText(CommonUtil.isEmpty(mNegativeButtonText) ? ResourceUtils.getString(R.string.cancel) : mNegativeButtonText);
            tvMessage.setText(CommonUtil.isEmpty(mMessage) ? ResourceUtils.getString(R.string.please_confirm) : mMessage);
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
            mDialog.setContentView(mContentView);
        } else if (mShowType == TYPE_UPDATE || mShowType == TYPE_UPDATE_FORCE) {//系统升级
            mContentView = mInflater.inflate(R.layout.dialog_update_content, null);

            TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
            if (!CommonUtil.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            }
            mListView = (ListView) mContentView.findViewById(R.id.list_update);
            // Uses the adapter filled by setVipADData; if it was never given data, the list has no
            // adapter and shows no rows.
            mListView.setAdapter(mInfoAdapter);
            TextView btnYes = (TextView) mContentView.findViewById(R.id.upgrade_yes);
            TextView btnCancel = (TextView) mContentView.findViewById(R.id.upgrade_cancel);
            // A forced update turns off both outside-touch and back cancel and hides the cancel
            // button. dismissDialog also refuses this type, so the upgrade button leaves the
            // dialog on screen.
            if (mShowType == TYPE_UPDATE_FORCE) {
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                btnCancel.setVisibility(View.GONE);
            } else {
                ViewGroup.MarginLayoutParams paramsYes = (ViewGroup.MarginLayoutParams) btnYes.getLayoutParams();
                // Adds a 6 dp gap on each side between the two buttons; for example at density 2.0
                // each margin becomes 12 px.
                paramsYes.leftMargin = (int) (6 * mDensity);
                ViewGroup.MarginLayoutParams paramsCancel = (ViewGroup.MarginLayoutParams) btnCancel.getLayoutParams();
                paramsCancel.rightMargin = (int) (6 * mDensity);
            }

            btnYes.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            mDialog.setContentView(mContentView);
        } else if (mShowType == TYPE_USER_INFO) {//主播信息
            mContentView = mInflater.inflate(R.layout.dialog_anchor_content, null);
            ImageView ivAvatar = (ImageView) mContentView.findViewById(R.id.iv_dialog_avatar);
            TextView tvAnchorName = (TextView) mContentView.findViewById(R.id.tv_dialog_anchor_name);
            TextView tvAnchorDesc = (TextView) mContentView.findViewById(R.id.tv_dialog_anchor_desc);

            // Without setAnchorInfoBean, the avatar, name and description keep their layout
            // defaults; the avatar is loaded as a circle only when a URL is present.
            if (mData != null) {
                if (!CommonUtil.isEmpty(mData.getAnchorAvatarUrl())) {
                    ImageLoadManager.getInstance().with(CommonApplication.getContext()).url(mData.getAnchorAvatarUrl()).asCircle().into(ivAvatar);
                }
                tvAnchorName.setText(mData.getAnchorName());

                tvAnchorDesc.setText(mData.getAnchorAnnouncement());
            }

            TextView btnYes = (TextView) mContentView.findViewById(R.id.btn_dialog_follow_yes);
            TextView btnCancel = (TextView) mContentView.findViewById(R.id.btn_dialog_follow_cancel);

            btnCancel.setOnClickListener(this);
            btnYes.setOnClickListener(this);
            mDialog.setContentView(mContentView);

        } else if (mShowType == TYPE_CUSTOM) {
            // Uses the view supplied through setContentView, which must be set before show for
            // this type.
            mDialog.setContentView(mContentView);
        } else if (mShowType == TYPE_VIP_AD) {

        } else if (mShowType == TYPE_TIPS) {
            mContentView = mInflater.inflate(R.layout.dialog_tips, null);
            TextView tvMessage = (TextView) mContentView.findViewById(R.id.tv_message);
            tvMessage.setText(CommonUtil.isEmpty(mMessage) ? ResourceUtils.getString(R.string.please_confirm) : mMessage);
            mDialog.setContentView(mContentView);

        } else if (mShowType == TYPE_SAME_CONTENT) {
            mContentView = mInflater.inflate(R.layout.dialog_single_btn, null);
            TextView positive = (TextView) mContentView.findViewById(R.id.btn_positive);

            TextView tvMessage = (TextView) mContentView.findViewById(R.id.tv_message);

            positive.setText(CommonUtil.isEmpty(mPositiveButtonText) ? ResourceUtils.getString(R.string.confirm) : mPositiveButtonText);
            tvMessage.setText(CommonUtil.isEmpty(mMessage) ? ResourceUtils.getString(R.string.please_confirm) : mMessage);
            positive.setOnClickListener(this);
            mDialog.setContentView(mContentView);
        } else if (mShowType == TYPE_FORBID_USER) {
            mContentView = mInflater.inflate(R.layout.dialog_enabale_send_msg, null);
            mDialog.setContentView(mContentView);
        } else if (mShowType == TYPE_WITH_TITLE) {
            mContentView = mInflater.inflate(R.layout.dialog_with_title, null);


            TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
            tvTitle.setText(mTitle);

            TextView positive = (TextView) mContentView.findViewById(R.id.btn_positive);
            TextView negative = (TextView) mContentView.findViewById(R.id.btn_negative);

            TextView tvMessage = (TextView) mContentView.findViewById(R.id.tv_message);

            positive.setText(CommonUtil.isEmpty(mPositiveButtonText) ? ResourceUtils.getString(R.string.confirm) : mPositiveButtonText);
            negative.setText(CommonUtil.isEmpty(mNegativeButtonText) ? ResourceUtils.getString(R.string.cancel) : mNegativeButtonText);
            tvMessage.setText(CommonUtil.isEmpty(mMessage) ? ResourceUtils.getString(R.string.please_confirm) : mMessage);
            // In this type, mShowNavigation also sets whether the negative button is visible.
            if (mShowNavigation) {
                negative.setVisibility(View.VISIBLE);
            } else {
                negative.setVisibility(View.GONE);
            }
            positive.setOnClickListener(this);
            negative.setOnClickListener(this);
            mDialog.setContentView(mContentView);
        }
        //设置宽度
        if (mContentView != null) {
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            if (mWidth > 0) {
                params.width = (int) (mWidth * mDensity);
            } else {
                params.width = mWidth;
            }
            mContentView.setLayoutParams(params);
        }

        mDialog.show();
    }

    public CommonDialog setDialogListener(NormalDialogListener listener) {
        mNormalDialogListener = listener;
        return this;
    }

    public CommonDialog setPayDialogListener(PayDialogListener listener) {
        mPayDialogListener = listener;
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCancelable) {
                dismissDialog();
            }
            return true;
        }
        return false;
    }

    public void dismissDialog() {
        if (mDialog == null || !mDialog.isShowing()) {
            return;
        }
        // A forced update dialog never closes through this method, and neither does a dialog whose
        // host Activity CommonViewUtil.isInvalidActivity reports as invalid; in both cases no
        // listener is told.
        if (CommonViewUtil.isInvalidActivity(mContext) || mShowType == TYPE_UPDATE_FORCE) {
            return;
        } else {
            // The listeners are notified only after the dialog has been dismissed: onDismiss
            // receives the type, and onClose receives the charge status.
            mDialog.dismiss();
            if (mNormalDialogListener != null) {
                mNormalDialogListener.onDismiss(mShowType);
            }

            if (mPayDialogListener != null) {
                mPayDialogListener.onClose(mChargeStatus);
            }
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The anchor-info buttons only notify the listener and leave the dialog open; the
            // caller closes it with dismissDialog.
            case R.id.btn_dialog_follow_yes:
                if (mNormalDialogListener != null) {
                    mNormalDialogListener.onPositiveButtonClick(v);
                }
                break;
            // The update, normal, title and single-button ids notify the listener first and then
            // try to close the dialog.
            case R.id.upgrade_yes:
                if (null != mNormalDialogListener) {
                    mNormalDialogListener.onPositiveButtonClick(v);
                }
                dismissDialog();
                break;
            case R.id.upgrade_cancel:
                if (null != mNormalDialogListener) {
                    mNormalDialogListener.onNegativeButtonClick(v);
                }
                dismissDialog();
                break;
            case R.id.btn_positive:
                if (null != mNormalDialogListener) {
                    mNormalDialogListener.onPositiveButtonClick(v);
                }
                dismissDialog();
                break;
            case R.id.btn_negative:
                if (null != mNormalDialogListener) {
                    mNormalDialogListener.onNegativeButtonClick(v);
                }
                dismissDialog();
                break;
            case R.id.btn_dialog_follow_cancel:
                if (mNormalDialogListener != null) {
                    mNormalDialogListener.onNegativeButtonClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the view from the most recent show, or the one passed to setContentView if show has
     * not replaced it.
     */
    public View getContentView() {
        return mContentView;
    }

    public interface NormalDialogListener {
        public void onPositiveButtonClick(View v);

        public void onNegativeButtonClick(View v);

        public void onDismiss(int showType);
    }

    public interface PayDialogListener {
        public void onClose(int chargeStatus);
    }

}
