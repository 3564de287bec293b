/*
 * Draws a pill-shaped track behind its horizontal children and a highlight that slides from the
 * old selected child to the new one. Each child without its own click listener selects itself by
 * index through setCurrItem. setCurrItem swaps the selected states, notifies the listener and
 * starts a 200 ms animator. The animator only writes mFraction; calculateBounds, called from
 * onDraw, reads it to blend the highlight edges and text colors. computeScroll keeps invalidating
 * while oldSelected differs from currSelected, and the animation end listener makes them equal
 * again, which stops the redraws and snaps the highlight to the child's exact bounds.
 */
package com.dallevex.niko.livingroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallevex.niko.R;

public class SwitchLayout extends LinearLayout  implements View.OnClickListener {

    /**
     * Index of the selected child, 0 until setCurrItem changes it; oldSelected differs from it
     * only while a slide is running.
     */
    private int currSelected;

    private int mSelectedTextColor =-1;
    private int mTextColor = 0xFFFFC2C8;
    private int oldSelected;
    private GradientDrawable mSelectedDrawable;
    private GradientDrawable mBackground;
    private ArgbEvaluator mArgbEvaluator;
    private IntEvaluator mEvaluator;

    private ValueAnimator mAnimator;
    private float mFraction;

    public SwitchLayout(Context context) {
        this(context,null);
    }

    public SwitchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }
    private void init(){
        // A ViewGroup skips onDraw unless this flag is cleared, and onDraw is where the track and
        // highlight are painted.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp2);
        setPadding(padding,padding,padding,padding);
        mSelectedDrawable = new GradientDrawable();
        // The highlight border is half the padding wide; setColor removes it.
        mSelectedDrawable.setStroke(padding/2, 0xFFFFA5AE);
        mSelectedDrawable.setColor(0xFFFF5364);

        mBackground = new GradientDrawable();
        mBackground.setColor(0xFFC2404D);

        // Applies the default text colors, which also creates the ArgbEvaluator when they differ.
        setTextColor(mSelectedTextColor,mTextColor);

    }

    public void setColor(int selectedColor,int backgroundColor){
        mSelectedDrawable.setColor(selectedColor);
        mSelectedDrawable.setStroke(0, 0);
        mBackground.setColor(backgroundColor);
        invalidate();
    }

    public void setTextColor(int selected,int unSelected){
        mSelectedTextColor = selected;
        mTextColor = unSelected;
        // With equal colors no evaluator is created, and calculateBounds leaves the text colors
        // alone; an evaluator created earlier is kept.
        if (mSelectedTextColor != mTextColor) {
            mArgbEvaluator = new ArgbEvaluator();
        }
        invalidate();
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children that already handle clicks keep their own listener, so tapping them never
        // changes the selection.
        if (!child.hasOnClickListeners()){
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrItem(indexOfChild(v));
    }

    public void setCurrItem(int curr){
        // A negative index, such as indexOfChild returns for a view outside this layout, is
        // ignored, as is reselecting the current child.
        if (curr < 0) return;
        if (curr != currSelected){
            if (mAnimator != null){
                mAnimator.cancel();
            }
            this.oldSelected = this.currSelected;
            this.currSelected = curr;
            // Selected states are swapped before the listener runs, so the listener already sees
            // the new child selected.
            getChildAt(oldSelected).setSelected(false);
            getChildAt(currSelected).setSelected(true);
            if (onCheckedChangedListener != null){
                onCheckedChangedListener.onCheckedChanged(SwitchLayout.this,oldSelected,currSelected);
            }
            startAnimator();
            invalidate();
        }
    }

    private void startAnimator(){
        if (mAnimator == null){
            mEvaluator = new IntEvaluator();
            // Created once on first use; only its animated fraction from 0 to 1 is read, never the
            // 1 to 100 values.
            mAnimator = ValueAnimator.ofInt(1, 100);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(animation -> mFraction = animation.getAnimatedFraction());
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    oldSelected = currSelected;
                    invalidate();
                }
            });
        }
        mAnimator.cancel();
        mAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A radius of half the height makes the track a pill.
        mBackground.setCornerRadius(getMeasuredHeight()/2);
        mBackground.setBounds(0,0,getWidth(),getHeight());
        // Marks the current child selected after layout, which covers the initial index 0 that
        // setCurrItem never set.
        View child = getChildAt(currSelected);
        if (child != null){
            child.setSelected(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBackground.draw(canvas);
        calculateBounds();
        mSelectedDrawable.draw(canvas);
        // Track and highlight are painted before the children are drawn, so the children appear on
        // top.
        super.onDraw(canvas);
    }

    private void calculateBounds(){
        if (oldSelected != currSelected){
            View oldView = getChildAt(oldSelected);
            View currView = getChildAt(currSelected);
            // Edges blend linearly from the old child to the new one: at fraction 0.5, with an old
            // left of 0 and a new left of 100, the left edge is 50; top and bottom follow the new
            // child.
            int left =  mEvaluator.evaluate(mFraction, oldView.getLeft(), currView.getLeft());
            int top = currView.getTop();
            int right = mEvaluator.evaluate(mFraction, oldView.getRight(), currView.getRight());
            int bottom = currView.getBottom();
            mSelectedDrawable.setBounds(left,top,right,bottom);
            if (mArgbEvaluator == null){
                return;
            }
            // The old child fades from the selected text color to the plain one, while the new
            // child does the reverse.
            if (oldView instanceof TextView){
                ((TextView)oldView).setTextColor((Integer) mArgbEvaluator.evaluate(mFraction,mSelectedTextColor, mTextColor));
            }
            if (currView instanceof TextView){
                ((TextView)currView).setTextColor((Integer) mArgbEvaluator.evaluate(mFraction,mTextColor, mSelectedTextColor));
            }
        }else{
            // At rest the highlight fits the current child with a half-height radius; the radius
            // is set only here, never while sliding, and this step is skipped if the index is past
            // the last child.
            if(getChildCount() > currSelected){
                View currView = getChildAt(currSelected);
                mSelectedDrawable.setCornerRadius(currView.getHeight()/2 );
                mSelectedDrawable.setBounds(currView.getLeft(), currView.getTop(), currView.getRight(), currView.getBottom());

            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps requesting frames while a slide runs, so onDraw picks up each new mFraction.
        if (oldSelected != currSelected){
           invalidate();
        }
    }

    public interface OnCheckedChangedListener{
        void onCheckedChanged(View view, int oldCheckPosition, int newCheckPosition);
    }
    /**
     * Called from setCurrItem with the previous and new index on every change.
     */
    protected OnCheckedChangedListener onCheckedChangedListener;

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }
}
