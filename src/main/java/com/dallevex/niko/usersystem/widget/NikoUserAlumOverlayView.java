/*
 * Draws an overlay over a photo: a toolbar with back and more icons, and a label showing when the
 * photo was created. update stores the PhotoObj and formats its lCreateTime. Clicks on the two
 * icons pass the last stored PhotoObj to the nested onClickListener. On platform versions newer
 * than KitKat, the toolbar is made taller by the status bar height.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.duowan.Show.PhotoObj;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 相片遮罩视图
 */

public class NikoUserAlumOverlayView extends ConstraintLayout implements View.OnClickListener {

    private ViewGroup mLayoutToolbar;
    private TextView mTvTime;
    private View mViewBack;
    private View mViewMore;
    private onClickListener mOnClickListener;

    private PhotoObj mPhotoObj;
    /**
     * Created once in init and reused by every update call.
     */
    private SimpleDateFormat simpleDateFormat;

    public NikoUserAlumOverlayView(Context context) {
        this(context, null);
    }

    public NikoUserAlumOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoUserAlumOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.niko_view_user_album_overlay, this);
        init();
    }

    private void init() {
        // Using a fixed English locale keeps the output in the yyyy/MM/dd HH:mm shape whatever the
        // device locale is. Dates are formatted in the device's current time zone.
        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        mLayoutToolbar = findViewById(R.id.layout_toolbar);
        mTvTime = findViewById(R.id.tv_time);
        mViewBack = findViewById(R.id.icon_back);
        mViewMore = findViewById(R.id.icon_more);
        initStateBar();
        mViewMore.setOnClickListener(this);
        mViewBack.setOnClickListener(this);
    }

    private void initStateBar() {
        // Applies only above KITKAT. The height and top padding both grow by the same amount, so
        // the space left for the icons stays the same. For example, a 48 px toolbar with a 24 px
        // bar becomes 72 px tall with 24 px more top padding.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = mLayoutToolbar.getLayoutParams();
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            layoutParams.height += statusBarHeight;
            int paddingLeft = mLayoutToolbar.getPaddingLeft();
            int paddingTop = mLayoutToolbar.getPaddingTop();
            int paddingRight = mLayoutToolbar.getPaddingRight();
            int paddingBottom = mLayoutToolbar.getPaddingBottom();
            mLayoutToolbar.setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom);
            mLayoutToolbar.setLayoutParams(layoutParams);
        }
    }

    /**
     * This is an overload that takes the nested onClickListener, not View.OnClickListener. The
     * view registers itself on the two icons in init.
     */
    public void setOnClickListener(onClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void update(PhotoObj photoObj) {
        // A null value is ignored, so the previous photo and time text stay in place.
        if (photoObj == null) {
            return;
        }
        mPhotoObj = photoObj;
        // Date(long) takes milliseconds since the epoch. A value of 0 shows as 1970/01/01 00:00
        // when the zone is UTC.
        mTvTime.setText(simpleDateFormat.format(new Date(photoObj.lCreateTime)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                if (mOnClickListener != null) {
                    // mPhotoObj is null until update has been called with a non-null photo.
                    mOnClickListener.clickBack(mPhotoObj);
                }
                break;
            case R.id.icon_more:
                if (mOnClickListener != null) {
                    mOnClickListener.clickMore(mPhotoObj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three callbacks receive the photo most recently passed to update.
     */
    public interface onClickListener {
        /**
         * 点击 菜单
         *
         * @param photoObj 相片对象
         */
        void clickMore(PhotoObj photoObj);

        /**
         * 返回
         *
         * @param photoObj 相片对象
         */
        void clickBack(PhotoObj photoObj);

        /**
         * 播放
         *
         * @param photoObj 相片对象
         */
        void clickPlay(PhotoObj photoObj);
    }
}
