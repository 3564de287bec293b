/*
 * Builds the explore page from a flat list of DataWrapper rows, where each row's type chooses its
 * layout and decides what its data is cast to. Most row types are horizontal strips.
 * onCreateViewHolder gives them a list layout with a horizontal layout manager, and
 * onBindViewHolder fills each strip through setCells with a new CellAdapter, whose cells bindCell
 * draws according to the item's class. Every cell tap first passes a check that the outer listener
 * is set, then goes to the listener method that the row type names. setExploreData replaces all
 * rows and appendExploreData adds rows at the end.
 */
package com.dallevex.niko.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.NrDataObj;
import com.duowan.Show.QueryTopNrRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoCommonColumnBean;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.bean.NikoCountryCodeBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The explore page's list. NikoExplorePresenter gives each row its type: 2147483645 gap,
 * 536870911 section title, 536870917 a column's rooms, 536870918 the country's top rank,
 * 536870912 countries, 536870916 global hot lives, 536870914 watched rooms, 2 a hot live (three a
 * row), 536870915 "no hot lives".
 */
public class NikoExploreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values must match the types the rows are built with, since getItemViewType returns the
     * wrapper's type unchanged.
     */
    static final int TYPE_GAP = 2147483645;
    static final int TYPE_TITLE = 536870911;
    static final int TYPE_COUNTRIES = 536870912;
    static final int TYPE_HISTORY = 536870914;
    static final int TYPE_NO_HOT_LIVE = 536870915;
    static final int TYPE_GLOBAL_LIVES = 536870916;
    static final int TYPE_COLUMN = 536870917;
    static final int TYPE_TOP_RANK = 536870918;
    /**
     * Hot live rows are the only type drawn as a single cell rather than as a strip.
     */
    static final int TYPE_HOT_LIVE = 2;

    public interface OnItemClickListener {
        /** which: 1 an anchor of the rank, 2 the rank itself. */
        <E> void onTopRankClick(int position, int which, E data);

        void onCountryViewClick(View view);

        void onHotLiveItemClick(View view);

        void onHistoryItemViewClick(View view);

        void onMoreClick(View view);

        void onAllHotLiveItemClick(View view);

        void onColumnItemClick(View view, String title);
    }

    private final LayoutInflater mInflater;
    /**
     * Rows in display order. getItemViewType and onBindViewHolder read them, and columnTitle reads
     * the row before a column.
     */
    private final List<DataWrapper> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public NikoExploreRecyclerViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Replaces the rows; null clears the list. */
    public void setExploreData(List<DataWrapper> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns without any notify. Otherwise only the new range is announced:
     * with 10 rows and 4 appended, rows 10 to 13 are reported as inserted, so the rows already
     * shown are not rebound.
     */
    public void appendExploreData(List<DataWrapper> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Gap, title, hot live and empty rows have their own layouts; every other type, including
        // all the strip types, falls through to the list layout.
        switch (viewType) {
            case TYPE_GAP:
                layout = R.layout.niko_explore_item_gap;
                break;
            case TYPE_TITLE:
                layout = R.layout.niko_explore_item_title;
                break;
            case TYPE_HOT_LIVE:
                layout = R.layout.niko_explore_item_cell;
                break;
            case TYPE_NO_HOT_LIVE:
                layout = R.layout.niko_explore_item_empty;
                break;
            default:
                layout = R.layout.niko_explore_item_list;
                break;
        }
        View view = mInflater.inflate(layout, parent, false);
        // Only list rows get a layout manager. It is horizontal and set once per holder, since the
        // holder is reused for the same view type.
        if (layout == R.layout.niko_explore_item_list) {
            ((RecyclerView) view.findViewById(R.id.rv_list)).setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataWrapper row = mData.get(position);
        View view = holder.itemView;
        // Gap and empty rows fall to default and have nothing bound.
        switch (row.type) {
            case TYPE_TITLE:
                // Each cast assumes the row's data class matches its type; a mismatch throws
                // ClassCastException.
                bindTitle(view, (NikoCommonColumnBean) row.data);
                break;
            case TYPE_HOT_LIVE:
                bindRoom(view, (NikoLiveRoomBean) row.data);
                // Hot live cells report only the view; the room is in its tag, set by bindRoom.
                view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onHotLiveItemClick(v);
                    }
                });
                break;
            case TYPE_COLUMN:
                // The title is read once, at bind time, from the row above.
                String columnTitle = columnTitle(position);
                // These lambdas call mListener without a check of their own, because setCells
                // wraps them in the null check.
                setCells(view, rooms(row.data), (v, item) -> mListener.onColumnItemClick(v, columnTitle));
                break;
            case TYPE_GLOBAL_LIVES:
                setCells(view, rooms(row.data), (v, item) -> mListener.onAllHotLiveItemClick(v));
                break;
            case TYPE_HISTORY:
                setCells(view, rooms(row.data), (v, item) -> mListener.onHistoryItemViewClick(v));
                break;
            case TYPE_COUNTRIES:
                // The country list is copied to serve as the cell items.
                setCells(view, new ArrayList<Object>((List<?>) row.data), (v, item) -> mListener.onCountryViewClick(v));
                break;
            case TYPE_TOP_RANK:
                QueryTopNrRsp rank = (QueryTopNrRsp) row.data;
                // A null anchor list gives an empty strip instead of an error.
                List<Object> anchors = rank.vAnchorDailyData == null ? new ArrayList<>() : new ArrayList<Object>(rank.vAnchorDailyData);
                // The anchor's position is found with indexOf at tap time, which gives the first
                // entry equal to the tapped item; which is always 1 here.
                setCells(view, anchors, (v, item) -> mListener.onTopRankClick(anchors.indexOf(item), 1, item));
                break;
            default:
                break;
        }
    }

    /**
     * The More view is hidden unless the column asks for it, and is tagged with the column so the
     * onMoreClick listener can tell from the view which column was tapped.
     */
    private void bindTitle(View view, NikoCommonColumnBean column) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(column.getTitle());
        View more = view.findViewById(R.id.tv_more);
        more.setVisibility(column.isShowMore() ? View.VISIBLE : View.GONE);
        more.setTag(column);
        more.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMoreClick(v);
            }
        });
    }

    /** A column's rooms come right after its title row. */
    private String columnTitle(int position) {
        // Example: rows [title "Music", column rooms] give "Music" for position 1. Position 0, or
        // a row above that is not a column bean, gives an empty string.
        Object title = position > 0 ? mData.get(position - 1).data : null;
        return title instanceof NikoCommonColumnBean ? ((NikoCommonColumnBean) title).getTitle() : "";
    }

    /**
     * Copies the list into a new one owned by the CellAdapter, so later changes to the row's list
     * do not reach the strip on screen. Throws if data is not a List.
     */
    private static List<Object> rooms(Object data) {
        return new ArrayList<Object>((List<?>) data);
    }

    private interface CellClick {
        void onClick(View view, Object item);
    }

    /**
     * Each bind sets a new CellAdapter, so a recycled strip shows the new row's items.
     */
    private void setCells(View row, List<Object> items, CellClick click) {
        RecyclerView list = row.findViewById(R.id.rv_list);
        // The null check runs at tap time, so a listener set after binding still receives taps.
        list.setAdapter(new CellAdapter(items, (v, item) -> {
            if (mListener != null) {
                click.onClick(v, item);
            }
        }));
    }

    /** One cell: a room, a country or an anchor of the rank. The cell's tag is its item. */
    private void bindCell(View cell, Object item) {
        // Items of any other class leave the cell unbound.
        if (item instanceof NikoLiveRoomBean) {
            bindRoom(cell, (NikoLiveRoomBean) item);
        } else if (item instanceof NikoCountryCodeBean) {
            NikoCountryCodeBean country = (NikoCountryCodeBean) item;
            // Countries have no picture, so the cover is hidden.
            cell.findViewById(R.id.iv_cover).setVisibility(View.GONE);
            ((TextView) cell.findViewById(R.id.tv_name)).setText(countryName(country));
            ((TextView) cell.findViewById(R.id.tv_info)).setText(country.getCode());
            cell.setTag(country);
        } else if (item instanceof NrDataObj) {
            NrDataObj anchor = (NrDataObj) item;
            // Anchors show their avatar, nickname and a formatted amount.
            ImageLoadManager.getInstance().with(cell.getContext()).url(anchor.sAvatarUrl).into((ImageView) cell.findViewById(R.id.iv_cover));
            ((TextView) cell.findViewById(R.id.tv_name)).setText(anchor.sNickname);
            ((TextView) cell.findViewById(R.id.tv_info)).setText(NumberConvertUtil.formatNumberText(anchor.iAmount));
            cell.setTag(anchor);
        }
    }

    private void bindRoom(View cell, NikoLiveRoomBean room) {
        // The first screenshot's URL, or the anchor's avatar when there are no screenshots.
        String cover = room.getRoomScreenshots() == null || room.getRoomScreenshots().isEmpty() ? room.getAnchorAvatarUrl()
                : room.getRoomScreenshots().get(0).getUrl();
        ImageLoadManager.getInstance().with(cell.getContext()).url(cover).into((ImageView) cell.findViewById(R.id.iv_cover));
        ((TextView) cell.findViewById(R.id.tv_name)).setText(room.getRoomTheme());
        ((TextView) cell.findViewById(R.id.tv_info)).setText(NumberConvertUtil.formatNumberText(room.getViewerNum()));
        cell.setTag(room);
    }

    /**
     * Returns the first name whose language id as text equals the app language id, else the
     * country code.
     */
    private static String countryName(NikoCountryCodeBean country) {
        if (country.getValueLangList() != null) {
            for (NikoValueLangBean name : country.getValueLangList()) {
                if (String.valueOf(name.getLangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                    return name.getValue();
                }
            }
        }
        return country.getCode();
    }

    /**
     * An inner class rather than a static one, because it inflates cells with the outer mInflater
     * and draws them with the outer bindCell.
     */
    private class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Object> mItems;
        private final CellClick mClick;

        CellAdapter(List<Object> items, CellClick click) {
            mItems = items;
            mClick = click;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.niko_explore_item_cell, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = mItems.get(position);
            bindCell(holder.itemView, item);
            // A fresh listener on each bind keeps the tapped item in step with a recycled cell.
            holder.itemView.setOnClickListener(v -> mClick.onClick(v, item));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
