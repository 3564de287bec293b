/*
 * Shows a camera preview through a CameraPushView that the host sets via setCameraPushView, and
 * applies the saved beauty and filter settings when the views are initialised. Button clicks close
 * the screen, switch and record the camera side, capture a photo, or toggle the beauty-settings
 * dialog. A captured photo is saved to the gallery, a media-selector refresh event is posted, and
 * a preview screen opens. The dialog's listener pushes each slider or filter change straight to
 * the camera view. The class is marked deprecated, binds no event bus and creates no presenter.
 */
package com.dallevex.niko.dynamic.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.dallevex.niko.R;
import com.dallevex.niko.broadcast.activity.NikoAnchorBeautySettingConfig;
import com.dallevex.niko.broadcast.activity.NikoAnchorBeautySettingsDialog;
import com.dallevex.niko.broadcast.beautysdk.BeautyParam;
import com.dallevex.niko.broadcast.beautysdk.IBeautyHelper;
import com.dallevex.niko.broadcast.widget.CameraPushView;
import com.dallevex.niko.dynamic.activity.NikoPicturePreviewActivity;
import com.dallevex.niko.dynamic.bean.NikoNotifyUpdateMediaSelectorEvent;
import com.dallevex.niko.dynamic.bean.NikoPostMediaConfig;

import huya.com.libcommon.beautysdk.inter.OnCaptureListener;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.BitmapUtil;
import huya.com.libcommon.view.ui.BaseFragment;

@Deprecated
public class NikoCameraFragment extends BaseFragment {

    /**
     * Not looked up from the layout; setCameraPushView must supply it before initViewsAndEvents
     * runs, since initCameraView uses it at once.
     */
    CameraPushView mCameraPushView;
    /**
     * Created on the first beauty toggle and reused afterwards, together with its listener.
     */
    private NikoAnchorBeautySettingsDialog mBeautySettingsDialog;

    public static NikoCameraFragment newInstance() {
        return new NikoCameraFragment();
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning false keeps the fragment off the event bus, which matches the empty
        // onEventComing.
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_camera;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onNetworkConnected(int netWorkType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Needs mCameraPushView to be set already.
        initCameraView();
    }

    @OnClick({R.id.iv_switch_camera,R.id.iv_close,R.id.ll_beauty,R.id.ll_album,R.id.iv_take_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                getActivity().finish();
                break;
            case R.id.iv_switch_camera:
                // Read before the switch. The stored value is the negation of this pre-switch
                // flag, so if the camera was front-facing, false is saved.
                boolean camera = mCameraPushView.isFrontCamera();
                mCameraPushView.switchCamera();
                NikoPostMediaConfig.saveCameraType(!camera);
                break;
            case R.id.iv_take_photo:
                mCameraPushView.capture(new OnCaptureListener() {

                    @Override
                    public void onCapture(Bitmap bitmap) {
                        // When the save returns null, nothing is posted and no preview opens.
                        String path = BitmapUtil.saveImageToGallery(bitmap);
                        if (path != null) {
                            EventBusManager.post(new NikoNotifyUpdateMediaSelectorEvent());
                            NikoPicturePreviewActivity.launch(getActivity(), path);
                        }
                    }
                });
                break;
            case R.id.ll_album:
                // Like close, this only finishes the host activity.
                getActivity().finish();
                break;
            case R.id.ll_beauty:
                toggleBeautySettings();
                break;
        }
    }

    private void toggleBeautySettings() {
        // A second tap while the dialog is showing dismisses it; otherwise the dialog is created
        // on first use and shown.
        if (mBeautySettingsDialog != null && mBeautySettingsDialog.isShowing()) {
            mBeautySettingsDialog.dismiss();
        } else {
            if (mBeautySettingsDialog == null) {
                mBeautySettingsDialog = new NikoAnchorBeautySettingsDialog();
                mBeautySettingsDialog.setListener(mBeautyListener);
            }
            mBeautySettingsDialog.show(getActivity());
        }
    }

    private void initCameraView() {
        mCameraPushView.setRenderMode(1);
        mCameraPushView.setBeautyEnable(true);
        // The four beauty factors come from the saved config. A saved filter is enabled with its
        // stored strength; with no saved filter, filter state is left untouched.
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.SMOOTH, NikoAnchorBeautySettingConfig.getInstance(this.getActivity()).getSkinFactor()));
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.WHITE, NikoAnchorBeautySettingConfig.getInstance(this.getActivity()).getWhiteFactor()));
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.BIG_EYE, NikoAnchorBeautySettingConfig.getInstance(this.getActivity()).getEyeFactor()));
        mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.THIN_FACE, NikoAnchorBeautySettingConfig.getInstance(this.getActivity()).getFaceFactor()));
        //滤镜
        NikoAnchorBeautySettingConfig.Filter filter = NikoAnchorBeautySettingConfig.getInstance(this.getActivity()).getFilter();
        if (filter != null) {
            mCameraPushView.enableFilter(true);
            mCameraPushView.setFilterStyle(filter.path);
            mCameraPushView.setFilterStrength(NikoAnchorBeautySettingConfig.getInstance(this.getActivity()).getFilterStrength());
        }

    }

    /**
     * Changes are applied live to the camera view; nothing here writes them back to the config.
     */
    private NikoAnchorBeautySettingsDialog.Listener mBeautyListener = new NikoAnchorBeautySettingsDialog.Listener() {
        @Override
        public void onUpdateSkinFactor(int skinFactor) {
            mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.SMOOTH, skinFactor));
        }

        @Override
        public void onUpdateWhiteFactor(int whiteFactor) {
            mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.WHITE, whiteFactor));
        }

        @Override
        public void onUpdateEyeFactor(int eyeFactor) {
            mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.BIG_EYE, eyeFactor));
        }

        @Override
        public void onUpdateFaceFactor(int faceFactor) {
            mCameraPushView.setBeautyParam(new BeautyParam(IBeautyHelper.BeautyIndex.THIN_FACE, faceFactor));
        }

        @Override
        public void onFilterSelected(NikoAnchorBeautySettingConfig.Filter filter, float filterStrength, int position) {
            // A null filter or an empty path turns filtering off; otherwise the chosen style and
            // strength are applied.
            if (filter == null || TextUtils.isEmpty(filter.path)) {
                mCameraPushView.enableFilter(false);
            } else {
                mCameraPushView.enableFilter(true);
                mCameraPushView.setFilterStyle(filter.path);
                mCameraPushView.setFilterStrength(filterStrength);
            }
        }
    };

    public void setCameraPushView(CameraPushView cameraPushView){
        this.mCameraPushView = cameraPushView;
    }
}
