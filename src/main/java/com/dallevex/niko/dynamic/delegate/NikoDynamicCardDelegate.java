/*
 * Supplies feed cells for content cards that wrap a moment with media, shown in a staggered grid.
 * isForViewType accepts a card only when every field the bind path reads is present and the
 * moment's media matches its type, and logs most rejections. MyViewHolder copies stats and server
 * info from the card into the moment, then hands the moment to NikoDynamicCardWidget. Recycling a
 * cell tells the widget to release its image.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.ContentRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.NikoDynamicCardWidget;

import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

public class NikoDynamicCardDelegate extends AdapterDelegate<DataWrapper> {

    protected NikoDynamicCardWidget.OnItemClickListener mListener;
    /**
     * Overwritten by every onCreateViewHolder, so it refers only to the most recently inflated
     * card.
     */
    protected View mRootView;

    public NikoDynamicCardDelegate(NikoDynamicCardWidget.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected boolean isForViewType(DataWrapper item, int position) {
        // Each check relies on the ones before it; the ContentRsp cast, for example, follows the
        // instanceof test, and the media checks follow the null checks on the moment.
        if (item.type != NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_CONTENT_CARD) {
            return false;
        }
        if (!(item.data instanceof ContentRsp)) {
            return false;
        }
        ContentRsp contentRsp = (ContentRsp) item.data;
        if (contentRsp.iType != 4) {
            return false;
        }
        if (contentRsp.tMomentInfo == null) {
            LogUtils.e("position:" + position + "  contentRsp.tMomentInfo is null");
            return false;
        }
        if (contentRsp.tMomentInfo.userInfo == null) {
            LogUtils.e("position:" + position + "  contentRsp.tMomentInfo.userInfo is null");
            return false;
        }

        // 4 and 5 are video moments, 2 and 3 are image moments
        if (contentRsp.tMomentInfo.iType == 4 || contentRsp.tMomentInfo.iType == 5) {
            if (contentRsp.tMomentInfo.tVideoInfo != null) {
                return true;
            } else {
                LogUtils.e("contentRsp.tMomentInfo.tVideoInfo  is null");
                return false;
            }
        } else if (contentRsp.tMomentInfo.iType == 2 || contentRsp.tMomentInfo.iType == 3) {
            // An image moment needs at least one image URL; a null or empty list is logged and
            // refused.
            if (contentRsp.tMomentInfo.vImageUrl == null || contentRsp.tMomentInfo.vImageUrl.size() <= 0) {
                LogUtils.e(contentRsp.tMomentInfo.vImageUrl);
                return false;
            } else {
                return true;
            }
        } else {
            LogUtils.e("该动态没有图片或视频");
            return false;
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_dynamic_card, parent, false);
        return new MyViewHolder(mRootView, mListener);
    }

    @Override
    protected void onBindViewHolder(DataWrapper item, int position, RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Payloads are ignored, so every update rebinds the whole card; the ContentRsp cast holds
        // because isForViewType accepted only that data type.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).onBindView((ContentRsp) item.data);
        }
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the widget release its image when the cell returns to the pool.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).onViewRecycled();
        }
    }

    public class MyViewHolder extends BaseBindViewHolder {

        @BindView(R.id.root_view)
        public NikoDynamicCardWidget mView;

        MyViewHolder(View itemview, NikoDynamicCardWidget.OnItemClickListener listener) {
            super(itemview);
            // mView is used right after super(), so the base constructor must already have bound
            // it.
            mView.setListener(listener);
            // The cast requires the parent RecyclerView to use a StaggeredGridLayoutManager;
            // turning full span off keeps the card within one column.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) mView.getLayoutParams();
            layoutParams.setFullSpan(false);
            mView.setLayoutParams(layoutParams);
        }

        void onViewRecycled() {
            if (mView != null) {
                mView.onViewRecycledImage();
            }
        }

        void onBindView(ContentRsp contentRsp) {
            itemView.setTag(contentRsp);
            // The widget receives only the moment, so card-level stats and extra info are copied
            // onto it first; this changes the card's moment object in place.
            contentRsp.tMomentInfo.mStatCount = contentRsp.mStatCount;
            contentRsp.tMomentInfo.sServerInfo = contentRsp.sExtra;
            // Every card carries the popular-recommendations label.
            mView.bindView(contentRsp.tMomentInfo, ResourceUtils.getString(R.string.niko_popular_recommendations));
        }
    }

}
