/*
 * Shows a bottom-anchored list dialog on an Activity, configured by chained setters that return
 * this and applied when show() is called. show builds the dialog and its views once through
 * initDialog and reuses them on later calls. Each call re-applies the title, title color, items,
 * selected position, cancel row and click handlers, so setters called between two shows take
 * effect on the next show. Item and cancel clicks are only forwarded to BottomDialogClickListener,
 * and the dialog stays open until the caller calls dismiss.
 */
package com.dallevex.niko.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.update.view.adapter.BottomDialogAdapter;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.CommonViewUtil;

import java.util.List;

public class CommonBottomDialog {

    private Activity mContext;
    private Dialog mDialog;
    private List<String> mItemList;
    private BottomDialogClickListener mListener;//点击item监听
    /**
     * Defaults to true, so the cancel row is shown unless setHasCancelItem(false) is called.
     */
    private boolean mHasCancelItem = true;//是否有取消item,默认有
    private Window window;
    private LayoutInflater mInflater;
    private ListView mListView;
    private BottomDialogAdapter mAdapter;
    private int mTitleBackground;
    private float mDensity;
    private View mContentView;
    private TextView mTvTitle, mTvCancel;
    private String mTitle;
    /**
     * -1 until setCurrentChoosePosition is called; show passes it unchanged to the adapter.
     */
    private int mCurrentChoosePosition = -1;

    public CommonBottomDialog(Activity context) {
        this.mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDensity = dm.density;
    }

    public CommonBottomDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public CommonBottomDialog setItemList(List<String> itemsList) {
        this.mItemList = itemsList;
        return this;
    }

    public CommonBottomDialog setTitleBackground(int titleBackground) {
        this.mTitleBackground = titleBackground;
        return this;
    }

    public CommonBottomDialog setListener(BottomDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public CommonBottomDialog setHasCancelItem(boolean hasCancelItem) {
        this.mHasCancelItem = hasCancelItem;
        return this;
    }

    /**
     * 设置当前选中item
     *
     * @param currentChoosePosition
     * @return
     */
    public CommonBottomDialog setCurrentChoosePosition(int currentChoosePosition) {
        this.mCurrentChoosePosition = currentChoosePosition;
        return this;
    }

    /**
     * Must run before dismiss can do anything, because initDialog is what creates mDialog.
     */
    public void show() {

        initDialog();

        // 0 means no color was set; the value is used directly as a color int by
        // setBackgroundColor, not as a resource id.
        if (mTitleBackground != 0) {
            mTvTitle.setBackgroundColor(mTitleBackground);
        }
        // An empty or null title hides the title view entirely instead of leaving a blank row.
        if (!CommonUtil.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        // Items are handed to the adapter on every show and notifyDataSetChanged redraws the list,
        // so a new list set after the first show replaces the old rows.
        mAdapter.setDataList(mItemList);
        mAdapter.setCurrentChoosePosition(mCurrentChoosePosition);
        mAdapter.notifyDataSetChanged();
        // A new click handler replaces the old one on each show; it does not close the dialog, so
        // the listener must call dismiss if the sheet should go away.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // With the cancel row hidden, the user can still close the sheet by touching outside,
        // because initDialog enables that.
        if (mHasCancelItem) {
            mTvCancel.setVisibility(View.VISIBLE);
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancelClick();
                    }
                }
            });
        } else {
            mTvCancel.setVisibility(View.GONE);
        }

        mDialog.show();
    }

    private void initDialog() {

        // The whole view tree is built only once, so later shows reuse the same dialog, inflated
        // views and adapter.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.BottomDialog);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(true);
            mInflater = LayoutInflater.from(mContext);
            mContentView = mInflater.inflate(R.layout.bottom_dialog, null, false);
            mTvTitle = (TextView) mContentView.findViewById(R.id.tv_bottom_title);
            mTvCancel = (TextView) mContentView.findViewById(R.id.tv_bottom_cancel);
            mListView = (ListView) mContentView.findViewById(R.id.list_bottom_dialog);
            if (mAdapter == null) {
                mAdapter = new BottomDialogAdapter();
            }
            mListView.setAdapter(mAdapter);
            mDialog.setContentView(mContentView);
            window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }

            // Read after setContentView because the content was inflated with no parent; the
            // layout params come from attaching it to the dialog window.
            ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
            // The sheet is widened to the full screen width in pixels, as measured when the dialog
            // is first built.
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            mContentView.setLayoutParams(layoutParams);
        }

    }

    public void dismiss() {

        // Returns early if show was never called or the dialog is already hidden.
        if (mDialog == null || !mDialog.isShowing()) {
            return;

        }
        // The dialog is dismissed only when CommonViewUtil.isInvalidActivity returns false for the
        // host Activity.
        if (!CommonViewUtil.isInvalidActivity(mContext)) {
            mDialog.dismiss();
        }
    }


    public interface BottomDialogClickListener {

        void onItemClick(int position);

        void onCancelClick();
    }
}
