/*
 * Binds the self-introduction row of the nearby-person list for beans of type 4 whose annex is a
 * NearbyUserAttaIntro. It shows the annex's content text and sends panel clicks to
 * onIntroduceClick.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.Show.NearbyUserAttaIntro;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import java.util.List;

public class NearIntroduceDelegate extends BaseNearDelegate {

    public NearIntroduceDelegate(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean nearPersonBean, int position) {
        return nearPersonBean.getType() == 4;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // mChildView is assigned before the base call and mRootView read after it; the holder
        // wraps the root, not this inflated child.
        mChildView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_near_person_item_introduce, parent, false);
        super.onCreateViewHolder(parent);
        return new ItemViewHolder(mRootView);
    }

    @Override
    protected void onBindViewHolder(NearPersonBean nearPersonlist, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        super.onBindViewHolder(nearPersonlist, position, holder, payloads);
        // The base bind runs even when this guard returns, so a mismatched annex still shows the
        // shared frame with no introduction text or click handler set.
        if (!(holder instanceof ItemViewHolder && nearPersonlist.getAnnexObject() instanceof NearbyUserAttaIntro)) return;
        NearbyUserAttaIntro introInfo = (NearbyUserAttaIntro) nearPersonlist.getAnnexObject();
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.mTvIntroduce.setText(introInfo.getSContent());
        // The click reports the position given to this bind together with the bean.
        itemViewHolder.mLLIntroducePanel.setOnClickListener(view -> {
            if (null != mListener) mListener.onIntroduceClick(position, nearPersonlist);
        });
    }

    public class ItemViewHolder extends BaseNearViewHolder {

        @BindView(R.id.tv_near_introduce_info)
        public TextView mTvIntroduce;
        @BindView(R.id.ll_introduce_panel)
        public LinearLayout mLLIntroducePanel;

        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
