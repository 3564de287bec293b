/*
 * A vertical RecyclerView that works as a picker. Its own layout manager and snap helper settle
 * each fling on the item nearest the middle, and when scrolling stops that item's adapter position
 * is stored and passed to the listener. onLayout pads the top and bottom by half the leftover
 * height so the first and last items can also reach the middle. moveToPosition sets the selection
 * silently and scrolls after pending layout.
 */
package huya.com.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical picker wheel: the item in the middle is the one selected. Scrolling snaps an item to
 * the middle and then reports its position; padding lets the first and last items reach it.
 */
public class WheelRecyclerView extends RecyclerView {

    public interface OnScrollSelectListener {
        void OnScrollSelected(int position);
    }

    /**
     * Kept so the snap helper and moveToPosition use the same manager the view lays out with.
     */
    private final LinearLayoutManager mLayoutManager;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private OnScrollSelectListener mListener;
    /**
     * The last reported or moved-to position; NO_POSITION until the first one.
     */
    private int mSelected = NO_POSITION;

    public WheelRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public WheelRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(mLayoutManager);
        // Lets items draw into the top and bottom padding, which onLayout sizes so the end items
        // can reach the middle.
        setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Waits for IDLE, after the fling and the snap have both ended, so only the item
                // that finally rests in the middle is reported.
                if (newState == SCROLL_STATE_IDLE) {
                    View center = mSnapHelper.findSnapView(mLayoutManager);
                    if (center != null) {
                        select(getChildAdapterPosition(center));
                    }
                }
            }
        });
    }

    public void setOnScrollSelectedListener(OnScrollSelectListener listener) {
        mListener = listener;
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    private void select(int position) {
        // Skips NO_POSITION and a repeat of the current selection, so a scroll that ends on the
        // same item stays silent.
        if (position != NO_POSITION && position != mSelected) {
            mSelected = position;
            if (mListener != null) {
                mListener.OnScrollSelected(position);
            }
        }
    }

    /** Puts the item in the middle without telling the listener. */
    public void moveToPosition(final int position) {
        // Set now so a later scroll that settles on this same item isn't reported as a new
        // selection.
        mSelected = position;
        // Posted so the scroll runs after pending layout, once the padding is set; offset 0 puts
        // the item at the padded top edge, which is the middle.
        post(new Runnable() {
            @Override
            public void run() {
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            int itemHeight = getChildAt(0).getHeight();
            // Half the space left beside one item, clamped at 0; e.g. a 300px view with 60px items
            // gives 120px top and bottom. Only the first child's height is used, so items are
            // expected to share one height.
            int pad = Math.max(0, (getHeight() - itemHeight) / 2);
            // setPadding asks for another layout; this check stops it from looping once the
            // padding is right.
            if (pad != getPaddingTop()) {
                setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            }
        }
    }
}
