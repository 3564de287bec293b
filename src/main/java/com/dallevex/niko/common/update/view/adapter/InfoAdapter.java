/*
 * Shows a list of strings as plain text rows of one size and colour; setDataList copies the
 * strings and tells the list view to redraw.
 */
package com.dallevex.niko.common.update.view.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The lines of "what's new" in the update dialog, one text row each. */
public class InfoAdapter extends BaseAdapter {

    private final List<String> mDataList = new ArrayList<>();

    public void setDataList(List<String> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Without this call the list view keeps showing the old rows until something else makes it
        // refresh.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is created.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF424242);
        // 4 dp of padding above and below each row: at density 2 that is 8 px.
        int pad = (int) (4 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(0, pad, 0, pad);
        textView.setText(getItem(position));
        return textView;
    }
}
