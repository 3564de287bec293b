/*
 * Binds a column header row from a NikoRoomColumnTarsBean. The title is chosen for the current app
 * language id, and the trailing arrow shows only when NikoRoomColumnTarsBean.isDefineJumpType
 * accepts the column's sJumpType. Taps go to the shared listener, which reads the bean from the
 * item view tag.
 */
package com.dallevex.niko.homepage.ui.adapter.binder;

import android.view.View;

import androidx.annotation.NonNull;

import butterknife.internal.DebouncingOnClickListener;

import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NikoRoomColumnTarsBean;
import com.dallevex.niko.im.adapter.binder.BaseItemViewBinder;
import com.dallevex.niko.usersystem.UserRegionLanguageMgr;

public class NikoTitleBinder extends BaseItemViewBinder<NikoRoomColumnTarsBean> {
    private DebouncingOnClickListener mListener;

    public NikoTitleBinder(DebouncingOnClickListener listener) {
        mListener = listener;
    }


    @Override
    protected void onBindView(@NonNull ViewHolder holder, NikoRoomColumnTarsBean item, int position) {
        // Both branches set the arrow's visibility explicitly, so a recycled row never keeps the
        // arrow from a previous column.
        if (NikoRoomColumnTarsBean.isDefineJumpType(item.mRecommendColumnInfo.sJumpType)) {
            holder.findView(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_arrow).setVisibility(View.GONE);

        }
        holder.setText(R.id.tv_title, item.getTitleValueByLcid(UserRegionLanguageMgr.getAppLanguageId()));
        // 设置外层点击事件
        holder.itemView.setTag(item);
        // Listener is the one passed to the constructor; it tells rows apart only through the tag
        // set just above.
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.niko_item_common_column_title;
    }
}
