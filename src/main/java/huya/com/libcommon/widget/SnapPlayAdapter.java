package huya.com.libcommon.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * The adapter a SnapPlayRecyclerView shows: the refresh header, the header views, the items of
 * the app's adapter, the footer views and the load-more footer. getRealItemPosition gives an
 * item's position in the app's adapter.
 */
public class SnapPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SnapPlayRecyclerView mView;
    private RecyclerView.Adapter mInner;

    SnapPlayAdapter(SnapPlayRecyclerView view) {
        mView = view;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInner;
    }

    /** The position in the app's adapter of a position of this one (negative for a header). */
    public int getRealItemPosition(int position) {
        return position - offset();
    }


    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    void setInner(RecyclerView.Adapter inner) {
        if (mInner != null) {
            mInner.unregisterAdapterDataObserver(mObserver);
        }
        mInner = inner;
        if (inner != null) {
            inner.registerAdapterDataObserver(mObserver);
        }
        notifyDataSetChanged();
    }

    int offset() {
        return 1 + mView.mHeaderViews.size();
    }

    int innerCount() {
        return mInner == null ? 0 : mInner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return offset() + innerCount() + mView.mFooterViews.size() + (mView.mLoadMoreEnabled ? 1 : 0);
    }

    boolean isSpecial(int position) {
        int inner = position - offset();
        return inner < 0 || inner >= innerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return SnapPlayRecyclerView.TYPE_REFRESH_HEADER;
        }
        if (position < offset()) {
            return SnapPlayRecyclerView.TYPE_HEADER_BASE + position - 1;
        }
        int inner = position - offset();
        if (inner < innerCount()) {
            return mInner.getItemViewType(inner);
        }
        int footer = inner - innerCount();
        if (footer < mView.mFooterViews.size()) {
            return SnapPlayRecyclerView.TYPE_FOOTER_BASE + footer;
        }
        return SnapPlayRecyclerView.TYPE_LOAD_MORE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        return isSpecial(position) ? RecyclerView.NO_ID : mInner.getItemId(position - offset());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == SnapPlayRecyclerView.TYPE_REFRESH_HEADER) {
            view = mView.mRefreshHeaderContainer;
        } else if (viewType == SnapPlayRecyclerView.TYPE_LOAD_MORE_FOOTER) {
            view = mView.mLoadMoreFooterContainer;
        } else if (viewType >= SnapPlayRecyclerView.TYPE_HEADER_BASE && viewType < SnapPlayRecyclerView.TYPE_HEADER_BASE + mView.mHeaderViews.size()) {
            view = mView.mHeaderViews.get(viewType - SnapPlayRecyclerView.TYPE_HEADER_BASE);
        } else if (viewType >= SnapPlayRecyclerView.TYPE_FOOTER_BASE && viewType < SnapPlayRecyclerView.TYPE_FOOTER_BASE + mView.mFooterViews.size()) {
            view = mView.mFooterViews.get(viewType - SnapPlayRecyclerView.TYPE_FOOTER_BASE);
        } else {
            return mInner.onCreateViewHolder(parent, viewType);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isSpecial(position)) {
            mInner.onBindViewHolder(holder, position - offset());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isSpecial(position)) {
            mInner.onBindViewHolder(holder, position - offset(), payloads);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position >= 0 && isSpecial(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else if (mInner != null) {
            mInner.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        View v = holder.itemView;
        if (mInner != null && v != mView.mRefreshHeaderContainer && v != mView.mLoadMoreFooterContainer
                && !mView.mHeaderViews.contains(v) && !mView.mFooterViews.contains(v)) {
            mInner.onViewRecycled(holder);
        }
    }
}
