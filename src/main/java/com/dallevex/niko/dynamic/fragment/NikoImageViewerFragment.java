/*
 * Shows a single image from a URL in a zoomable, pannable view, with a progress bar until the
 * image is ready. Glide first downloads the URL to a local file, and that file path is then handed
 * to SubsamplingScaleImageView. The spinner is hidden once the view reports the image loaded, or
 * after a download or decode error is logged. No presenter, event bus or network callbacks are
 * used.
 */
package com.dallevex.niko.dynamic.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dallevex.niko.R;

import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.view.ui.BaseFragment;

import java.io.File;

public class NikoImageViewerFragment extends BaseFragment {
    private static final String ARGS_KEY_URL = "url";
    @BindView(R.id.ssiv_viewer)
    public SubsamplingScaleImageView mIvViewer;
    @BindView(R.id.pb_loading)
    public ProgressBar mPbLoading;

    /**
     * Read from the arguments; if no arguments exist it stays null and the load goes to the
     * failure path.
     */
    private String mImageUrl;

    public static NikoImageViewerFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_URL, url);
        NikoImageViewerFragment fragment = new NikoImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        mPbLoading.setVisibility(View.VISIBLE);
        if (getArguments() != null) {
            mImageUrl = getArguments().getString(ARGS_KEY_URL);
        }
        // Panning is limited so the image is not dragged past its edges, and zoom stops at five
        // times.
        mIvViewer.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
        mIvViewer.setMaxScale(5f);

        mIvViewer.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoadError(Exception e) {
                // Decode failures end the same way as download failures: the error is logged and
                // the spinner is hidden.
                if (e != null)
                    LogUtils.e(e);
                showErrorView();
            }
        });
        // downloadOnly yields a file rather than a decoded bitmap, because the scale view decodes
        // the image itself from a file path.
        Glide.with(getContext()).load(mImageUrl)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // Guards against the bound view field being null by the time the download
                        // completes.
                        if (mIvViewer != null) {
                            mIvViewer.setImage(ImageSource.uri(resource.getAbsolutePath()));
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (e != null)
                            LogUtils.e(e);
                        showErrorView();
                    }
                });
    }

    /**
     * No error message is shown; the only visible change is that the spinner is removed.
     */
    private void showErrorView() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_image_viewer;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onNetworkConnected(int type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public AbsBasePresenter createPresenter() {
        return null;
    }
}
