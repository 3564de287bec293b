/*
 * RecyclerView adapter for IM conversation sessions. It inflates im_item_conversation through
 * ViewHolderBuilder and delegates binding to ViewHolderBinder. Clicks and long clicks are
 * forwarded to the base adapter's listeners together with the session and its position. A divider
 * is drawn under every row except the last, and a flag turns dividers off altogether.
 */
package com.dallevex.niko.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallevex.niko.R;
import com.dallevex.niko.im.biz.ui.ViewHolderBinder;
import com.dallevex.niko.im.biz.ui.ViewHolderBuilder;
import com.dallevex.niko.im.biz.ui.ViewHolderContainer;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.usersystem.adapter.base.BaseRcvAdapter;

public class ConversationAdapter extends BaseRcvAdapter<IImModel.MsgSession, ViewHolderContainer.IMConversationHolder> {

    /**
     * Dividers are on until setShowDivider(false) is called.
     */
    private boolean mIsShowDivider = true;

    @Override
    public ViewHolderContainer.IMConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderBuilder.createIMConversionHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.im_item_conversation, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(ViewHolderContainer.IMConversationHolder holder, final int position) {
        ViewHolderBinder.bindIMConversation(holder, mDataList.get(position), showDivider(position));
        // Listeners are set again on each bind and look up mDataList at the moment of the click,
        // using the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, mDataList.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mItemLongClickListener != null) {
                    // The listener's result is returned, so true consumes the long click; with no
                    // listener the click is not consumed.
                    return mItemLongClickListener.onItemLongClick(view, mDataList.get(position), position);
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private boolean showDivider(int position) {
        // With 5 items, positions 0–3 get a divider and position 4 does not; when the flag is
        // false, no row gets one.
        return mIsShowDivider && position != getItemCount() - 1;
    }

    /**
     * No notify call is made here, so the change shows only on rows bound afterwards.
     */
    public void setShowDivider(boolean isShowDivider) {
        this.mIsShowDivider = isShowDivider;
    }
}
