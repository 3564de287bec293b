/*
 * Lays out a flat list of rows in which a country's title row is followed by its live rooms.
 * setData replaces the rows, each a DataWrapper holding a type and a data object. getItemViewType
 * picks the layout from the type, while onBindViewHolder picks what to show from the data's class.
 * Title taps report their country and room taps report the room to the OnItemClickListener, which
 * is looked up only at tap time.
 */
package com.dallevex.niko.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.bean.NikoValueLangBean;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.explore.bean.NikoCountryCodeBean;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomBean;
import com.dallevex.niko.homepage.util.NumberConvertUtil;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

import huya.com.image.manager.ImageLoadManager;

import java.util.ArrayList;
import java.util.List;

/** Hot lives country by country: a country's title row, then its rooms. */
public class NikoAllHotLiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ROOM = 2;

    public interface OnItemClickListener {
        void onTitleClick(NikoCountryCodeBean countryCodeBean);

        void onItemClick(NikoLiveRoomBean roomBean);
    }

    private final LayoutInflater mInflater;
    /**
     * Rows in display order, copied from the list given to setData, so later changes to that list
     * do not reach the adapter until setData is called again.
     */
    private final List<DataWrapper> mData = new ArrayList<>();
    private OnItemClickListener mListener;

    public NikoAllHotLiveListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Null clears the list; in either case the whole list is redrawn.
     */
    public void setData(List<DataWrapper> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper's own type is used as the view type unchanged.
        return mData.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_TITLE gets the title layout; every other type, not just TYPE_ROOM, gets the
        // cell layout.
        int layout = viewType == TYPE_TITLE ? R.layout.niko_explore_item_title : R.layout.niko_explore_item_cell;
        return new RecyclerView.ViewHolder(mInflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object data = mData.get(position).data;
        // The branch is chosen by the data's class rather than by the row type; data of any other
        // class is left unbound.
        if (data instanceof NikoCountryCodeBean) {
            NikoCountryCodeBean country = (NikoCountryCodeBean) data;
            ((TextView) view.findViewById(R.id.tv_title)).setText(nameOf(country));
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onTitleClick(country);
                }
            });
        } else if (data instanceof NikoLiveRoomBean) {
            NikoLiveRoomBean room = (NikoLiveRoomBean) data;
            // The cover is the first screenshot's URL, or the anchor's avatar when the screenshot
            // list is null or empty.
            String cover = room.getRoomScreenshots() == null || room.getRoomScreenshots().isEmpty() ? room.getAnchorAvatarUrl()
                    : room.getRoomScreenshots().get(0).getUrl();
            ImageLoadManager.getInstance().with(view.getContext()).url(cover).into((ImageView) view.findViewById(R.id.iv_cover));
            ((TextView) view.findViewById(R.id.tv_name)).setText(room.getRoomTheme());
            ((TextView) view.findViewById(R.id.tv_info)).setText(NumberConvertUtil.formatNumberText(room.getViewerNum()));
            // Replaced on every bind, so a recycled cell reports its current room.
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(room);
                }
            });
        }
    }

    /**
     * Returns the first name whose language id as text equals the app language id; otherwise it
     * returns the country code.
     */
    private static String nameOf(NikoCountryCodeBean country) {
        if (country.getValueLangList() != null) {
            for (NikoValueLangBean name : country.getValueLangList()) {
                if (String.valueOf(name.getLangId()).equals(UserRegionLanguageMgr.getAppLanguageId())) {
                    return name.getValue();
                }
            }
        }
        return country.getCode();
    }
}
