/*
 * Binds the social-account row of the nearby-person list for beans of type 3 whose annex is a
 * NearbyUserAttaAccount. The row frame comes from BaseNearDelegate: the account layout is handed
 * over through mChildView, and the holder wraps the base's mRootView. Binding runs the base bind
 * first, then shows one icon per listed account type and sends panel clicks to onAccountClick.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.Show.NearbyUserAccountItem;
import com.duowan.Show.NearbyUserAttaAccount;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import java.util.List;

public class NearAccountDelegate extends BaseNearDelegate {

    public NearAccountDelegate(OnItemClickListener listener) {
        super(listener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean nearPersonBean, int position) {
        return nearPersonBean.getType() == 3;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        // mChildView must be set before the base call, and mRootView read only after it, so these
        // three steps must stay in this order.
        mChildView = LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_near_person_item_account, parent, false);
        super.onCreateViewHolder(parent);
        return new ItemViewHolder(mRootView);
    }

    @Override
    protected void onBindViewHolder(NearPersonBean nearPersonlist, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        super.onBindViewHolder(nearPersonlist, position, holder, payloads);
        // The base bind has already run, so a mismatched holder or annex still gets the shared
        // frame but no account content.
        if (!(holder instanceof ItemViewHolder && nearPersonlist.getAnnexObject() instanceof NearbyUserAttaAccount)) return;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The lambda reports the position passed to this bind along with the bean.
        itemViewHolder.mLLAccountPanel.setOnClickListener(view -> {
            if (null != mListener) mListener.onAccountClick(position, nearPersonlist);
        });

        // show support
        itemViewHolder.mIVFacebook.setVisibility(View.GONE);
        itemViewHolder.mIVInstagram.setVisibility(View.GONE);
        itemViewHolder.mIVTwitter.setVisibility(View.GONE);
        itemViewHolder.mIVWhatsApp.setVisibility(View.GONE);

        NearbyUserAttaAccount account = ((NearbyUserAttaAccount) nearPersonlist.getAnnexObject());
        if (null != account && null != account.vAccount) {
            for (NearbyUserAccountItem nbr : account.vAccount) {
                switch (nbr.iType) {
                    case 1:
                        itemViewHolder.mIVFacebook.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        itemViewHolder.mIVInstagram.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        itemViewHolder.mIVTwitter.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        itemViewHolder.mIVWhatsApp.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

    }

    public class ItemViewHolder extends BaseNearViewHolder {
        @BindView(R.id.ll_account_panel)
        public LinearLayout mLLAccountPanel;
        @BindView(R.id.iv_share_facebook)
        public ImageView mIVFacebook;
        @BindView(R.id.iv_share_instagram)
        public ImageView mIVInstagram;
        @BindView(R.id.iv_share_twitter)
        public ImageView mIVTwitter;
        @BindView(R.id.iv_share_whatsapp)
        public ImageView mIVWhatsApp;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
