/*
 * Shows device images in a three-column grid and returns one chosen image to the calling activity.
 * An image data source loads folders and reports back through onImagesLoaded, which fills the grid
 * adapter with the first folder's images. The item binder reports selection changes through
 * checkImage and unCheckImage, which keep the single chosen entry in a field that send reads. send
 * packs that entry into the result intent and finishes the activity, or shows a toast if nothing
 * is chosen; the back and send buttons share one click handler.
 */
package com.dallevex.niko.im.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;
import com.dallevex.niko.im.adapter.binder.ImagePickerItemBinder;
import com.dallevex.niko.im.base.ImBaseFragment2;

import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.util.List;

public class ImagePickerFragment extends ImBaseFragment2 implements ImageDataSource.OnImagesLoadedListener, View.OnClickListener, ImagePickerItemBinder.OnImageCheckListener {
    public static final String TAG = ImagePickerFragment.class.getCanonicalName();
    /**
     * Extra key under which send stores the chosen image; the caller must read the result with the
     * same key.
     */
    public static final String RESULT_DAT_KEY = "image_picker_result_data_key";
    private RecyclerView mRcvView;
    /**
     * Set in findView; the load callback, send and unCheckImage all rely on it.
     */
    protected ImagePickerAdapter3 mPickerAdapter3;
    private ImageView mBackBtn;
    private TextView mTvTitle;
    private TextView mTvsend;
    private ImageDataSource mImageDataSource;
    protected ImageBean mCheckImageBean;

    @Override
    protected void findView(View root) {
        mRcvView = (RecyclerView) findViewById(R.id.rcv_image_picker);
        mPickerAdapter3 = new ImagePickerAdapter3(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRcvView.setLayoutManager(layoutManager);
        mRcvView.setAdapter(mPickerAdapter3);
        // Passing this fragment as the last argument makes it the receiver of onImagesLoaded.
        mImageDataSource = new ImageDataSource(this, null, this);
        initMessageBarView();
        mTvsend = (TextView) findViewById(R.id.tv_image_picker_send);
        mTvsend.setOnClickListener(this);
    }

    protected void initMessageBarView() {
        mBackBtn = (ImageView) findViewById(R.id.actionbar_back);
        mTvTitle = (TextView) findViewById(R.id.im_title_text);
        mBackBtn.setOnClickListener(this);
        mTvTitle.setGravity(Gravity.START);
        mTvTitle.setText(ResourceUtils.getString(R.string.niko_all_images));
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> folders) {
        // With no folders nothing is added and the grid stays empty.
        if (FP.empty(folders)) {
            KLog.debug(TAG, "onImagesLoaded folders is empty");
            return;
        }
        mPickerAdapter3.addItems(folders.get(0).images);
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving while the activity is gone or finishing are dropped, so neither back
        // navigation nor a result is attempted.
        if (getActivity() == null || getActivity().isFinishing()) {
            KLog.debug(TAG, "onclick Activity is finish");
            return;
        }
        int id = view.getId();
        if (id == R.id.actionbar_back) {
            onBackPressed();
        } else if (id == R.id.tv_image_picker_send) {
            send();
        }
    }

    protected void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected void send() {
        if(mPickerAdapter3 == null) {
            KLog.debug(TAG, "send image adapter is null");
            return;
        }
        // mCheckImageBean is only set by checkImage and cleared by unCheckImage, so a null here
        // means no image is currently selected.
        if(mCheckImageBean == null) {
            ToastUtil.showLong(R.string.niko_select_send_image);
            return;
        }
        Intent intent = new Intent();
        // The cast requires the runtime entry to implement Parcelable, otherwise it throws
        // ClassCastException.
        intent.putExtra(RESULT_DAT_KEY, (Parcelable) mCheckImageBean);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_image_picker;
    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    public void unCheckImage(int position) {
        // Cleared first so send sees no selection until checkImage stores the next one.
        mCheckImageBean = null;
        // findViewHolderForLayoutPosition returns null when no laid-out row has this position,
        // such as one scrolled off screen.
        BaseItemViewBinder.ViewHolder holder = (BaseItemViewBinder.ViewHolder) mRcvView.findViewHolderForLayoutPosition(position);
        if(holder == null) {
            // A row without a holder is marked changed, so it is rebound and redrawn from current
            // state when next shown.
            mPickerAdapter3.notifyItemChanged(position);
        }
        else {
            // A visible row is cleared in place so the change shows at once without a rebind.
            AppCompatCheckBox cb_check = (AppCompatCheckBox) holder.findView(R.id.cb_image_check);
            cb_check.setChecked(false);
            holder.findView(R.id.image_mask).setVisibility(View.GONE);
        }
    }

    @Override
    public void checkImage(int position, ImageBean imageBean) {
        // Keeps only the newest selection, which send returns.
        mCheckImageBean = imageBean;
    }
}
