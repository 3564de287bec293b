/*
 * Pages through a chat session's images and lets the user save the one on screen. The presenter
 * gets the fragment's arguments in onCreate, before any view exists. startRefresh runs once the
 * views are found, and the presenter answers through updateData with the image items and the index
 * to open at. The adapter then holds that list, and the "n/total" label follows every page change.
 * The download button reads the current page's item, parses its stored bytes as an IMMsgCommType
 * and hands the URL in it to the presenter.
 */
package com.dallevex.niko.im.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.duowan.Show.IMMsgCommType;
import com.duowan.biz.wup.WupHelper;
import com.dallevex.niko.R;
import com.dallevex.niko.im.adapter.ImageDetailAdapter;
import com.dallevex.niko.im.base.ImBaseFragment2;
import com.dallevex.niko.im.presenter.ImageDetailPresenter;
import com.dallevex.niko.im.view.IImImageDetailView;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

/**
 * The image viewer of a chat: pages through the session's image messages (opened at the tapped
 * one, "session_id" and "msg_item_id" arguments), shows "n/total" and saves the shown image.
 * A tap on the photo goes back.
 */
public class ImPhotoViewFragment extends ImBaseFragment2<IImImageDetailView, ImageDetailPresenter> implements IImImageDetailView {
    private ViewPager mViewPager;
    private TextView mTvIndex;
    private ImageDetailAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpData runs here, before findView and initViewsAndEvents, so the presenter already
        // knows the session and message when startRefresh is called.
        presenter.setUpData(getArguments());
    }

    @Override
    public ImageDetailPresenter createPresenter() {
        return new ImageDetailPresenter();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_im_fragment_photo_view;
    }

    @Override
    protected void findView(View root) {
        mViewPager = findViewById(R.id.view_pager);
        mTvIndex = findViewById(R.id.tv_index);
        // Starts with no data; updateData fills it once the presenter answers.
        mAdapter = new ImageDetailAdapter(getActivity(), null);
        // A tap on the photo and a tap outside it both close the activity.
        mAdapter.setPhotoViewClickListener(new ImageDetailAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v1) {
                onBackPressed();
            }

            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                onBackPressed();
            }
        });
        mViewPager.setAdapter(mAdapter);
        // Keeps the label in step when the user swipes between images.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item at the current position, or no parsed body, no download is started.
                IImModel.MsgItem item = mAdapter.getDataByPosition(mViewPager.getCurrentItem());
                IMMsgCommType body = item == null ? null : WupHelper.parseJce(item.getDatas(), new IMMsgCommType());
                if (body != null) {
                    presenter.downloadImage(body.sUrl);
                }
            }
        });
    }

    @Override
    protected void initViewsAndEvents() {
        presenter.startRefresh();
    }

    @Override
    public void updateData(List<IImModel.MsgItem> items, int position) {
        mAdapter.refreshData(items);
        // false jumps without a smooth scroll, so the viewer opens straight on the chosen image.
        mViewPager.setCurrentItem(position, false);
        // The label is set directly, so it is right even when the pager stays on the same page and
        // no page-change callback comes.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Example: position 2 with 5 images shows "3/5".
        mTvIndex.setText((position + 1) + "/" + mAdapter.getCount());
    }

    protected void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPress() {
        // Back does the same as a photo tap: it finishes the hosting activity.
        onBackPressed();
        return true;
    }
}
