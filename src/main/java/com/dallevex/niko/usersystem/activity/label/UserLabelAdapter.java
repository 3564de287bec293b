/*
 * Renders selectable tags and keeps each one's state in TagObj.iSelect. TYPE_VOCATION allows a
 * single choice and TYPE_HOBBY allows up to MAX_SELECT_COUNT. set stores the loaded selection in
 * originalSelected as a baseline. Each click then compares the current ids with that baseline and
 * pushes a LabelSubjectData through the BehaviorSubject the activity supplies. After a successful
 * save, the activity reads ids with getSelectedIds and replaces the baseline through
 * updateOriginalSelectedWhenSaveSuccess.
 */
package com.dallevex.niko.usersystem.activity.label;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.Show.TagObj;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class UserLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Label {

    private Context context;

    private List<TagObj> list;

    /**
     * Ids that were selected at load or at the last successful save; isSelectChanged compares
     * against them, and order does not matter.
     */
    private  List<Long> originalSelected = new ArrayList<>();

    /**
     * After set, only hobby clicks change this; vocation clicks keep the count computed at load.
     */
    private int selectCount;//选择总数，最大限制为10个

    private int labelType ; //1,2 分别对应不同类型的标签

    /**
     * Stays null until setLabelSubjectDataSubject is called; while it is null, set and clicks emit
     * nothing.
     */
    BehaviorSubject<LabelSubjectData> labelSubjectDataSubject ;


    public UserLabelAdapter(Context context,int labelType) {
        this.context = context;
        this.list = new ArrayList<>();
        this.selectCount = 0;
        this.labelType  =  labelType ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent leaves layout params to RecyclerView's defaults.
        return new LabelHolder(View.inflate(context,R.layout.niko_user_label_item,null));
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

        LabelHolder labelHolder = (LabelHolder) holder;
        TextView labelTextview = labelHolder.labelText;
        final TagObj tagObj = list.get(position);
        labelTextview.setText(tagObj.value);
        // The view state is re-derived from the model flag on every bind, so recycled views show
        // the right state; the click handlers depend on this when they read isSelected().
        labelTextview.setSelected(tagObj.iSelect == SELECT);

        // Captures the position at bind time. Items are never inserted or removed after set(),
        // so it stays valid.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any other type changes nothing but still emits a snapshot.
                if(labelType == TYPE_VOCATION){
                    onSelectVocation(holder, position);
                }else if(labelType == TYPE_HOBBY){
                    onSelectHobby(holder, position);
                }

                if(labelSubjectDataSubject != null){
                    LabelSubjectData labelSubjectData = new LabelSubjectData();
                    labelSubjectData.curClickTagObj = tagObj;
                    labelSubjectData.selectCount = selectCount;
                    labelSubjectData.totalTagObj = list.size();
                    labelSubjectData.isChanged = isSelectChanged();
                    labelSubjectDataSubject.onNext(labelSubjectData);
                }

            }
        });

    }

    /**
     * Tapping the selected tag clears it. Tapping another tag clears every flag, selects the
     * tapped one and redraws all rows, so at most one stays selected. For example, with tag 2
     * selected, tapping tag 5 leaves only tag 5 flagged and shown.
     */
    private void onSelectVocation(RecyclerView.ViewHolder holder, int position) {
        LabelHolder labelHolder = (LabelHolder) holder;
        TextView labelTextview = labelHolder.labelText;
        final TagObj tagObj = list.get(position);
        boolean isSelect = labelTextview.isSelected();
        if (isSelect) {
            tagObj.iSelect = UN_SELECT;
            labelTextview.setSelected(false);
        } else {
            for (int j = 0; j < list.size( ); j++){
                list.get(j).iSelect = UN_SELECT;
            }
            tagObj.iSelect = SELECT;
            notifyDataSetChanged();
        }

    }

    /**
     * Below the limit, a tap toggles the tag and adjusts selectCount. At the limit, a tap can only
     * deselect; selecting shows a toast and changes nothing. For example, 9 selected plus one tap
     * makes 10; at 10, tapping a selected tag drops the count to 9.
     */
    private void onSelectHobby(RecyclerView.ViewHolder holder, int position) {
        LabelHolder labelHolder = (LabelHolder) holder;
        TextView labelTextview = labelHolder.labelText;
        final TagObj tagObj = list.get(position);
        boolean isSelect = labelTextview.isSelected();
        if (selectCount < MAX_SELECT_COUNT) {
            tagObj.iSelect = isSelect ? UN_SELECT : SELECT;
            labelTextview.setSelected(!isSelect);

            if (isSelect) {
                selectCount--;
            } else {
                selectCount++;
            }

        } else {
            if(isSelect){
                tagObj.iSelect = UN_SELECT;
                labelTextview.setSelected(!isSelect);
                selectCount--;
            }else {
                ToastUtil.showLong(R.string.niko_hobby_must_less10);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Recomputes selectCount and the baseline from the iSelect flags, then emits a snapshot with
     * no clicked tag and isChanged false. For example, flags 1,0,1 on ids 4,7,9 give selectCount 2
     * and a baseline of 4 and 9.
     */
    public void set(List<TagObj> list) {
        this.list = list;
        selectCount = 0;
        originalSelected.clear();

        if(list != null && list.size() > 0){
            for ( int i = 0; i < list.size(); i++ ){
                if(list.get(i).iSelect == SELECT){
                    selectCount ++;
                    originalSelected.add(list.get(i).lTagId);
                }
            }
        }else {
            selectCount = 0 ;
        }

        if(labelSubjectDataSubject != null){
            LabelSubjectData labelSubjectData = new LabelSubjectData();
            labelSubjectData.curClickTagObj = null;
            labelSubjectData.selectCount = selectCount;
            labelSubjectData.totalTagObj = list.size();
            labelSubjectData.isChanged = false;
            labelSubjectDataSubject.onNext(labelSubjectData);
        }
        notifyDataSetChanged();
    }


    static class LabelHolder extends RecyclerView.ViewHolder {

        private TextView labelText;

        public LabelHolder(View itemView) {
            super(itemView);

            labelText =  itemView.findViewById(R.id.label_text);
        }
    }



    /**
     * Builds a new list in display order; it is empty when there are no tags or none are selected.
     */
    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> selectedIds = new ArrayList<>();
        if(list != null && list.size() > 0){
            for ( int i = 0; i < list.size(); i++ ){
                if(list.get(i).iSelect == SELECT){
                    selectedIds.add(list.get(i).lTagId);
                }
            }
        }
        return selectedIds;
    }



    /**
     * A different size means changed; otherwise every baseline id must still be present, which for
     * unique ids means the same set. For example, baseline 4,9 against current 4,7 returns true
     * because 9 is missing; selecting a tag and then deselecting it returns false again.
     */
    private boolean isSelectChanged(){
        ArrayList<Long> newSelected = getSelectedIds();
        if(originalSelected.size() != newSelected.size()){
            return true;
        }

        for(Long old :originalSelected){
            if(!newSelected.contains(old)){
               return true;
            }
        }
        return false;
    }

    /**
     * Copies the ids, so later changes to the caller's list don't touch the baseline; selectCount
     * is left as it is.
     */
    public void updateOriginalSelectedWhenSaveSuccess(ArrayList<Long> selected){
        originalSelected.clear();
        originalSelected.addAll(selected);
    }

    public BehaviorSubject<LabelSubjectData> getLabelSubjectDataSubject() {
        return labelSubjectDataSubject;
    }

    /**
     * Call this before set, so the load snapshot reaches the subscriber.
     */
    public void setLabelSubjectDataSubject(BehaviorSubject<LabelSubjectData> labelSubjectDataSubject) {
        this.labelSubjectDataSubject = labelSubjectDataSubject;
    }
}
