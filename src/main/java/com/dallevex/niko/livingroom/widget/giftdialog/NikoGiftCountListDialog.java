/*
 * Shows a popup list of preset gift quantities above an anchor view and reports the chosen number
 * through OnCountChangedListener. The quantities come live from NikoGiftViewMgr: the baggage list
 * on the baggage tab and the gift list on every other tab. Both the adapter and the height
 * calculation read that list, so show() refreshes the adapter before sizing the window. The "other
 * count" row closes this popup and opens NikoGiftInputCountDialog on the same anchor, and a number
 * typed there goes to the same listener. A count listener must be set before the popup is shown,
 * because both click paths call it without a null check.
 */
package com.dallevex.niko.livingroom.widget.giftdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.R;
import com.dallevex.niko.livingroom.manager.gift.NikoGiftViewMgr;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.SnapPlayRecyclerView;

import java.util.List;

public class NikoGiftCountListDialog {

    private Context mContext;
    private View mRootView;
    private PopupWindow mDialog;
    private SnapPlayRecyclerView mListView;
    LinearLayout lltView;
    private TextView mTvOtherCount;
    private OnCountChangedListener mOnCountChangedListener;
    private CountAdapter mAdapter;
    /**
     * Created on the first "other count" click and reused after that, so it keeps the listener
     * that forwards to mOnCountChangedListener.
     */
    private NikoGiftInputCountDialog mNikoGiftInputCountDialog;
    /**
     * The anchor from the last show(). The input dialog opens on it, and the constructor's dismiss
     * listener sets it back to null.
     */
    private View mViewFrom;

    public NikoGiftCountListDialog(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.niko_gift_count_list_dialog, null);
        mListView = (SnapPlayRecyclerView) mRootView.findViewById(R.id.list_view);
        mListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        lltView = (LinearLayout) mRootView.findViewById(R.id.llt_gift_count_root);
        mTvOtherCount = (TextView) mRootView.findViewById(R.id.tv_other_count);


        setBackground();

        mAdapter = new CountAdapter();
        mListView.setAdapter(mAdapter);

        // Width is fixed at 130dp. The height given here is only a starting value, because show()
        // replaces it from the current list size.
        mDialog = new PopupWindow(mRootView, DensityUtil.dip2px(mContext, 130), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background, so the only visible background is the one that setBackground()
        // puts on the inflated layout.
        mDialog.setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setFocusable(true);
        mDialog.setOutsideTouchable(true);
        mDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only this listener clears the anchor, and setOnDismissListener() replaces it.
                mViewFrom = null;
            }
        });
        mTvOtherCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNikoGiftInputCountDialog == null) {
                    mNikoGiftInputCountDialog = new NikoGiftInputCountDialog(mContext, new NikoGiftInputCountDialog.OnCountListener() {
                        @Override
                        public void onCount(int count) {
                            mOnCountChangedListener.onCountChanged(count);
                        }
                    });
                }
                // The anchor is read before dismiss() on purpose, because dismissing runs the
                // listener that sets mViewFrom to null.
                mNikoGiftInputCountDialog.show(mViewFrom);
                mDialog.dismiss();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list is read again at click time, so the position indexes the same live list
                // the adapter was bound from.
                int count = getNumList().get(position);
                mOnCountChangedListener.onCountChanged(count);
                mDialog.dismiss();
            }
        });

    }

    private List<Integer> getNumList() {
        if ((int) NikoGiftViewMgr.getInstance().getGiftTab().getPropertiesValue() != NikoGiftViewMgr.TAB_BAGGAGE) {
            return NikoGiftViewMgr.getInstance().getSelectedGiftNumList();
        } else {
            return NikoGiftViewMgr.getInstance().getSelectedBaggageNumList();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Replaces the listener installed by the constructor. Once a caller sets its own,
        // mViewFrom is no longer reset on dismiss.
        mDialog.setOnDismissListener(onDismissListener);
    }

    private void setBackground() {
        mTvOtherCount.setTextColor(ResourceUtils.getColor(R.color.common_black));
        lltView.setBackgroundResource(R.drawable.bg_gift_count);
    }

    public void show(View viewFrom) {
        if (!mDialog.isShowing()) {
            // The tab or the selected item may have changed since the last show, so the row count
            // is refreshed before the height is measured.
            mAdapter.notifyDataSetChanged();

            //计算弹窗的位置
            int itemHeight = DensityUtil.dip2px(mContext, 33);
            int paddingHeight = DensityUtil.dip2px(mContext, 9);
            // One 33dp row per quantity, plus one more row's height for the "other count" line,
            // plus 9dp of padding. For example, with values of 33 and 9 pixels and four
            // quantities: 33*4+33+9 = 174.
            double heightPo = itemHeight * getNumList().size() + itemHeight + paddingHeight;
            mDialog.setHeight((int) heightPo);
            int[] location = new int[2];
            viewFrom.getLocationInWindow(location);
            int y = location[1];
            double height = mDialog.getHeight();

            // The popup is raised by its own height plus a fifth of the anchor's height. With a
            // height of 174, an anchor 50 tall whose top is at y=800 gives 800-(174+10) = 616.
            double va = 0.2 * viewFrom.getHeight();
            double h = height + va;

            viewFrom.getLocationInWindow(location);
            // The left edge is placed half the anchor's width left of the anchor's left edge.
            int x = location[0] - viewFrom.getWidth() / 2;

            mViewFrom = viewFrom;

            // With TOP|START gravity, x and y are offsets from the window's top-left corner, which
            // is the same frame that getLocationInWindow uses.
            mDialog.showAtLocation(viewFrom, Gravity.TOP | Gravity.START, x, y - (int) h);
        }
    }


    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setOnCountChangedListener(OnCountChangedListener onCountChangedListener) {
        // This must be set before show(), because item clicks and typed counts call it without
        // checking for null.
        mOnCountChangedListener = onCountChangedListener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    /**
     * Has no list of its own. Every count and label comes from getNumList() at the moment it is
     * needed.
     */
    private class CountAdapter extends RecyclerView.Adapter<CountAdapter.ViewHolder> {
        OnItemClickListener onItemClickListener;

        @Override
        public int getItemCount() {
            return getNumList().size();
        }

        @Override
        @NonNull
        public CountAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gift_count_dialog_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

            viewHolder.tvNumber.setText(String.valueOf(getNumList().get(i)));
            viewHolder.rltRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The click uses the position captured at bind time. Because show() calls
                        // notifyDataSetChanged, the rows are rebound whenever the list is shown
                        // again.
                        onItemClickListener.onItemClick(i);
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvNumber;
            RelativeLayout rltRoot;

            public ViewHolder(View itemView) {
                super(itemView);
                tvNumber = itemView.findViewById(R.id.tv_number);
                rltRoot = itemView.findViewById(R.id.rlt_root);
            }
        }
    }
}
