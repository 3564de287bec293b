/*
 * Handles nearby-list entries whose attached moment has type 1 and shows them as text. Type
 * matching defers to the base delegate first. Creation inflates the text layout into mChildView
 * before the base step and wraps mRootView. Binding runs the base bind, then fills the text and
 * wires a tap on the text panel to onMomentTextClick.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.duowan.Show.NearbyUserAttaMoment;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NearPersonBean;

import huya.com.libcommon.CommonApplication;

import java.util.List;

public class NearMomentTextDelegate extends NearMomentDelegate {

    public NearMomentTextDelegate(BaseNearDelegate.OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    protected boolean isForViewType(NearPersonBean item, int position) {
        if (! super.isForViewType(item, position)) {
            return false;
        }

        if (item.getAnnexObject() instanceof NearbyUserAttaMoment) {
            NearbyUserAttaMoment momentBean = (NearbyUserAttaMoment) item.getAnnexObject();
            // moment type 1 is a text moment
            return momentBean.getIMomType() == 1;
        }
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // As in the picture delegate, mChildView must be set before the base onCreateViewHolder
        // call, and the returned holder wraps mRootView.
        mChildView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.niko_near_person_item_moment_text, viewGroup, false);
        super.onCreateViewHolder(viewGroup);
        return new ItemViewHolder(mRootView);
    }

    @Override
    protected void onBindViewHolder(NearPersonBean item, int position, RecyclerView.ViewHolder viewHolder,
                                    List<Object> payloads) {
        super.onBindViewHolder(item, position, viewHolder, payloads);

        if (! (viewHolder instanceof ItemViewHolder)) {
            return;
        }

        if (item.getAnnexObject() instanceof NearbyUserAttaMoment) {
            NearbyUserAttaMoment momentBean = (NearbyUserAttaMoment) item.getAnnexObject();
            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // The shown text is the post-text string resource, then an optional tag taken from the
            // first keyword only, then the moment content. With keyword "music" and content "hi"
            // it becomes the resource text followed by "# music hi"; with no keywords the tag
            // stays empty.
            String postText = CommonApplication.getContext().getString(R.string.niko_nearby_post_text);
            String tag = "";
            if (momentBean.vKeyword.size() > 0) {
                tag = "# " + momentBean.vKeyword.get(0) + " ";
            }
            holder.mTvMomentText.setText(postText + tag + momentBean.getSContent());

            // Only taps on the text panel are reported, with the position and item captured at
            // this bind; if no listener was given, the tap does nothing.
            holder.mRlTextPanel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onMomentTextClick(position, item);
                }
            });
        }
    }

    public class ItemViewHolder extends BaseNearDelegate.BaseNearViewHolder {
        @BindView(R.id.rl_text_panel)
        public RelativeLayout mRlTextPanel;
        @BindView(R.id.tv_near_moment_text)
        public TextView mTvMomentText;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
