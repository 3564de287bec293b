/*
 * Shows each TagObj's value as a plain label row, with no selection state or click handling; set
 * swaps in a new list and redraws every row.
 */
package com.dallevex.niko.usersystem.activity.label;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.TagObj;
import com.dallevex.niko.R;

import java.util.ArrayList;
import java.util.List;

public class UserHobbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;

    private List<TagObj> list;


    public UserHobbyAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until set is called.
        this.list = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent means inflation applies no layout params from the item root, so
        // RecyclerView supplies defaults.
        return new LabelHolder(View.inflate(context,R.layout.niko_user_hobby_label_item,null));
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

        LabelHolder labelHolder = (LabelHolder) holder;
        labelHolder.labelText.setText(list.get(position).value);



    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void set(List<TagObj> list) {
        // The list is stored by reference and must not be null, since getItemCount calls size() on
        // it.
        this.list = list;
        notifyDataSetChanged();
    }


    static class LabelHolder extends RecyclerView.ViewHolder {

        private TextView labelText;

        public LabelHolder(View itemView) {
            super(itemView);

            labelText =  itemView.findViewById(R.id.label_text);
        }
    }
}
