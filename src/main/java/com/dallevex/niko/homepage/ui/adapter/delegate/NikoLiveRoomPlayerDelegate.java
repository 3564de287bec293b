/*
 * Binds live-room cards in the home feed and autoplays a muted, looping preview video on at most
 * one of them at a time. A scroll listener, registered through onAttachedToRecyclerView, calls
 * randomPlay when a drag starts or scrolling goes idle. randomPlay scans the attached cards, stops
 * the current video if its card has scrolled off, keeps it if the card is still on screen, and
 * otherwise picks a random fully visible card with a non-empty mp4 URL. Playback changes travel as
 * partial adapter updates: payload 1 makes the chosen position build and attach a player, payload
 * 2 tears it down, and a full bind fills text, badges and tags. mPlayPos links these steps, and
 * mVodVideoView is the newest player, paused and resumed with the host lifecycle.
 */
package com.dallevex.niko.homepage.ui.adapter.delegate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.ark.util.FP;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.common.utils.UIUtil;
import com.dallevex.niko.common.widget.BaseVodVideoView;
import com.dallevex.niko.common.widget.NikoAndroidVodVideoView;
import com.dallevex.niko.common.widget.adapterdelegate.AdapterDelegate;
import com.dallevex.niko.common.widget.adapterdelegate.DataWrapper;
import com.dallevex.niko.homepage.data.bean.NikoLiveRoomTarsBean;
import com.dallevex.niko.homepage.ui.adapter.NikoHomeRecyclerViewAdapter;
import com.dallevex.niko.homepage.util.NumberConvertUtil;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.widget.BaseBindViewHolder;
import huya.com.libcommon.widget.TextureVideoViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Description: 自动播放视频
 */
public class NikoLiveRoomPlayerDelegate extends AdapterDelegate<List<DataWrapper>> {

    /**
     * Outer adapter, used for inflation, partial-update notifications and click dispatch.
     */
    private NikoHomeRecyclerViewAdapter mAdapter;

    //矩形
    private final Rect mRect = new Rect();
    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView; randomPlay
     * returns at once while it is null.
     */
    private RecyclerView mRecyclerView;
    //可用播放集合
    private final List<Integer> mViewPosList = new ArrayList<>();
    /**
     * Chooses which fully visible candidate card plays next.
     */
    private final Random mRandom = new Random();
    //判断是否刷新这个item  播放逻辑
    private int mPlayPos = -1;

    /**
     * Only the most recently created player is kept, so onResume and onPause act on that one
     * alone.
     */
    private BaseVodVideoView mVodVideoView;

    public NikoLiveRoomPlayerDelegate(NikoHomeRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<DataWrapper> items, int position) {
        // A position past the end of the list answers false instead of throwing.
        if (position >= items.size()) return false;
        // Only wrappers carrying type code 3 are rendered by this delegate.
        return items.get(position).type == 3;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with the outer adapter's shared inflater.
        return new ItemViewHolder(mAdapter.getInflater().inflate(R.layout.niko_live_room_item_play, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DataWrapper> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        DataWrapper wrapper = items.get(position);
        if (wrapper.data instanceof NikoLiveRoomTarsBean) {
            NikoLiveRoomTarsBean bean = (NikoLiveRoomTarsBean) wrapper.data;
            if (bean.mLiveRoomRsp == null) return;
            LogUtils.i(bean.mLiveRoomRsp.mp4);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Every bind, full or partial, first restores the cover and removes any player, so
            // each payload branch starts from a bare card.
            viewHolder.ivCover.setVisibility(View.VISIBLE);
            //加载封面
            ImageUtil.loadLiveRoomCoverCornerTars(bean, viewHolder.ivCover);
            //移除播放器
            viewHolder.layoutVideoContainer.removeAllViews();

            //局部刷新
            if (!FP.empty(payloads)) {
                // Payload 1 plays only if this position is still mPlayPos; a stale notification
                // for a position that has since been replaced falls back to the stopped state.
                if (payloads.get(0).equals(1)) {
                    if (mPlayPos == position) {
                        LogUtils.i("play");
                        // A fresh player is built for each play, and it replaces mVodVideoView.
                        mVodVideoView = createVideoView(viewHolder.layoutVideoContainer.getContext(), bean.mLiveRoomRsp.mp4);
                        mVodVideoView.setOnVideoViewListener(new BaseVodVideoView.AbsVideoViewListener() {
                            @Override
                            public void onFirstFrameRender() {
                                // The cover stays up until the first frame renders, so the card is
                                // never blank while the video loads.
                                viewHolder.ivCover.setVisibility(View.INVISIBLE);
                            }
                        });
                        viewHolder.layoutVideoContainer.addView(mVodVideoView);
                    } else {
                        LogUtils.i("stop");
                        viewHolder.layoutVideoContainer.removeAllViews();
                        viewHolder.ivCover.setVisibility(View.VISIBLE);
                    }
                } else if (payloads.get(0).equals(2)) {
                    LogUtils.i("stop");
                    viewHolder.layoutVideoContainer.removeAllViews();
                    viewHolder.ivCover.setVisibility(View.VISIBLE);
                }

            } else {
                // A full bind (no payload) fills the card's text without touching playback.
                viewHolder.tvName.setText(bean.mLiveRoomRsp.sRoomTheme);
                viewHolder.tvViewerCount.setText(NumberConvertUtil.formatNumberText(bean.mLiveRoomRsp.iViewerNum));
                viewHolder.tvHeatCount.setText(bean.mLiveRoomRsp.iHeat + "");
                viewHolder.tvExtInfo.setText(bean.mLiveRoomRsp.sCountryCode + "==" + bean.mLiveRoomRsp.iLcid);
                viewHolder.tvTestSex.setText("sex=" + bean.mLiveRoomRsp.iSex);
                viewHolder.liveTypeTv.setText("liveType=" + bean.mLiveRoomRsp.iLiveType);

                // randomPlay reads both tags back: the bean for the mp4 URL and the position to
                // compare with mPlayPos.
                viewHolder.itemView.setTag(bean);
                viewHolder.itemView.setTag(R.id.niko_recycler_view_pos, position);

                // iTreasureBox values 1 and 2 replace the live-state label with a drawable; any
                // other value shows the live-state label instead.
                if (bean.mLiveRoomRsp.iTreasureBox == 1) {
                    viewHolder.ivTreasureBox.setVisibility(View.VISIBLE);
                    viewHolder.ivTreasureBox.setImageResource(R.drawable.ic_live_state_draw);
                    viewHolder.liveStateTv.setVisibility(View.GONE);
                } else if (bean.mLiveRoomRsp.iTreasureBox == 2) {
                    viewHolder.ivTreasureBox.setVisibility(View.VISIBLE);
                    viewHolder.ivTreasureBox.setImageResource(R.drawable.ic_living_room_small_treasure_box_cover);
                    viewHolder.liveStateTv.setVisibility(View.GONE);
                } else {
                    viewHolder.ivTreasureBox.setVisibility(View.GONE);
                    viewHolder.liveStateTv.setVisibility(View.VISIBLE);

                    int liveState;
                    // Chooses the icon code from iLiveType; for example, type 3 with iPkState 4
                    // passes 4 through, type 3 otherwise gives 10004, and types other than 1 to 3
                    // pass iPkState through.
                    if (bean.mLiveRoomRsp.iLiveType == 1) {
                        liveState = 10001;
                    } else if (bean.mLiveRoomRsp.iLiveType == 2) {
                        liveState = 10005;
                    } else if (bean.mLiveRoomRsp.iLiveType == 3) {
                        if (bean.mLiveRoomRsp.iPkState == 4) {
                            liveState = bean.mLiveRoomRsp.iPkState;
                        } else {
                            liveState = 10004;
                        }
                    } else {
                        liveState = bean.mLiveRoomRsp.iPkState;
                    }
                    UIUtil.showLiveStateIcon(viewHolder.itemView.getContext(), viewHolder.liveStateTv, liveState);
                }
            }
        }
    }

    @Override
    protected void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof ItemViewHolder) {
            // Releases the cover view's image-loader state when the holder is recycled.
            ImageLoadManager.getInstance().clearViewCache(((ItemViewHolder) holder).ivCover);
        }
    }

    /**
     * This is the only place mRecyclerView is set and the scroll listener added; without this
     * call, randomPlay never runs.
     */
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    /**
     * Clears the reference and removes the listener, so later randomPlay calls do nothing.
     */
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
        recyclerView.removeOnScrollListener(mScrollListener);
    }

    public void onResume() {
        if (mVodVideoView != null) {
            mVodVideoView.resume();
        }
    }

    public void onPause() {
        if (mVodVideoView != null) {
            mVodVideoView.pause();
        }
    }

    /**
     * States are IDLE 0, DRAGGING 1 and SETTLING 2; the check returns for SETTLING, so a new pick
     * happens when a drag starts or scrolling stops, not during a fling.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // 空闲或拖动时才处理
            if (newState > RecyclerView.SCROLL_STATE_DRAGGING) return;
            randomPlay();
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        }
    };

    /**
     * 完全可见
     */
    private boolean isVisibleLocal(Rect rect, View view) {
        // height() = android.graphics.Rect.bottom - android.graphics.Rect.top
        return rect.height() == view.getHeight() && rect.top == 0;
    }

    /**
     * 从上/下侧完全滑出
     */
    private boolean isInvisibleLocal(Rect rect, View view) {
        // A negative top or a non-positive bottom counts as scrolled off, e.g. a rect with top
        // -10.
        return rect.top < 0 || rect.bottom <= 0;
    }

    private BaseVodVideoView createVideoView(Context context, String videoUrl) {
        // Configures a square, looping, silent preview.
        BaseVodVideoView vodVideoView = new NikoAndroidVodVideoView(context);
        vodVideoView.setAspectRadio(1.0f);
        vodVideoView.setDataSource(videoUrl);
        vodVideoView.setLooping(true);
        vodVideoView.setVolume(0);

        // Rounded-corner clipping with a dp4 radius is applied only on API 21 and above; older
        // devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vodVideoView.setOutlineProvider(new TextureVideoViewOutlineProvider(context.getResources().getDimensionPixelSize(R.dimen.dp4)));
            vodVideoView.setClipToOutline(true);
        }

        // Fills the card's video container, centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        vodVideoView.setLayoutParams(layoutParams);
        return vodVideoView;
    }

    /**
     * 停止播放
     */
    public void resetPlay() {
        // Does nothing when nothing is playing; otherwise it sends payload 2 to the old position
        // and clears mPlayPos.
        if (mPlayPos != -1) {
            LogUtils.i("stop playPos:" + mPlayPos);
            mAdapter.notifyItemChanged(mPlayPos, 2);
            mPlayPos = -1;//停止播放
        }
    }

    /**
     * 随机播放
     */
    public void randomPlay() {
        if (mRecyclerView == null) return;
        RecyclerView recyclerView = mRecyclerView;

        // The candidate list is rebuilt from scratch on every call.
        mViewPosList.clear();
        // With any other layout manager, nothing is scanned and playback is left as it is.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                // 非目标view跳过
                if (view.getId() != R.id.layout_root) continue;
                // Unboxes the position tag set in the full bind.
                int pos = (int) view.getTag(R.id.niko_recycler_view_pos);

                LiveRoomRsp bean = ((NikoLiveRoomTarsBean) view.getTag()).mLiveRoomRsp;


                mRect.setEmpty();
                view.getLocalVisibleRect(mRect);
                // A playing card that is still on screen, even partly, ends the scan and keeps
                // playing; one that has scrolled off is stopped and the scan continues.
                if (pos == mPlayPos) {
                    if (isInvisibleLocal(mRect, view)) {
                        resetPlay();
                    } else {
                        // 当前播放item还在播放时，直接退出
                        LogUtils.i("playing pos:" + mPlayPos);
                        return;
                    }
                }
                // 完全可见时，才能添加进集合
                if (isVisibleLocal(mRect, view)) {
                    //有效播放集合（视图可见 和播放链接不为空）
                    if (!TextUtils.isEmpty(bean.mp4))
                        mViewPosList.add(pos);
                }
            }
            // Reaching this line means any previous player is off screen or detached, so it is
            // stopped before a new pick.
            resetPlay();
            if (!mViewPosList.isEmpty()) {
                // For example, candidates [2, 5, 7] with nextInt(3) returning 1 make position 5
                // play through payload 1.
                int index = mRandom.nextInt(mViewPosList.size());
                // 配置响应的position
                mPlayPos = mViewPosList.get(index);
                // 更新播放position
                mAdapter.notifyItemChanged(mPlayPos, 1);
                LogUtils.i("playPos:" + mPlayPos);
            }
        }
    }


    public class ItemViewHolder extends BaseBindViewHolder {
        @BindView(R.id.tv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_viewer_count)
        TextView tvViewerCount;
        @BindView(R.id.tv_heat_count)
        TextView tvHeatCount;
        @BindView(R.id.tv_ext_info)
        TextView tvExtInfo;
        @BindView(R.id.tv_test_sex)
        TextView tvTestSex;
        @BindView(R.id.tv_live_type)
        TextView liveTypeTv;
        @BindView(R.id.layout_video_container)
        FrameLayout layoutVideoContainer;
        @BindView(R.id.iv_treasure_box)
        ImageView ivTreasureBox;
        @BindView(R.id.tv_live_state)
        TextView liveStateTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The heat, extra-info, sex and live-type texts are hidden when NikoEnv.isOfficial()
            // is true and shown otherwise.
            tvHeatCount.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvExtInfo.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            tvTestSex.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            liveTypeTv.setVisibility(NikoEnv.isOfficial() ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped when no listener is set; the listener receives the card
                    // view, whose tag holds the bean.
                    if (mAdapter != null && mAdapter.getItemClickListener() != null) {
                        mAdapter.getItemClickListener().onLiveRoomItemViewClick(v);
                    }
                }
            });
        }

    }
}
