/*
 * Shows a two-column grid of popular live rooms with a refresh button. onBindView turns a room
 * list into exactly mItemCount card beans, cutting extras or padding with empty beans, and passes
 * the widget's own list to the adapter. Tapping refresh, when a listener is set, calls
 * onBtnRefreshClick, starts spinning the icon and sets the label to the loading text. The caller
 * ends this with stopRefreshBtnAnimation, which saves the play time so the next spin resumes from
 * the same angle. The listener set here also reaches the adapter for item taps.
 */
package com.dallevex.niko.dynamic.view.custom_ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.LiveRoomRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.dynamic.view.custom_ui.bean.NikoRoomCardBean;
import com.dallevex.niko.homepage.ui.adapter.NikoPopularLiveListAdapter;

import huya.com.libcommon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NikoPopularLiveListWidget extends FrameLayout {
    /**
     * Number of cards each bind produces; 6 unless changed by setItemCount, which affects only
     * later binds.
     */
    private int mItemCount = 6;
    private OnItemClickListener mListener;
    private ObjectAnimator mObjectAnimator;
    private ImageView mRefreshBtnIcon;
    private TextView mTvRefresh;
    /**
     * One list kept for the widget's whole life and handed to the adapter; each bind clears and
     * refills it.
     */
    private ArrayList<NikoRoomCardBean> mItems;
    private NikoPopularLiveListAdapter mAdapter;
    /**
     * Duration in milliseconds of one full turn of the refresh icon.
     */
    public final int rotationTime = 1500;
    /**
     * Play time saved by stopRefreshBtnAnimation and restored by startAnimation.
     */
    private long mCurrentPlayTime;

    public NikoPopularLiveListWidget(@NonNull Context context) {
        this(context, null);
    }

    public NikoPopularLiveListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoPopularLiveListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext())
                .inflate(R.layout.niko_popular_live_list_layout, this, true);

        View refreshBtn = findViewById(R.id.btn_refresh);
        mRefreshBtnIcon = (ImageView) findViewById(R.id.iv_refresh_icon);
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // DebouncingOnClickListener drops rapid repeat taps; with no listener set, a tap does
        // nothing and no spin starts.
        refreshBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (mListener != null) {
                    mListener.onBtnRefreshClick(v);
                    startAnimation();
                }
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v_recycler);
        // Two spans make two columns, and the decoration below computes offsets per column from
        // this span count.
        final GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        mItems = new ArrayList<>();
        mAdapter = new NikoPopularLiveListAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(mItems);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Read once when the decoration is created, from the default locale rather than from
            // the view's layout direction.
            boolean isRTL  = (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    ViewCompat.LAYOUT_DIRECTION_RTL);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Column index from 0 to spanCount - 1; with 2 spans, 0 is the first column.
                int index = layoutParams.getSpanIndex() % staggeredGridLayoutManager.getSpanCount();

                // In either direction the first column gets 8dp left and 4dp right, the second 4dp
                // left and 8dp right, with 4dp top and bottom, giving 8dp between columns and at
                // each outer edge.
                if(isRTL) {
                    if (index == 0) {
                        outRect.set(CommonUtil.dp2px(8), CommonUtil.dp2px(4),
                                CommonUtil.dp2px(4), CommonUtil.dp2px(4));
                    } else {
                        outRect.set(CommonUtil.dp2px(4), CommonUtil.dp2px(4),
                                CommonUtil.dp2px(8), CommonUtil.dp2px(4));
                    }
                } else {
                    if (index == 0) {
                        outRect.set(CommonUtil.dp2px(8), CommonUtil.dp2px(4),
                                CommonUtil.dp2px(4), CommonUtil.dp2px(4));
                    } else {
                        outRect.set(CommonUtil.dp2px(4), CommonUtil.dp2px(4),
                                CommonUtil.dp2px(8), CommonUtil.dp2px(4));
                    }
                }
            }
        });
    }

    public void stopRefreshBtnAnimation() {
        if(mObjectAnimator != null) {
            // The elapsed time is kept before cancelling so the next start continues from the
            // icon's current angle; e.g. stopping 375 ms into a 1500 ms turn saves a quarter turn,
            // 90 degrees.
            mCurrentPlayTime = mObjectAnimator.getCurrentPlayTime();
            mObjectAnimator.cancel();
        }

        if (mTvRefresh != null) {
            mTvRefresh.setText(R.string.niko_change_batches);
        }
    }

    private void startAnimation() {
        // Built once on first use: a linear 0 to 360 degree rotation that repeats without end
        // until cancelled.
        if(mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mRefreshBtnIcon,"rotation",0f,360f);
            mObjectAnimator.setDuration(rotationTime);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Seeking to the saved time before start is what makes a restarted spin pick up where the
        // last one stopped.
        mObjectAnimator.setCurrentPlayTime(mCurrentPlayTime);
        mObjectAnimator.start();

        if(mTvRefresh != null) {
            mTvRefresh.setText(R.string.common_loading);
        }
    }

    public void onBindView(List<LiveRoomRsp> liveList) {
        if(liveList == null) {
            return;
        }
        // Examples with mItemCount 6: 9 rooms keep the first 6; 4 rooms give 4 beans plus 2 empty
        // ones; exactly 6 rooms map one to one.
        ArrayList<NikoRoomCardBean> items = new ArrayList<>(mItemCount);
        int size = liveList.size();
        if(size > mItemCount) {
            for(int i = 0; i < mItemCount; i++) {
                NikoRoomCardBean bean = new NikoRoomCardBean(liveList.get(i));
                items.add(bean);
            }

        } else if(size < mItemCount){
            for(LiveRoomRsp room: liveList) {
                NikoRoomCardBean bean = new NikoRoomCardBean(room);
                items.add(bean);
            }
             for(int i = 0; i < mItemCount - size; i++) {
                 NikoRoomCardBean bean = new NikoRoomCardBean();
                 items.add(bean);
             }
        } else {
            for(LiveRoomRsp room: liveList) {
                NikoRoomCardBean bean = new NikoRoomCardBean(room);
                items.add(bean);
            }
        }

        onBindView(items);
    }

    private void onBindView(ArrayList<NikoRoomCardBean> items) {
        // An empty result, which happens only when mItemCount is 0, is logged and leaves the shown
        // items unchanged.
        if(items == null || items.size() == 0) {
            LogUtils.e(items);
            return;
        }

        mItems.clear();
        mItems.addAll(items);
        // The same list instance is passed to the adapter again after it is refilled.
        mAdapter.setData(mItems);
    }

    /**
     * The adapter gets the listener for item taps, and the widget keeps it for refresh taps.
     */
    public void setListener(OnItemClickListener listener) {
        mAdapter.setListener(listener);
        mListener = listener;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setItemCount(int count) {
        mItemCount = count;
    }

    /**
     * Receives item taps through the adapter and refresh taps from the button.
     */
    public interface OnItemClickListener {
         void onItemClick(View v, NikoRoomCardBean bean);
         void onBtnRefreshClick(View view);
    }
}
