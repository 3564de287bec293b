/*
 * Backs a row of eight numbered choices, labelled 1 to 8, with one of them marked as selected. The
 * selection is a zero-based position held in a DependencyProperty, which getSelection hands to
 * callers. A click writes the clicked row's position into that property and rebinds every row.
 * onBindViewHolder highlights the row whose position equals the stored value and gives every other
 * row the plain background and grey text.
 */
package com.dallevex.niko.audio_pk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;

import huya.com.libcommon.bind.DependencyProperty;
import huya.com.libcommon.utils.ResourceUtils;

public class NikoAudioPkPeopleNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DEFAULT_SELECTION = 3;    // 默认选中位置

    private static final int LIST_LENGTH = 8;          // 每组人数选择列表长度

    /**
     * Holds the zero-based position, not the displayed number, so the default of 3 highlights the
     * label "4".
     */
    private DependencyProperty<Integer> mSelection;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the position set in onBindViewHolder. A view without an Integer tag is
            // ignored.
            Object tag = v.getTag();
            if (tag instanceof Integer ) {
                Integer index = (Integer) tag;
                mSelection.setPropertiesValue(index);      // 记录点击选中的位置
                // A full rebind is needed so the previously selected row also loses its highlight.
                notifyDataSetChanged();
            }
        }
    };

    private int mResSelected;

    public NikoAudioPkPeopleNumAdapter(int selection, int resSelected) {
        mSelection = DependencyProperty.create();
        // Any negative value falls back to position 3. A value of 8 or more is stored as given and
        // then matches no row, so no row is highlighted.
        mSelection.setPropertiesValue(selection < 0 ? DEFAULT_SELECTION : selection);    // 默认值小于0则设置默认位置
        this.mResSelected = resSelected;
    }

    public DependencyProperty<Integer> getSelection() {
        return mSelection;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_audio_pk_dialog_people_num_item, parent, false);
        return new NikoAudioPkPeopleNumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NikoAudioPkPeopleNumViewHolder audioPKPeopleNumHolder = null;
        if (holder instanceof NikoAudioPkPeopleNumViewHolder) {
            audioPKPeopleNumHolder = (NikoAudioPkPeopleNumViewHolder) holder;
        }

        if (audioPKPeopleNumHolder == null) {
            return;
        }

        TextView textView = audioPKPeopleNumHolder.textView;
        // 設置數字
        textView.setText(String.valueOf(position + 1));
        // The tag and listener are reset on every bind because a recycled view still carries the
        // position it was last bound to.
        textView.setTag(position);
        textView.setOnClickListener(onClickListener);

        // mResSelected is the caller's drawable for the selected row; every other row gets the
        // circle background.
        textView.setBackgroundResource(position == mSelection.getPropertiesValue() ? mResSelected : R.drawable.niko_shape_audio_pk_people_circle_bg);
        textView.setTextColor(ResourceUtils.getColor(position == mSelection.getPropertiesValue() ? R.color.white : R.color.color_646464));
    }

    @Override
    public int getItemCount() {
        return LIST_LENGTH;
    }

    static class NikoAudioPkPeopleNumViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        NikoAudioPkPeopleNumViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_audio_pk_people_num);
        }
    }
}
