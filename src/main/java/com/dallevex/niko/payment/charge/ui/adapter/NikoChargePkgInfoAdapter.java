/*
 * Shows charge packages as rows, each with a diamond count and a price button. setDataList
 * replaces the backing items and refreshes the list. onBindViewHolder stores each row's bean in
 * the row view's tag. A tap on the price button hands that row view to the registered
 * OnPayListener, which can get the chosen package back through getTag.
 */
package com.dallevex.niko.payment.charge.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;
import com.dallevex.niko.payment.charge.data.bean.ChargePkgItemBean;

import huya.com.libcommon.view.listener.NoFastClickListener;
import huya.com.libcommon.widget.BaseBindViewHolder;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class NikoChargePkgInfoAdapter extends RecyclerView.Adapter<NikoChargePkgInfoAdapter.ItemViewHolder> {

    /**
     * Holds a copy of the items given to setDataList, not the caller's list, so later changes to
     * that list do not appear until the next setDataList call.
     */
    private List<ChargePkgItemBean> mItemList = new CopyOnWriteArrayList<>();
    private OnPayListener mOnPayListener;

    @Override
    public NikoChargePkgInfoAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(NiMoApplication.getContext());
        View itemView = inflater.inflate(R.layout.niko_item_charge_pkg, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NikoChargePkgInfoAdapter.ItemViewHolder holder, int position) {
        ChargePkgItemBean chargePkgItemBean = mItemList.get(position);
        holder.tvPkgInfo.setText(String.valueOf(chargePkgItemBean.getDiamond()));
        // The wallet_usd string is a format pattern whose slot receives the money value as text,
        // for example 4.99 becomes "4.99". Locale.ENGLISH keeps the formatting the same whatever
        // the device locale is.
        holder.tvPay.setText(String.format(Locale.ENGLISH, NiMoApplication.getContext().getString(R.string.wallet_usd), String.valueOf(chargePkgItemBean.getMoney())));
        // The pay listener reads this tag back, because the holder passes it the row view rather
        // than a position.
        holder.itemView.setTag(chargePkgItemBean);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public void setDataList(List<ChargePkgItemBean> list) {
        // A null or empty list is ignored and the previous rows stay on screen, so this method
        // cannot clear the adapter.
        if (null != list && list.size() > 0) {
            mItemList.clear();
            mItemList.addAll(list);
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder extends BaseBindViewHolder {

        @BindView(R.id.tv_pkg_info)
        TextView tvPkgInfo;

        @BindView(R.id.tv_pay)
        TextView tvPay;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Set once per holder, the click handler reads mOnPayListener at click time, so a
            // listener set after rows exist still takes effect.
            tvPay.setOnClickListener(new NoFastClickListener() {
                @Override
                protected void onNoFastClick(View view) {
                    if (null != mOnPayListener) {
                        mOnPayListener.onPayClick(itemView);
                    }
                }
            });
        }
    }

    public interface OnPayListener {
        void onPayClick(View view);

    }

    /**
     * While this is null, taps on the pay button do nothing.
     */
    public void setOnPayListener(OnPayListener onPayListener) {
        this.mOnPayListener = onPayListener;
    }

}
