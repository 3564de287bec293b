/*
 * Renders feed moments that carry more than one image as a grid of image cells nested inside each
 * feed row. The outer delegate picks the items and creates MultImageHolder, which builds an inner
 * six-span RecyclerView and hands ViewAdapter the moment's image list. ViewAdapter chooses one
 * span size for every cell from the image count and loads each cell's bitmap. Loaded bitmaps flow
 * back through IDelegate into the holder's cache and disposables, so a later bind can reuse them.
 * While the feed reports scrolling, uncached cells keep a placeholder; when scrolling stops, the
 * holder rebinds the attached cells so their loads start.
 */
package com.dallevex.niko.dynamic.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.Show.ImageInfo;
import com.duowan.Show.MomentInfo;
import com.duowan.Show.MomentInfoMore;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.dynamic.mvp.IScrollSubject;
import com.dallevex.niko.homepage.widget.ItemSpacingDecoration;

import huya.com.image.util.NetworkDisablingLoader;
import huya.com.image.util.QCloudUrl;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.SystemUI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MultiImageDynamicDelegate extends BaseDynamicDelegate {

    /**
     * Fixed at construction and decides which callback an image tap reaches: when false,
     * onImageClick gets the row's position and the bitmap state; when true, onImageClick2 gets the
     * tapped image's index.
     */
    private boolean isUseNewImageViewer;

    public MultiImageDynamicDelegate(OnItemClickListener mListener, boolean isUseNewImageViewer) {
        super(mListener);
        this.isUseNewImageViewer = isUseNewImageViewer;
    }

    @Override
    protected boolean isForViewType(@NonNull Object item, int position) {
        // Items are first screened by the base check, which the MomentInfoMore cast below relies
        // on; after that, only moments whose image list has at least two entries are taken, so
        // null lists and one-image moments are refused here.
        if (!super.isForViewType(item, position)) {
            return false;
        }
        MomentInfo momentInfo = ((MomentInfoMore) item).momentInfo;
        return momentInfo != null && momentInfo.vImageUrl != null && momentInfo.vImageUrl.size() > 1;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.layout_dynamic_mult_img_item, parent, false);
        return new MultImageHolder(root, mItemClickListener);
    }

    /**
     * One pool shared by the inner grids of every holder this delegate creates, so cells leaving
     * one row can be reused by another; since RecycledViewPool keys by view type, only grids with
     * the same span size share cells.
     */
    private RecyclerView.RecycledViewPool sPool = new RecyclerView.RecycledViewPool();

    public class MultImageHolder extends DynamicViewHolder implements IDelegate {

        private RecyclerView mItemRecyclerView;
        private ViewAdapter mAdapter;

        @SuppressLint("ClickableViewAccessibility")
        public MultImageHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            mItemRecyclerView = itemView.findViewById(R.id.item_target);
            // With no item animator, the frequent full and ranged notifications rebind cells in
            // place without change animations.
            mItemRecyclerView.setItemAnimator(null);
            mItemRecyclerView.setRecycledViewPool(sPool);
            // A view cache of zero sends every detached cell straight to the shared pool instead
            // of keeping it in this grid.
            mItemRecyclerView.setItemViewCacheSize(0);
            mItemRecyclerView.setNestedScrollingEnabled(false);
            mItemRecyclerView.addItemDecoration(new ItemSpacingDecoration(CommonUtil.dp2px(3), CommonUtil.dp2px(3)));
            mItemRecyclerView.setFocusable(false);
            mItemRecyclerView.setVerticalScrollBarEnabled(false);
            mItemRecyclerView.setHorizontalScrollBarEnabled(false);
            // Six spans let one grid express all three layouts: a cell spanning 6 fills the row, 3
            // gives two per row, and 2 gives three per row.
            int spanCount = 6;
            final GridLayoutManager manager = new GridLayoutManager(mItemRecyclerView.getContext(), spanCount);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The adapter reports its span size as the view type, so this returns 6, 3 or
                    // 2, the same for every position of the current list.
                    return mItemRecyclerView.getAdapter().getItemViewType(position);
                }
            });
            mItemRecyclerView.setLayoutManager(manager);
            // The tapped cell supplies its bitmap state, view and index; the row's own layout
            // position and bound moment are added from this holder.
            mAdapter = new ViewAdapter(new OnItemClickListener2() {
                @Override
                public void OnItemClick(boolean isBitmapReady, ImageView view, int pos) {
                    if(mClickListener != null){
                        if(!isUseNewImageViewer){
                            mClickListener.onImageClick(MultImageHolder.this.getLayoutPosition(), isBitmapReady, view, MultImageHolder.this.data);
                        }else{
                            mClickListener.onImageClick2(pos,MultImageHolder.this.data);
                        }
                    }
                }
            });
            mItemRecyclerView.setAdapter(mAdapter);
            // The adapter reaches back into this holder for the bitmap cache and to register its
            // load subscriptions.
            mAdapter.setDelegate(this);
            // A single tap that reaches the grid's touch listener is reported as a content click
            // for the whole moment.
            GestureDetector detector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if(mClickListener != null){
                        mClickListener.onContentClick(MultImageHolder.this.data);
                    }
                    return true;
                }

            });

            // Returning the detector's result means an event it reports as handled, such as the up
            // of a single tap, is consumed here instead of being passed on.
            mItemRecyclerView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));

        }

        /*
         * 在recycle上滑时尽量不重新getBitmap，切换isScrolling布尔值时再拿一遍缓存
         * */
        @Override
        public void onViewAttachedToWindow(View view) {
            // The subscription is made on each attach, and only when the listener also exposes a
            // scroll subject; it is handed to the holder's disposables.
            super.onViewAttachedToWindow(view);
            if (mClickListener instanceof IScrollSubject) {
                addDisposable(((IScrollSubject) mClickListener).getScrollSubject()
                        .distinctUntilChanged()
                        .filter((isScrolling) -> {
                            // Values that already match the adapter's flag are dropped, so only
                            // real changes between scrolling and idle reach the subscriber.
                            return mAdapter.isScrolling != isScrolling;
                        })
                        .compose(RxThreadComposeUtil.applySchedulers())
                        .subscribe((isScrolling) -> {
                            mAdapter.isScrolling = isScrolling;
                            // Once scrolling stops, every attached cell is rebound without
                            // forcing; cells already showing a bitmap return at once in bindData,
                            // so only placeholders start loads.
                            if (!mAdapter.isScrolling) {
                                int count = mItemRecyclerView.getChildCount();
                                for (int i = 0; i < count; ++i) {
                                    // Holders are looked up by layout positions 0 to count-1; a
                                    // position with no holder yields null and fails the instanceof
                                    // test.
                                    RecyclerView.ViewHolder holder = mItemRecyclerView.findViewHolderForLayoutPosition(i);
                                    if (holder instanceof ViewAdapter.ViewHolder) {
                                        mAdapter.bindData((ViewAdapter.ViewHolder) holder, false);
                                    }
                                }
                            }
                        }, throwable -> KLog.error(throwable.getMessage())));
            }
        }

        @Override
        public void bindDataByPayload(MomentInfoMore data, List<Object> payloads) {
            super.bindDataByPayload(data, payloads);
            // Only the first payload is read, so callers must pass at least one. Integer 3 rebinds
            // every cell through the plain path; 4 rebinds every cell with payload 4, which takes
            // the payload overload and forces the origin load; any other value leaves the grid as
            // it is.
            Object object = payloads.get(0);
            if (object instanceof Integer) {
                final int type = (Integer) object;
                if (type == 3) {
                    mAdapter.notifyDataSetChanged();
                } else if (type == 4) {
                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), 4);
                }
            }
        }

        @Override
        public void bindData(MomentInfoMore data) {
            super.bindData(data);
            // momentInfo was non-null when isForViewType accepted this item.
            mAdapter.updateList(data.momentInfo.vImageUrl);
        }

        @Override
        public Bitmap getCacheBitmap(String url) {
            // The cache is keyed by URL with zero for both size arguments, so a bitmap stored
            // after a load is what a later bind of the same URL finds.
            return getBitmap(url, 0, 0);
        }

        @Override
        public void cacheBitmap(String url, Bitmap bitmap) {
            putBitmap(url, 0, 0, bitmap);
        }

        @Override
        public void addDisposable(Disposable disposable) {
            // Forwards to the base class so the adapter's load subscriptions, passed in through
            // IDelegate, are tracked by this holder.
            super.addDisposable(disposable);
        }
    }

    /**
     * Binds one ImageView per image. Every cell of a list shares one span size, which also serves
     * as the view type, and one square edge, itemWidth.
     */
    static class ViewAdapter extends RecyclerView.Adapter {

        private IDelegate mDelegate;

        private OnItemClickListener2 mClickListener;

        private List<ImageInfo> mImageList = new ArrayList<>();

        /**
         * Screen width minus 24dp, fixed at construction; itemWidth is derived from it.
         */
        final int containerWidth;
        private int itemWidth;
        /**
         * Span size shared by all cells of the current list: SPAN_SIZE_SINGLE, SPAN_SIZE_DOUBLE or
         * SPAN_SIZE_BASE.
         */
        private int itemType;

        private static final int SPAN_SIZE_SINGLE = 6;
        private static final int SPAN_SIZE_DOUBLE = 3;
        private static final int SPAN_SIZE_BASE = 2;

        /**
         * Mirrors the feed's scroll state and is written by the holder's scroll subscription;
         * while true, cells without a cached bitmap keep the placeholder.
         */
        private boolean isScrolling;

        private CompositeDisposable mDisposable;

        public ViewAdapter(OnItemClickListener2 listener) {
            mClickListener = listener;
            containerWidth = SystemUI.getScreenWidth(NiMoApplication.getContext()) - CommonUtil.dp2px(24);
        }

        public void setDelegate(IDelegate delegate) {
            mDelegate = delegate;
        }

        /**
         * Replaces the list and derives the layout from its size: 1 image gives type 6, 2 or 4
         * give 3, any other count gives 2, and itemWidth is containerWidth times type divided by
         * 6. With containerWidth 1000, four images give 500 and five give 333 after integer
         * division. A null or empty list clears the cells but keeps the previous type and width.
         */
        private void updateList(List<ImageInfo> list) {
            mImageList.clear();
            if (list != null && !list.isEmpty()) {
                mImageList.addAll(list);
                int type;
                final int size = list.size();
                if (size > 1) {
                    type = size == 4 || size == 2 ? SPAN_SIZE_DOUBLE : SPAN_SIZE_BASE;
                } else {
                    type = SPAN_SIZE_SINGLE;
                }
                this.itemType = type;
                this.itemWidth = containerWidth * (itemType) / 6;
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView item = new ImageView(parent.getContext());
            item.setAdjustViewBounds(true);
            return new ViewHolder(item);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // Empty payloads fall back to the plain bind; any payload makes bindData force the
            // origin load.
            if (FP.empty(payloads)) {
                onBindViewHolder(holder, position);
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                // A position past the end of the list binds an empty ImageInfo instead of failing.
                viewHolder.imageInfo = mImageList.size() > position ? mImageList.get(position) : new ImageInfo();
                // A pooled cell may still show an older image, so the URL tag and the cleared
                // ready flag are set before bindData runs.
                viewHolder.imageView.setTag(R.id.dynamic_image, viewHolder.imageInfo.sImageUrl);
                viewHolder.isBitmapReady = false;
                bindData(viewHolder, true);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.imageInfo = mImageList.size() > position ? mImageList.get(position) : new ImageInfo();
            viewHolder.imageView.setTag(R.id.dynamic_image, viewHolder.imageInfo.sImageUrl);
            viewHolder.isBitmapReady = false;
            bindData(viewHolder, false);
        }

        @SuppressLint("CheckResult")
        private void bindData(ViewHolder viewHolder, boolean isForceLoadOrigin) {
            // A cell already showing its bitmap is left alone, which makes repeated rebinds cheap.
            if (viewHolder.isBitmapReady) {
                return;
            }
            Bitmap cacheBitmap = null;
            if (mDelegate != null) {
                cacheBitmap = mDelegate.getCacheBitmap(viewHolder.imageInfo.sImageUrl);
            }
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                viewHolder.imageView.setImageBitmap(cacheBitmap);
                viewHolder.isBitmapReady = true;
            } else {
                viewHolder.imageView.setImageResource(R.drawable.niko_placeholder_dynamic);
                // While scrolling, loading stops at the placeholder; the holder rebinds this cell
                // when scrolling ends.
                if (isScrolling) {
                    return;
                }
                // On a forced bind, Glide first fills the cell with a center-cropped, rounded
                // itemWidth square through NetworkDisablingLoader. This runs alongside the fetch
                // below, whose result may later replace it.
                if (isForceLoadOrigin) {
                    LogUtils.i("isForceLoadOrigin");
                    Glide.with(viewHolder.itemView.getContext())
                            .using(new NetworkDisablingLoader())
                            .load(viewHolder.imageInfo.sImageUrl)
                            .asBitmap()
                            .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .placeholder(R.drawable.niko_placeholder_dynamic)
                            .error(R.drawable.niko_placeholder_dynamic)
                            .override(itemWidth, itemWidth)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    viewHolder.isBitmapReady = true;
                                    return false;
                                }
                            })
                            .into(viewHolder.imageView);
                }
                // The fetch moves to an I/O thread because both fetch methods block on Glide's
                // get(); each result is paired with the URL it was made for.
                Disposable disposable = Observable.just(viewHolder.imageInfo)
                        .observeOn(Schedulers.io())
                        .map(info -> new Pair<>(info.sImageUrl, itemType == SPAN_SIZE_SINGLE ?
                                fetchSingleBitmap(viewHolder.itemView.getContext(), info) :
                                fetchSquareBitmap(viewHolder.itemView.getContext(), info)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            // The cell may have been rebound to another image while the fetch ran,
                            // so a result is shown and cached only if its URL still matches.
                            if (pair.first.equals(viewHolder.imageInfo.sImageUrl)) {
                                viewHolder.imageView.setImageBitmap(pair.second);
                                viewHolder.isBitmapReady = true;
                                if (mDelegate != null) {
                                    mDelegate.cacheBitmap(viewHolder.imageInfo.sImageUrl, pair.second);
                                }
                            }
                        }, throwable -> {
                            // On any fetch failure, including a null bitmap, Glide loads the URL
                            // straight into the cell with the same crop and rounding, then marks
                            // the cell ready and caches the bitmap once it arrives.
                            KLog.error(throwable.getMessage());
                            Glide.with(viewHolder.itemView.getContext())
                                    .using(new NetworkDisablingLoader())
                                    .load(viewHolder.imageInfo.sImageUrl)
                                    .asBitmap()
                                    .placeholder(R.drawable.niko_placeholder_dynamic)
                                    .error(R.drawable.niko_placeholder_dynamic)
                                    .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .dontAnimate()
                                    .override(itemWidth, itemWidth)
                                    .listener(new RequestListener<String, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            viewHolder.isBitmapReady = true;
                                            if (mDelegate != null) {
                                                mDelegate.cacheBitmap(viewHolder.imageInfo.sImageUrl, resource);
                                            }
                                            return false;
                                        }
                                    })
                                    .into(viewHolder.imageView);
                        });
                // Unlike the lookups above, mDelegate is used here without a null check, so
                // setDelegate must have run before any cell misses the cache.
                mDelegate.addDisposable(disposable);
            }
        }

        /**
         * Blocking load of the full-size bitmap for the one-cell layout, which
         * ImageUtil.calculateBitmap then adjusts. URLs beginning with http go through QCloudUrl
         * with the image's stated width, height and default thumb rule; any other string is loaded
         * as given. A null result is thrown so that the subscriber's error path takes over.
         */
        private Bitmap fetchSingleBitmap(Context context, ImageInfo info) throws InterruptedException, ExecutionException {
            Bitmap bitmap;
            if (info.sImageUrl.startsWith("http") || info.sImageUrl.startsWith("https")) {
                QCloudUrl qCloudUrl = new QCloudUrl(info.sImageUrl, info.iWidth, info.iHeight, QCloudUrl.DefaultThumbRule.getInstance());
                bitmap = Glide.with(context)
                        .load(qCloudUrl)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } else {
                bitmap = Glide.with(context)
                        .load(info.sImageUrl)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            }
            if (bitmap == null) {
                throw new NullPointerException("download bitmap is empty!");
            }
            return ImageUtil.calculateBitmap(bitmap);
        }

        /**
         * Same source choice as fetchSingleBitmap, but Glide center-crops and rounds to an
         * itemWidth square before the result goes to ImageUtil.calcSquareBitmap with that width.
         */
        private Bitmap fetchSquareBitmap(Context context, ImageInfo info) throws InterruptedException, ExecutionException {
            Bitmap bitmap;
            if (info.sImageUrl.startsWith("http") || info.sImageUrl.startsWith("https")) {
                QCloudUrl qCloudUrl = new QCloudUrl(info.sImageUrl, info.iWidth, info.iHeight, QCloudUrl.DefaultThumbRule.getInstance());
                bitmap = Glide.with(context)
                        .load(qCloudUrl)
                        .asBitmap()
                        .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                        .into(itemWidth, itemWidth)
                        .get();
            } else {
                bitmap = Glide.with(context)
                        .load(info.sImageUrl)
                        .asBitmap()
                        .transform(ImageUtil.getCenterCrop(), ImageUtil.getLiveRoomItemRoundCornerTrans())
                        .into(itemWidth, itemWidth)
                        .get();
            }
            if (bitmap == null) {
                throw new NullPointerException("download bitmap is empty!");
            }
            return ImageUtil.calcSquareBitmap(bitmap, itemWidth);
        }

        @Override
        public int getItemViewType(int position) {
            // The same value for every position, which the span lookup reads as the span size.
            return itemType;
        }

        @Override
        public int getItemCount() {
            return mImageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;

            ImageInfo imageInfo;

            /**
             * Becomes true once the cell shows its real image, whether from the cache, a fetch or
             * a Glide load; every bind resets it, and a tap reports it.
             */
            boolean isBitmapReady;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
                imageView.setOnClickListener((v) -> {
                    // A pooled cell may now sit in another grid, so the current grid's adapter is used.
                    RecyclerView.Adapter owner = v.getParent() instanceof RecyclerView ? ((RecyclerView) v.getParent()).getAdapter() : null;
                    OnItemClickListener2 listener = owner instanceof ViewAdapter ? ((ViewAdapter) owner).mClickListener : mClickListener;
                    if (listener != null) {
                        listener.OnItemClick(ViewHolder.this.isBitmapReady, ViewHolder.this.imageView, getLayoutPosition());
                    }

                });
            }
        }

    }

    /**
     * Reports a tapped cell to the row holder: whether its bitmap had loaded, the view, and the
     * cell's position in the grid.
     */
    interface OnItemClickListener2 {
        void OnItemClick(boolean isBitmapReady, ImageView imageView, int pos);
    }

    /**
     * Implemented by MultImageHolder so the adapter can use its bitmap cache and subscription
     * container.
     */
    interface IDelegate {
        Bitmap getCacheBitmap(String url);

        void cacheBitmap(String url, Bitmap bitmap);

        void addDisposable(Disposable disposable);
    }

}
