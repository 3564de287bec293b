/*
 * Shows a section title row. Items of type 5 carrying a NikoItemTitleBean get the title layout
 * spanning the full row, and each bind fills the text and the arrow from the bean.
 */
package com.dallevex.niko.dynamic.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.dynamic.adapter.NikoDynamicHomeRcvViewAdapter;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoItemTitleBean;

import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;

/**
 * A section title of the moments home page (row type 5). A tap on a title with the arrow reaches
 * the listener with the view tagged by its NikoItemTitleBean.
 */
public class NikoItemTitleDelegate extends AdapterDelegate<DataWrapper> {
    private final View.OnClickListener mListener;

    public NikoItemTitleDelegate(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DataWrapper item, int position) {
        // Both the type and the bean class must match; a type 5 row with other data is left to
        // other delegates.
        return item.type == NikoDynamicHomeRcvViewAdapter.VIEW_TYPE_ITEM_TITLE && item.data instanceof NikoItemTitleBean;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        BaseBindViewHolder holder = new BaseBindViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.niko_item_dynamic_home_title, parent, false));
        holder.setSpanFull(true);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull DataWrapper item, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        NikoItemTitleBean bean = (NikoItemTitleBean) item.data;
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(bean.getTitle());
        holder.itemView.findViewById(R.id.iv_arrow).setVisibility(bean.isShowArrow() ? View.VISIBLE : View.GONE);
        // The bean is set as the tag on every bind, so a reused holder never keeps the bean of an
        // earlier row.
        holder.itemView.setTag(bean);
        // Setting null for titles without the arrow removes a listener that a reused holder may
        // carry from an earlier title that had one.
        holder.itemView.setOnClickListener(bean.isShowArrow() ? mListener : null);
    }
}
