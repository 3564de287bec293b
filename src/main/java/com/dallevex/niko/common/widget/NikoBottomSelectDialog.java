/*
 * A bottom-anchored dialog fragment with an optional title and a list of rows whose count, layout
 * and content come from setters. onCreateView pins the window to the bottom at full width.
 * onViewCreated binds the views, applies the title settings once and attaches an adapter. The
 * adapter inflates mItemLayoutId for each row and passes it to the OnBindItemViewListener. The
 * setters should be called before the view is created, since nothing refreshes the adapter or
 * title afterwards. The cancel view dismisses the dialog.
 */
package com.dallevex.niko.common.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FixedDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallevex.niko.R;

public class NikoBottomSelectDialog extends FixedDialogFragment {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.v_recycler)
    RecyclerView mRecyclerView;

    /**
     * 0 means the title text from the layout is kept.
     */
    private int mTitleStrResId = 0;
    private boolean isDismissTitle;
    private int mItemCount;
    private int mItemLayoutId;
    private OnBindItemViewListener mBindItemViewListener;

    public static NikoBottomSelectDialog newInstance() {
        Bundle args = new Bundle();
        NikoBottomSelectDialog fragment = new NikoBottomSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style is set in onCreate, before the dialog and its window exist.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is positioned at the bottom and made full width before the content is
        // inflated.
        Window window = getDialog().getWindow();//获得dialog的window窗口
        WindowManager.LayoutParams params = window.getAttributes();//获得窗口参数
        params.gravity = Gravity.BOTTOM;//设置对话框置底显示
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置对话框宽度
        window.setAttributes(params);//设置生效

        return inflater.inflate(R.layout.niko_dialog_bottom_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (mTitleStrResId != 0) {
            mTvTitle.setText(mTitleStrResId);
        }

        // Hiding applies after any title text is set, so a hidden title stays hidden even when a
        // resource id was given.
        if (isDismissTitle) {
            mTvTitle.setVisibility(View.GONE);
        }

        mRecyclerView.setAdapter(new BottomSelectAdapter());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every row except the first gets a top gap of the dp1 dimension, which acts as a divider.
        // Three rows produce two gaps.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.dp1);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width and height are applied again on each start, so the window spans the screen width
        // and sizes to its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The cancel view is wired to this method through the binding class.
     */
    @OnClick(R.id.tv_cancel)
    @Override
    public void dismiss() {
        super.dismiss();
    }


    public void setTitle(@StringRes int titleStrResId) {
        mTitleStrResId = titleStrResId;
    }

    public void setDismissTitle(boolean dismissTitle) {
        isDismissTitle = dismissTitle;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    public void setOnBindItemViewListener(OnBindItemViewListener bindItemViewListener) {
        mBindItemViewListener = bindItemViewListener;
    }

    public interface OnBindItemViewListener {
        /**
         * Receives the inflated row view and its index, from 0 to the item count minus 1.
         */
        void OnBindItemView(View view, int position);
    }

    private class BottomSelectAdapter extends RecyclerView.Adapter<NikoBottomSelectDialog.BottomSelectViewHolder> {

        @NonNull
        @Override
        public NikoBottomSelectDialog.BottomSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NikoBottomSelectDialog.BottomSelectViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NikoBottomSelectDialog.BottomSelectViewHolder holder, int position) {
            // With no listener set, rows are shown exactly as inflated.
            if (mBindItemViewListener != null) {
                mBindItemViewListener.OnBindItemView(holder.itemView, position);
            }
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }
    }

    private class BottomSelectViewHolder extends RecyclerView.ViewHolder {

        public BottomSelectViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
