/*
 * Shows a user's photo and video album as a list that can be refreshed and paged, lets the owner
 * pick items to delete in bulk, and opens a full-screen viewer with save, delete or report
 * actions. The presenter delivers pages through showRefreshData and showMoreData, and onRefresh
 * and onLoadMore ask it for the first or the next page. Selected items live in mCollectionDelete,
 * which is shared with the item delegate and capped by getMaxDelete. It is cleared whenever delete
 * mode changes, a refresh arrives or a bulk delete is confirmed. The viewer works on a clone of
 * the presenter's list, and onPhotoDeleteSucceed gives it a fresh clone so the open viewer and its
 * overlay follow deletions.
 */
package com.dallevex.niko.usersystem.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.duowan.Show.PhotoObj;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.CommonDialog;
import com.dallevex.niko.common.widget.CommonLoaderMoreView;
import com.dallevex.niko.common.widget.NikoBottomSelectDialog;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.activity.NikoVideoPreviewActivity;
import com.dallevex.niko.usersystem.adapter.NikoAlbumPagerAdapter;
import com.dallevex.niko.usersystem.adapter.album.NikoUserAlbumAdapter;
import com.dallevex.niko.usersystem.adapter.album.delegate.UserAlbumEmptyDelegate;
import com.dallevex.niko.usersystem.adapter.album.delegate.UserAlbumItemDelegate;
import com.dallevex.niko.usersystem.presenter.impl.NikoUserAlbumPresenterImpl;
import com.dallevex.niko.usersystem.util.AppPermissionUtils;
import com.dallevex.niko.usersystem.view.NikoIUserAlbumView;
import com.dallevex.niko.usersystem.widget.NikoUserAlumOverlayView;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.eventbus.entity.EventCenter;
import huya.com.libcommon.http.download.DownloadListener;
import huya.com.libcommon.http.download.DownloadManager;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.manager.file.FileUtil;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.BitmapUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;
import huya.com.libcommon.view.ui.BaseFragment;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NikoUserAlbumFragment extends BaseFragment<NikoIUserAlbumView, NikoUserAlbumPresenterImpl>
        implements NikoIUserAlbumView, OnRefreshListener, OnLoadMoreListener{
    @BindView(R.id.layout_container)
    View mLayoutContainer;

    /**
     * 最大删除数目 正式包为 500张 其他包为 5张
     */
    private final int MAX_DELETE = 500;
    private final int MAX_DELETE_QA = 5;

    /**
     * Returns 5 on builds that are not official and 500 on official ones. onSelectorClick compares
     * the current selection size against it, so with 5 items already selected on a test build a
     * sixth selection is refused.
     */
    private int getMaxDelete(){
        if (!NikoEnv.isOfficial()){
            return MAX_DELETE_QA;
        }else{
            return MAX_DELETE;
        }

    }

    /**
     * Implemented by the host Activity. onAttach picks it up only when the context implements it,
     * so every caller null-checks mOnListener. showRefreshData uses it to reset the host's delete
     * toggle and to hide the host's edit control when the album is empty.
     */
    public interface OnListener {
        void updateDeleteType(boolean deleteType);

        void isShowEditView(boolean isShow);
    }

    private OnListener mOnListener;
    /**
     * The user whose album is shown. createPresenter reads it from the arguments and falls back to
     * the signed-in user's id when the key is missing.
     */
    private long mUdbId;
    /**
     * True when the album belongs to the signed-in user. It decides whether the viewer menu's
     * second row deletes or reports.
     */
    private boolean isMyself;

    private SnapPlayRecyclerView mRecyclerView;
    private NikoUserAlbumAdapter mAdapter;
    private CommonLoaderMoreView mLoadMoreView;
    private View mEndFooterView;
    private UserAlbumItemDelegate mUserAlbumItemDelegate;

    /*图片查看器*/
    private StfalconImageViewer<PhotoObj> mStfalconImageViewer;
    private NikoUserAlumOverlayView mNikoUserAlumOverlayView;
    /*选中需要删除的*/
    private final Set<PhotoObj> mCollectionDelete = new HashSet<>();
    /**
     * Directory prefixes that end with a separator, resolved lazily by initPath once storage
     * permission is granted. saveMedia appends a file name to them.
     */
    private String mPhotoSavePath;
    private String mVideoSavePath;
    private TextView mTvDelete;

    /**
     * Keeps the user id in the arguments bundle so it survives when the fragment is re-created.
     */
    public static NikoUserAlbumFragment newInstance(long udbId) {
        Bundle args = new Bundle();
        args.putLong(KEY_UDBID, udbId);
        NikoUserAlbumFragment fragment = new NikoUserAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListener) {
            mOnListener = (OnListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnListener = null;
    }

    /**
     * Resolves each save directory only once. If initFileDirectory returns an empty string, the
     * field stays empty and the next call tries again.
     */
    private void initPath() {
        if (TextUtils.isEmpty(mPhotoSavePath)) {
            mPhotoSavePath = initFileDirectory(Environment.DIRECTORY_PICTURES);
        }

        if (TextUtils.isEmpty(mVideoSavePath)) {
            mVideoSavePath = initFileDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
    }

    /**
     * Falls back from the public directory to the app's external files directory, then to the
     * internal files directory, and creates the chosen directory if it is missing. It returns that
     * path plus an app-name folder and a trailing separator, for example <dir>/<app name>/. An
     * exception is only logged, and whatever directory was found so far is still used; if none was
     * found the result is an empty string.
     */
    private String initFileDirectory(String directory) {
        File fileDirectory = null;
        try {
            fileDirectory = FileUtil.getPublicDirectoryFile(directory);
            if (fileDirectory == null) {
                fileDirectory = FileUtil.getExternalFilesDir(directory);
            }
            if (fileDirectory == null) {
                fileDirectory = NiMoApplication.getContext().getFilesDir();
            }
            if (fileDirectory != null && !fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
        return fileDirectory == null ? "" : fileDirectory.getAbsolutePath() + File.separator + ResourceUtils.getString(R.string.app_name) + File.separator;
    }

    /**
     * The argument key that newInstance writes and createPresenter reads.
     */
    private static final String KEY_UDBID = "ubd_id";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public NikoUserAlbumPresenterImpl createPresenter() {
        // Besides building the presenter, this fills in mUdbId and isMyself. Without arguments
        // mUdbId stays 0, and isMyself is then true only if the signed-in id is also 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUdbId = bundle.getLong(KEY_UDBID, UserMgr.getInstance().getUserUdbId());
        }

        isMyself = mUdbId == UserMgr.getInstance().getUserUdbId();
        return new NikoUserAlbumPresenterImpl(mUdbId);
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutContainer;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.niko_fragment_user_album;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    protected void initViewsAndEvents() {
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mTvDelete = mRootView.findViewById(R.id.tv_delete);
        // Kept as CommonLoaderMoreView because onLoadMore, showMoreData and showLoadMoreError
        // drive its LOADING or GONE status to block duplicate page requests.
        mLoadMoreView = (CommonLoaderMoreView) mRecyclerView.getLoadMoreFooterView();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mAdapter = new NikoUserAlbumAdapter();
        // showRefreshData inserts a VIEW_TYPE_ITEM_EMPTY row to show the empty page.
        mAdapter.addDelegate(VIEW_TYPE_ITEM_EMPTY, new UserAlbumEmptyDelegate(mUdbId));
        mAdapter.addDelegate(VIEW_TYPE_ITEM, mUserAlbumItemDelegate = new UserAlbumItemDelegate(new UserAlbumItemDelegate.OnItemClickListener() {
            @Override
            public void onImageClick(View view, PhotoObj photoObj) {
                // The viewer gets a clone of the presenter's list, so later page loads or
                // deletions do not change it while it is open. onPhotoDeleteSucceed pushes a fresh
                // clone instead.
                openViewer(photoObj, (List<PhotoObj>) presenter.getListData().clone(), (ImageView) view);
            }

            @Override
            public boolean onSelectorClick(boolean isSelect, PhotoObj photoObj) {
                if (isSelect) {
                    // Refuses the selection once the cap is reached, and add returns false for an
                    // item already selected. The returned boolean reports whether the selection
                    // actually changed.
                    return mCollectionDelete.size() < getMaxDelete() && mCollectionDelete.add(photoObj);
                }
                // Returns false when the item was not selected.
                return mCollectionDelete.remove(photoObj);
            }
        }));
        // Gives the delegate the same set that onSelectorClick edits, so both work from one
        // selection.
        mUserAlbumItemDelegate.setCollectionDelete(mCollectionDelete);
        mRecyclerView.setRecycleViewAdapter(mAdapter);
    }

    /**
     * Lets the host enter or leave delete mode, redrawing the list so the selectors appear or
     * disappear.
     */
    public void setDeleteType(boolean deleteType) {
        setDeleteType(deleteType, true);
    }

    /**
     * Any mode change drops the current selection, and the delete button shows only in delete
     * mode. The early return covers calls made before initViewsAndEvents has created the delegate.
     */
    private void setDeleteType(boolean deleteType, boolean notifyDataSetChanged) {
        if (mUserAlbumItemDelegate == null) {
            return;
        }
        mCollectionDelete.clear();
        mTvDelete.setVisibility(deleteType ? View.VISIBLE : View.GONE);
        mUserAlbumItemDelegate.setSelectType(deleteType);
        if (notifyDataSetChanged) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation with the selection count in the message; for example, three selected
     * items put "3" into the text. Nothing happens when no item is selected.
     */
    @OnClick(R.id.tv_delete)
    public void clickDelete() {
        if (getActivity() == null) {
            return;
        }
        if (mCollectionDelete.isEmpty()) {
            return;
        }

        new CommonDialog(getActivity())
                .setShowType(1)
                .setAnimationType(3)
                .setMessage(getActivity().getString(R.string.niko_delete_confirm_msg, String.valueOf(mCollectionDelete.size())))
                .setPositiveButtonText(ResourceUtils.getString(R.string.niko_delete))
                .setOutsideCancelable(false)
                .setDialogListener(new CommonDialog.NormalDialogListener() {
                    @Override
                    public void onDismiss(int dismissType) {
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        // The selection is emptied once the request is handed over. This handler
                        // does not itself leave delete mode.
                        presenter.deleteAlbumList(mCollectionDelete);
                        mCollectionDelete.clear();
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Single-item delete from the viewer menu, offered only on the user's own album.
     */
    private void showDeleteConfirmDialog(PhotoObj photoObj) {
        if (getActivity() == null) {
            return;
        }

        new CommonDialog(getActivity())
                .setShowType(1)
                .setAnimationType(3)
                .setMessage(getActivity().getString(R.string.niko_delete_confirm_msg2))
                .setPositiveButtonText(ResourceUtils.getString(R.string.confirm))
                .setOutsideCancelable(false)
                .setDialogListener(new CommonDialog.NormalDialogListener() {
                    @Override
                    public void onDismiss(int dismissType) {
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        presenter.deleteAlbumList(photoObj);
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Reports another user's item, sending only its id.
     */
    private void showReportConfirmDialog(long lId) {
        if (getActivity() == null) {
            return;
        }

        new CommonDialog(getActivity())
                .setShowType(1)
                .setAnimationType(3)
                .setMessage(getActivity().getString(R.string.niko_report_confirm_msg))
                .setPositiveButtonText(ResourceUtils.getString(R.string.confirm))
                .setOutsideCancelable(false)
                .setDialogListener(new CommonDialog.NormalDialogListener() {
                    @Override
                    public void onDismiss(int dismissType) {
                    }

                    @Override
                    public void onPositiveButtonClick(View v) {
                        presenter.report(lId);
                    }

                    @Override
                    public void onNegativeButtonClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 大图查看
     */
    private void openViewer(PhotoObj photoObj, List<PhotoObj> photoList, ImageView imageView) {
        if (getContext() == null) {
            return;
        }

        NikoUserAlbumFragment fragment = this;
        // The tapped item's index in the copy, or -1 if it is not found. With -1 no start position
        // is set, and the viewer opens at its default page.
        int position = photoList.indexOf(photoObj);
        // Builds a new overlay for each viewer session, showing the tapped item first.
        initOverLayView(photoObj);

        // For the tapped item, the thumbnail already drawn in the list becomes the placeholder, so
        // the transition has no blank frame. Other items use the drawable the delegate returns for
        // them, if any. Items with iType 1 load the image URL; all others load the video's cover
        // image.
        ImageLoader<PhotoObj> imageLoader = (imageVi, photo) -> {
            Drawable placeHolder;
            if (photoObj.lId == photo.lId) {
                placeHolder = imageView.getDrawable();
            } else {
                placeHolder = fragment.mUserAlbumItemDelegate.getDrawable(photo);
            }

            // Passing Integer.MIN_VALUE for both sizes is Glide's value for the original size, so
            // the full bitmap is loaded rather than one scaled to the view.
            GenericRequestBuilder requestBuilder = Glide.with(imageVi.getContext())
                    .load(photo.iType == 1 ? photo.imageInfo.sImageUrl : photo.viderInfo.sImageUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.place_holder_im_image_msg)
                    .dontAnimate().override(Integer.MIN_VALUE, Integer.MIN_VALUE);


            requestBuilder.placeholder(R.color.common_black);
            // A black colour stands in when no placeholder drawable is available.
            if (placeHolder != null) {
                requestBuilder.placeholder(placeHolder);
            } else {
                requestBuilder.placeholder(R.color.common_black);
            }
            requestBuilder.into(imageVi);
        };

        // The pager adapter uses the same list and loader as the builder, and its play callback
        // opens the video preview.
        NikoAlbumPagerAdapter adapter = new NikoAlbumPagerAdapter(getContext(), photoList, imageLoader, true);
        adapter.setPlayOnClickListener(photo -> {
            NikoVideoPreviewActivity.launch(fragment.getActivity(), photo.viderInfo, null);
        });
        StfalconImageViewer.Builder<PhotoObj> builder = new StfalconImageViewer.Builder<>(getContext(), photoList, imageLoader);
        if (position >= 0) {
            builder = builder.withStartPosition(position);
        }
        builder = builder.withTransitionFrom(imageView);
        builder = builder.withAdapter(adapter);
        // On each page change the overlay is refreshed from the viewer's own current list, which
        // after a deletion is the updated copy.
        builder = builder.withImageChangeListener(pos -> {
            if (mNikoUserAlumOverlayView != null && mStfalconImageViewer != null) {
                mNikoUserAlumOverlayView.update(mStfalconImageViewer.getImagesList().get(pos));
            }
        });
        builder = builder.withOverlayView(mNikoUserAlumOverlayView);
        // The status bar stays visible, swipe-to-dismiss is on and zooming is off.
        builder = builder.withHiddenStatusBar(false);
        builder.allowSwipeToDismiss(true);
        builder.allowZooming(false);
        // Kept so the overlay's back button, page changes and delete results can reach the open
        // viewer.
        mStfalconImageViewer = builder.show();
    }

    private void initOverLayView(PhotoObj photoObj) {
        mNikoUserAlumOverlayView = new NikoUserAlumOverlayView(getContext());
        // The play, back and more callbacks receive the item currently shown. "More" opens the
        // save and delete-or-report sheet.
        mNikoUserAlumOverlayView.setOnClickListener(new NikoUserAlumOverlayView.onClickListener() {
            @Override
            public void clickPlay(PhotoObj photoObj) {
                NikoVideoPreviewActivity.launch(getActivity(), photoObj.viderInfo, null);
            }

            @Override
            public void clickBack(PhotoObj photoObj) {
                if (mStfalconImageViewer != null) {
                    mStfalconImageViewer.dismiss();
                }
            }

            @Override
            public void clickMore(PhotoObj photoObj) {
                showOperateDialog(photoObj);
            }
        });
        mNikoUserAlumOverlayView.update(photoObj);
    }

    /**
     * Images are fetched at full size through Glide and written as a bitmap; videos are downloaded
     * from their video URL. The file name is the URL's last path segment added to the save
     * directory for that type, so .../abc.jpg becomes <photo dir>abc.jpg. It relies on initPath
     * having run first, as the permission callback ensures.
     */
    private void saveMedia(PhotoObj photoObj) {
        String saveUrl = photoObj.iType == 1 ? photoObj.imageInfo.sImageUrl : photoObj.viderInfo.sVideoUrl;
        Uri uri = Uri.parse(saveUrl);
        final String path = (photoObj.iType == 1 ? mPhotoSavePath : mVideoSavePath) + uri.getLastPathSegment();

        if (photoObj.iType == 1) {
            Glide.with(getContext()).load(saveUrl).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).
                    override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapUtil.saveBitmap(getContext(), path, resource, true);
                            ToastUtil.show(R.string.niko_key_save_success, 0);
                        }

                    });
        } else {
            DownloadManager.INSTANCE.startDownload(saveUrl, path, new DownloadListener() {
                @Override
                public void onError(int errorCode) {
                    // Download failures show the raw error code rather than a localized message.
                    ToastUtil.show("errorCode is " + errorCode, 0);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show(R.string.niko_key_save_success, 0);
                }

                @Override
                public void onProgress(int i) {
                }
            });
        }
    }

    /**
     * A two-row bottom sheet: row 0 saves, and row 1 deletes for the owner or reports for others.
     * The bind and click handlers switch on the same position, so each label stays paired with its
     * action.
     */
    private void showOperateDialog(PhotoObj photoObj) {
        final NikoBottomSelectDialog dialog = NikoBottomSelectDialog.newInstance();
        dialog.setItemCount(2);
        dialog.setItemLayoutId(R.layout.niko_item_gender_select);
        dialog.setDismissTitle(true);

        NikoUserAlbumFragment fragment = this;
        dialog.setOnBindItemViewListener((v, position) -> {
            TextView title = v.findViewById(R.id.tv_title);
            v.findViewById(R.id.iv_icon).setVisibility(View.GONE);
            switch (position) {
                case 0:
                    title.setText(R.string.niko_key_save);
                    break;
                case 1:
                    if (isMyself) {
                        title.setText(R.string.niko_delete);
                    } else {
                        title.setText(R.string.report);
                    }
                    break;
                default:
                    break;
            }

            v.setOnClickListener(cv -> {
                switch (position) {
                    case 0:
                        // AppPermissionUtils is given this subject. The subscriber resolves the
                        // paths and saves the item when the subject emits, and errors are only
                        // logged. The subscription is registered through addDisposable.
                        PublishSubject<String> publishSubject = PublishSubject.create();
                        addDisposable(publishSubject.subscribe(s -> {
                            initPath();
                            saveMedia(photoObj);
                        }, throwable -> KLog.error(throwable.getMessage())));
                        AppPermissionUtils.checkPermission(fragment.getActivity(), publishSubject , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case 1:
                        if (isMyself) {
                            showDeleteConfirmDialog(photoObj);
                        } else {
                            showReportConfirmDialog(photoObj.lId);
                        }
                        break;
                    default:
                        break;
                }

                // The sheet closes after any row tap; the save work carries on through the
                // subscription.
                dialog.dismiss();
            });
        });
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * If a viewer is open, gives it a fresh copy of the presenter's list and clears its transition
     * image. It then updates the overlay for the item now at the current position, skipping that
     * step when the list is empty.
     */
    @Override
    public void onPhotoDeleteSucceed() {
        ToastUtil.show(R.string.niko_delete_success, 0);

        if (mStfalconImageViewer != null) {
            List<PhotoObj> photoObjList = (List<PhotoObj>) presenter.getListData().clone();
            mStfalconImageViewer.updateImages(photoObjList);
            mStfalconImageViewer.updateTransitionImage(null);
            if (!photoObjList.isEmpty() && mNikoUserAlumOverlayView != null) {
                mNikoUserAlumOverlayView.update(photoObjList.get(mStfalconImageViewer.currentPosition()));
            }
        }
    }

    @Override
    public void onPhotoDeleteFailed() {
        ToastUtil.show(R.string.niko_delete_failed, 0);
    }

    @Override
    public void onScroll(int firstVisibleItemPosition, int visibleItemCount, boolean isBottom) {

    }

    @Override
    public void onFirstPositionTop(int position) {

    }

    /**
     * When paging is off, the end-of-list footer is shown; when it is on, the footer is hidden.
     * The null check covers calls made before the views are set up.
     */
    @Override
    public void setLoadMoreEnabled(boolean isEnable) {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setLoadMoreEnabled(isEnable);
        if (isEnable) {
            dismissFooterView();
        } else {
            showFooterView();
        }
    }

    /**
     * Replaces the whole list with a first page. A null or empty page becomes one empty-state row,
     * turns paging off, records the album as empty and has the host hide its edit control. Delete
     * mode is reset without a separate redraw because updateData follows, and the host's delete
     * toggle is reset to match.
     */
    @Override
    public void showRefreshData(List<DataWrapper> itemList) {
        boolean isShowEditView = true;
        if (itemList == null || itemList.isEmpty()) {
            //没数据的话 显示空页面,同时禁用底部加载更多
            itemList = new ArrayList<>();
            itemList.add(new DataWrapper(VIEW_TYPE_ITEM_EMPTY, null));
            mRecyclerView.setLoadMoreEnabled(false);
            reportAlbumData(true);
            isShowEditView = false;
        } else {
            reportAlbumData(false);
        }
        setDeleteType(false, false);
        mAdapter.updateData(itemList);

        if (mOnListener != null) {
            mOnListener.updateDeleteType(false);
            mOnListener.isShowEditView(isShowEditView);
        }

        // Stops the pull-to-refresh spinner after any first-page result, empty or not.
        mRecyclerView.setRefreshing(false);
    }

    /**
     * 上报相册是否为空
     */
    private void reportAlbumData(boolean isEmpty) {
        NikoTrackerManager.getInstance().onEvent(EventEnum.ME_ALBUM_CATCH, "type", isEmpty ? "1" : "0");
    }

    private void dismissFooterView() {
        if (mEndFooterView != null) {
            mEndFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates and adds the footer only on first use and afterwards just toggles its visibility,
     * so the recycler never receives it twice. If inflation fails there is no footer, and the next
     * call tries again.
     */
    private void showFooterView() {
        if (mEndFooterView == null) {
            try {
                mEndFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.niko_album_layout_footer_view, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mEndFooterView == null) {
                return;
            }
            mRecyclerView.addFooterView(mEndFooterView);
        } else {
            mEndFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMoreData(List<DataWrapper> dataList) {
        if (getActivity() == null) {
            return;
        }
        // Clears the loading status even for an empty page, which allows onLoadMore again. Only a
        // non-empty page is appended.
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mAdapter.appedData(dataList);
    }

    @Override
    public void onLoadMore() {
        // Ignores scroll-triggered requests while one is in progress. showMoreData or
        // showLoadMoreError resets the status.
        if (mLoadMoreView.getStatus().equals(CommonLoaderMoreView.Status.LOADING)) {
            return;
        }
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.LOADING);
        // true asks for the next page, while onRefresh and onRefreshClick pass false for the first
        // page.
        presenter.loadAlbumList(true);
    }

    @Override
    public void showLoadMoreError() {
        // Stops any refresh spinner and clears the loading footer so the next scroll can try
        // again.
        mRecyclerView.setRefreshing(false);
        mLoadMoreView.setStatus(CommonLoaderMoreView.Status.GONE);
        ToastUtil.showShort(R.string.query_error_tips);
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state) {
        // A retry from the state view shows loading before asking again for the first page.
        showLoading(null);
        presenter.loadAlbumList(false);
    }

    @Override
    protected void onNetworkConnected(int networkType) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onRefresh() {
        presenter.loadAlbumList(false);
    }
}
