/*
 * Shows a list of strings as centred text rows and marks the row at the chosen position in a
 * different colour. The caller sets the strings and the chosen position, and getView reads both
 * each time a row is drawn.
 */
package com.dallevex.niko.common.update.view.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The choices of the bottom dialog; the chosen one is shown in the accent colour. */
public class BottomDialogAdapter extends BaseAdapter {

    private final List<String> mDataList = new ArrayList<>();
    /**
     * -1 matches no row because positions start at 0, so no row is marked until a position is set.
     */
    private int mCurrentChoosePosition = -1;

    public void setDataList(List<String> dataList) {
        // The strings are copied, so later changes to the caller's list do not reach the adapter.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void setCurrentChoosePosition(int position) {
        mCurrentChoosePosition = position;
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
        float density = parent.getResources().getDisplayMetrics().density;
        // 48 dp in pixels: at density 3 each row is 144 px tall.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(position == mCurrentChoosePosition ? 0xFF7B3FF2 : 0xFF212121);
        textView.setText(getItem(position));
        return textView;
    }
}
