package huya.com.libcommon.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds up how far a list has been scrolled, both ways (absolute values), and reports the totals
 * on every scroll.
 */
public class CalcRecyclerViewScrollDistanceListener extends RecyclerView.OnScrollListener {

    public interface OnDistanceListener {
        void onDistance(int totalDx, int totalDy);
    }

    private int mTotalDx;
    private int mTotalDy;
    private OnDistanceListener mListener;

    public void setOnDistanceListener(OnDistanceListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        mTotalDx += Math.abs(dx);
        mTotalDy += Math.abs(dy);
        if (mListener != null) {
            mListener.onDistance(mTotalDx, mTotalDy);
        }
    }

    public void reset() {
        mTotalDx = 0;
        mTotalDy = 0;
    }
}
