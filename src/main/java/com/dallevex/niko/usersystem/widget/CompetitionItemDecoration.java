/*
 * Draws date group headers over a RecyclerView of competition items, taking group names from a
 * GroupCallback. The band above adapter position p shows the callback's name for p-1, so the
 * callback is read one position behind. getItemOffsets reserves a 33dp band above position 1, and
 * above each position from 2 to itemCount-2 whose group differs from the one before it; items in
 * the same group get a 1dp gap. Position 0 and the last position get no space. onDrawOver paints a
 * band and its centered text for the same items. The callback must be set before layout, and
 * adapters with fewer than three items are left undecorated.
 */
package com.dallevex.niko.usersystem.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class CompetitionItemDecoration extends RecyclerView.ItemDecoration{
    private static final String TAG = "CompetitionItemDecoration";
    private Paint mPaint;
    private Rect mBounds;
    //分组交界部分的高度(日期高度)
    private int mDividerHeight;
    //屏幕宽度，用于居中绘制分组日期
    private int mTextPaddingLeft;
    //分割线1dp的高度
    private int mDivider;
    private int mBackgroundColor;
    private int mTextColor;
    private int mTextColorToday;
    private int mDividerColor;
    private GroupCallback mGroupCallback;

    public CompetitionItemDecoration() {
        mPaint = new Paint();
        mBounds = new Rect();
        // All sizes are turned into pixels once, here, from the application context.
        mDividerHeight = DensityUtil.dip2px(NiMoApplication.getContext(),33);
        mTextPaddingLeft = DensityUtil.getDisplayWidth(NiMoApplication.getContext());
        mDivider = DensityUtil.dip2px(NiMoApplication.getContext(),1);

        mBackgroundColor = ResourceUtils.getColor(R.color.competition_item_line);
        mTextColorToday = ResourceUtils.getColor(R.color.competition_item_today);
        mTextColor = ResourceUtils.getColor(R.color.competition_item_date);
        mDividerColor = ResourceUtils.getColor(R.color.competition_item_line);
    }

    public void setmGroupCallback(GroupCallback mGroupCallback) {
        this.mGroupCallback = mGroupCallback;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * draw item in bounds !
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if(parent.getLayoutManager() == null){
            return;
        }
        // Positions 0 and itemCount-1 are never decorated, so fewer than three items leaves
        // nothing to decorate.
        int itemCount=parent.getAdapter().getItemCount();
        if(itemCount<3){
            return;
        }

        // save and restore bracket the clip, so bands pinned at the top can't bleed outside the
        // padded area or into later drawing.
        c.save();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // this will clip all drawings to the children view
        c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(view);
            // Position 1 always gets a band, because it is the first position that has a group.
            if (position == 1){
                //item1特殊处理，在Decoratio的矩形区域画日期。
                drawGroup(c, parent, view, position-1);
            }else if(position>1 && position<=itemCount-2){
                //当position不等于1的时候，只有前一个日期不等于当前日期的时候才画一个新的日期。
                if (i == 0 || !mGroupCallback.getGroupName(position-1).equals(mGroupCallback.getGroupName(position-2))) {
                    drawGroup(c, parent, view, position-1);
                }
            }
        }
        c.restore();
    }

    /**
     * 绘制一个分割线
     * @param c
     * @param parent
     * @param view
     */
    private void drawLine(Canvas c, RecyclerView parent, View view){
        // Draws a 1dp line along the top of the view's decorated bounds, shifted by translationY
        // and kept below the top padding.
        parent.getDecoratedBoundsWithMargins(view, mBounds);
        final int top = Math.max(mBounds.top + Math.round(ViewCompat.getTranslationY(view)), parent.getPaddingTop());
        final int bottom = top + mDivider;
        mPaint.setColor(mDividerColor);
        c.drawRect(mBounds.left, top, mBounds.right, bottom, mPaint);
    }

    /**
     * 绘制一个日期对应上面的分割线
     * @param c
     * @param parent
     * @param view
     * @param position
     */
    private void drawGroup(Canvas c, RecyclerView parent, View view, int position) {
        // mBounds first holds the item's decorated bounds, and translationY is added so the band
        // follows item animations.
        parent.getDecoratedBoundsWithMargins(view, mBounds);
        final int val = Math.round(ViewCompat.getTranslationY(view));
        // Clamping to the top padding is what makes the band stick to the top once its item
        // scrolls partly out of view.
        int top = Math.max(mBounds.top + val, parent.getPaddingTop());
        int bottom = top + mDividerHeight;

        int itemCount = parent.getAdapter().getItemCount();
        //处理滑动到倒数第二个的时候，不在解析分割线了。
        if(bottom > mBounds.bottom && position+1<itemCount && !mGroupCallback.getGroupName(position+1).equals(mGroupCallback.getGroupName(position))) {
            bottom = mBounds.bottom;
            top = bottom - mDividerHeight;
        }

        mPaint.setColor(mBackgroundColor);
        c.drawRect(mBounds.left, top, mBounds.right, bottom, mPaint);
        String text = mGroupCallback.getGroupName(position);
        // mBounds is reused here for the text size, which overwrites the item bounds. The band's
        // rectangle therefore has to be drawn before this line.
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        mPaint.setTextSize(DensityUtil.sp2px(NiMoApplication.getContext(),12));
        // Only text that exactly equals the today string gets the highlight color.
        mPaint.setColor(ResourceUtils.getString(R.string.today).equals(text) ? mTextColorToday : mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // x is half the display width, so the text is centered on the screen rather than on the
        // parent. The baseline sits half the spare height above the band's bottom. Example: a 33px
        // band with 9px-tall text puts the baseline at bottom minus 12.
        c.drawText(text, mTextPaddingLeft/2, bottom - (mDividerHeight - mBounds.height()) / 2, mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemCount=parent.getAdapter().getItemCount();
        if(itemCount<3){
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == 1){
            outRect.set(0, mDividerHeight, 0, 0);
        }else{
            if(position>1 && position<=itemCount-2){
                // An item in the same group as the one before it gets only the 1dp divider; a new
                // group gets the full band, for example groups A, A, B give 1dp above the second A
                // and 33dp above B.
                outRect.set(0, mGroupCallback.getGroupName(position-1).equals(mGroupCallback.getGroupName(position-2))?mDivider:mDividerHeight, 0, 0);
            }else{
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * 通过接口动态分组
     */
    public interface GroupCallback {
        /**
         * 返回当前position 分组名称
         */
        String getGroupName(int position);
    }
}
