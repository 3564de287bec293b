/*
 * Backs a RecyclerView with a list of MomentInfoMore items and hands view creation, binding,
 * view-type choice and recycling to an AdapterDelegatesManager, always passing the item at the
 * given position. Callers register delegates through addDelegate before rows are shown, then
 * replace, append, prepend or remove items, each of which refreshes the whole list. Field updates
 * for share count, praise, follow, comment count and image reload change items in place and notify
 * with integer payloads (1 for follow state, 2 for counts, 3 for images) so delegates can rebind
 * part of a row. The adapter owns the list, and getDataList hands out that same list.
 */
package com.dallevex.niko.dynamic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.MomentInfoMore;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegatesManager;
import com.dallevex.niko.dynamic.manager.NikoDynamicHelper;

import java.util.ArrayList;
import java.util.List;

public class NikoDelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the registered delegates; view type, holder creation and binding for each row are all
     * decided here from the item object.
     */
    private AdapterDelegatesManager<Object> mDelegatesManager;
    /**
     * Created once in the constructor and only cleared or edited afterwards, so every method works
     * on the same list instance.
     */
    private List<MomentInfoMore> mDataList;

    public NikoDelegateAdapter() {
        mDelegatesManager = new AdapterDelegatesManager<Object>();
        mDataList = new ArrayList<>();
    }

    public AdapterDelegatesManager<Object> addDelegate(AdapterDelegate<Object> delegate) {
        return this.mDelegatesManager.addDelegate(delegate);
    }

    /**
     * Null clears the list, leaving zero rows, rather than keeping the old contents.
     */
    public void updateData(List<MomentInfoMore> list) {
        this.mDataList.clear();
        if (list != null) {
            this.mDataList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    public void appedData(List<MomentInfoMore> list) {
        this.mDataList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * When the list holds exactly one entry whose momentInfo is null, that entry is dropped first:
     * [entry without momentInfo] plus X gives [X], while [A, B] plus X gives [X, A, B].
     */
    public void addFirstData(MomentInfoMore momentInfo) {
        if (mDataList != null && mDataList.size() == 1 && mDataList.get(0).momentInfo == null) {
            mDataList.remove(0);
        }
        this.mDataList.add(0, momentInfo);
        this.notifyDataSetChanged();
    }

    /**
     * pos must lie in 0..size-1, otherwise List.remove throws IndexOutOfBoundsException.
     */
    public void removeData(int pos) {
        this.mDataList.remove(pos);
        this.notifyDataSetChanged();
    }

    /**
     * Every item with a matching lMomId gets comcount narrowed to int in iShareCount and its own
     * payload-2 notification; the loop does not stop at the first match.
     */
    public void updateData(long momId, long comcount){
        if (mDataList != null && mDataList.size()>0){
            for (int i=0; i < mDataList.size(); i++){
                MomentInfoMore info = mDataList.get(i);
                if (info!=null && info.momentInfo != null && info.momentInfo.lMomId == momId ){
                    info.momentInfo.iShareCount = (int)comcount;
                    notifyItemChanged(i, 2);
                }
            }
        }
    }

    /**
     * Only the first item NikoDynamicHelper treats as the same moment is changed; the break ends
     * the search even for an update type that copies no field.
     */
    public void updateData(NikoDynamicHelper.DynamicItemUpdateModel item) {
        MomentInfoMore targetInfo = item.momentInfoMore;
        NikoDynamicHelper.UpdateType udateType = item.udateType;
        if (mDataList != null && mDataList.size()>0){
            for (int i=0; i < mDataList.size(); i++){
                MomentInfoMore info = mDataList.get(i);
                if (NikoDynamicHelper.getInstance().isMomentEquals(targetInfo, info) ){
                    if (udateType == NikoDynamicHelper.UpdateType.PRAISE){
                        info.momentInfo.iOpt = targetInfo.momentInfo.iOpt;
                        info.momentInfo.iFavorCount = targetInfo.momentInfo.iFavorCount;
                        notifyItemChanged(i, 2);
                    } else if (udateType == NikoDynamicHelper.UpdateType.FOLLOW) {
                        info.isAttent = targetInfo.isAttent;
                        notifyItemChanged(i, 1);
                    } else if (udateType == NikoDynamicHelper.UpdateType.COMMENT_COUNT) {
                        info.momentInfo.iCommentCount = targetInfo.momentInfo.iCommentCount;
                        notifyItemChanged(i, 2);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Payload 3 across all rows lets delegates redraw images without a full rebind.
     */
    public void reloadImage(){
        if(mDataList != null && !mDataList.isEmpty()){
            notifyItemRangeChanged(0,mDataList.size(), 3);
        }
    }

    /**
     * Sets isAttent to 1 or 0 on every item by that user, then notifies the whole range with
     * payload 1 even if nothing matched.
     */
    public void onFollow(long UID, boolean isFollow) {
        if (mDataList != null && mDataList.size() > 0){
            LogUtils.d("onFollow mDataList="+mDataList.size());
            for (int i = 0; i < mDataList.size(); i++){
                MomentInfoMore momentInfo = mDataList.get(i);
                if (momentInfo.momentInfo != null && momentInfo.momentInfo.lUid == UID){
                    momentInfo.isAttent = isFollow?1:0;
                    LogUtils.d("onFollow name="+momentInfo.momentInfo.userInfo.sNickName+" lUid="+UID+" pos="+i);
                }
            }
            notifyItemRangeChanged(0, mDataList.size(),1);
        }
    }

    /**
     * Removes every item with the same lMomId; the i-- makes the element shifted into index i get
     * checked next, e.g. with [A, A, B] both A entries go.
     */
    public void removeItem(MomentInfoMore momentInfoMore) {
        if (momentInfoMore == null || momentInfoMore.momentInfo==null){
            return;
        }
        if (mDataList != null && mDataList.size()>0){
            for (int i = 0 ; i< mDataList.size(); i++){
                if (mDataList.get(i).momentInfo != null && mDataList.get(i).momentInfo.lMomId == momentInfoMore.momentInfo.lMomId){
                    removeData(i);
                    i--;
                }
            }
        }
    }

    /**
     * Same removal rule as the overload above, keyed directly by moment id.
     */
    public void removeItem(long momid) {
        if (mDataList != null && mDataList.size()>0){
            for (int i = 0 ; i< mDataList.size(); i++){
                if (mDataList.get(i).momentInfo != null && mDataList.get(i).momentInfo.lMomId == momid){
                    removeData(i);
                    i--;
                }
            }
        }
    }

    /**
     * Returns the live backing list; changes made through it are not notified to the RecyclerView.
     */
    public List<MomentInfoMore> getDataList(){
        return this.mDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    /**
     * RecyclerView passes an empty payloads list when a full bind is needed, so delegates must
     * handle both cases.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mDataList.get(position), position, holder);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegatesManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mDelegatesManager.onViewRecycled(holder);
    }

}
