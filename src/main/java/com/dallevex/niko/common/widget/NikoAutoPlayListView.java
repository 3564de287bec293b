/*
 * A ListView base class that plays one video at a time. It picks the row to play when scrolling
 * stops, choosing the row with the most visible height, stores it in mPlayingPosition and
 * refreshes the adapter. The adapter's getView then builds a fresh video view only inside that
 * row's container. Subclasses supply row views, data binding, video URLs and the click and
 * playback callbacks through the abstract methods. setListSize must be called to create the
 * adapter, and setAspectRadio is accepted only before that call. When a video ends,
 * onPlayCompleted decides whether doPlayNext advances to the next row and scrolls to it.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class NikoAutoPlayListView extends ListView {

    protected VideoAdapter mAdapter;
    /**
     * -1 means no row is playing. It is written by the idle-scroll selection, setPlayPosition and
     * doPlayNext, and getView compares each row's position against it.
     */
    protected int mPlayingPosition = -1;

    /**
     * Width-to-height ratio given to every new video view. It defaults to 1, a negative value
     * passed to setAspectRadio is ignored, and only players created afterwards pick it up.
     */
    private float mAspectRadio = 1F;
    /**
     * Latest state reported to the internal listener; setPlayPosition refuses to change rows while
     * this is FLING.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mIsSingleLooping; // 是否单个视频循环播放
    /**
     * The player most recently created by getView for the playing row. pause and resume act only
     * on it, and it is replaced each time the playing row is rebound.
     */
    private BaseVodVideoView mNikoTextureVideoView;
    /**
     * Listener a caller passed to setOnScrollListener. It gets every scroll event after the
     * internal handling has run.
     */
    private OnScrollListener mScrollListener;
    /**
     * Footers in the order they were first added, with no duplicates; isScrollToBottom checks the
     * last one. It stays null until a footer is added.
     */
    private LinkedList<View> mFooterViewList;

    /**
     * Internal listener that is always installed. It chooses the playing row once scrolling
     * settles and then forwards each event to the caller's listener.
     */
    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            // Selection happens only once scrolling has settled, so the playing row stays
            // unchanged during touch scrolling and flings.
            if (mScrollState == SCROLL_STATE_IDLE) {
                int begPos = getFirstVisiblePosition();
                // 默认使用第一个可见位置，找到可见高度最大的 Item 时替换
                int tempPlayPosition = begPos;
                int endPos = getLastVisiblePosition();
                int maxHeight = 0;
                int visibleHeight;
                int padTop = getPaddingTop();
                int padBottom = getPaddingBottom();
                // Positions come from getLocationInWindow and are made relative to the list, so the
                // clipping checks below compare list coordinates with the list height plus its
                // bottom padding.
                int listBottomY = getHeight() + padBottom;
                int[] location = new int[2];
                int[] listLocation = new int[2];
                getLocationInWindow(listLocation);
                ViewHolder holder;
                // getChildAt indexes from the first visible row, so the loop walks indices 0 to
                // endPos - begPos. Children without a tag carry no ViewHolder and are skipped.
                for (int pos = 0; (endPos - begPos) >= pos; pos++) {
                    View child = getChildAt(pos);
                    if (child == null || child.getTag() == null) {
                        continue;
                    }
                    child.getLocationInWindow(location);
                    visibleHeight = child.getHeight();
                    // The window-relative offset between child and list gives the child's top in
                    // list coordinates.
                    int viewY = location[1] - listLocation[1];
                    int viewBottomY = viewY + visibleHeight;
                    // Example for a row cut off at the top: a 300px row whose top is at -100 with
                    // padTop 0 counts 300 - 100 = 200px. With padTop 20 it counts 300 - 120 =
                    // 180px. Example for a row cut off at the bottom: a list 1000px high with no
                    // bottom padding and a 300px row at 800 ends at 1100, so it counts 300 - 100 =
                    // 200px.
                    if (viewY < 0) {
                        // 说明这个 view 处于半隐藏状态
                        visibleHeight -= Math.abs(viewY - padTop);
                    } else if (viewBottomY > listBottomY) {
                        // 说明这个 view 处于被遮挡住部分底部状态
                        visibleHeight -= (viewBottomY - listBottomY);
                    }
                    // The strict comparison keeps the earlier row on a tie. Two rows with 200px
                    // visible each leave the upper one as the winner.
                    if (maxHeight < visibleHeight) {
                        holder = (ViewHolder) child.getTag();
                        tempPlayPosition = holder.position;
                        maxHeight = visibleHeight;
                    }
                }

                // The adapter is refreshed only when the winner changes. The rebind clears the old
                // row's container and builds a new player in the chosen row.
                if (tempPlayPosition != -1 && mPlayingPosition != tempPlayPosition) {
                    mPlayingPosition = tempPlayPosition;
                    mAdapter.notifyDataSetChanged();
                }
            }

            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public NikoAutoPlayListView(Context context) {
        this(context, null);
    }

    public NikoAutoPlayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoAutoPlayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The internal listener is passed in here, and setOnScrollListener recognizes it and hands
        // it to the superclass.
        setOnScrollListener(mOnScrollListener);
        setCacheColorHint(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void setOnScrollListener(OnScrollListener l) {
        if (mOnScrollListener != l) {
            mScrollListener = l;
        } else {
            super.setOnScrollListener(mOnScrollListener);
        }
    }

    /**
     * 添加脚布局View到 footerView 集合
     *
     * @param v footerView布局
     */
    @Override
    public void addFooterView(View v) {
        // The footer is registered with ListView first and then recorded so isScrollToBottom can
        // check it.
        super.addFooterView(v);
        addFooterViewToList(v);
    }

    /**
     * 添加脚布局View到 footerView 集合
     *
     * @param v          footerView布局
     * @param data       附加数据
     * @param isSelectable 该 View是否可以可选中
     */
    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
        addFooterViewToList(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list takes exactly the size its parent offers. With no size offered (0 width or
        // height), the given specs are used.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (w == 0 || h == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Example: a parent that offers AT_MOST 1080x1920 gets the list measured as exactly
            // 1080x1920 instead of wrapping its rows.
            int wm = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int hm = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            super.onMeasure(wm, hm);
        }
    }

    /**
     * 添加脚布局View到 footerView 集合
     *
     * @param v footerView布局
     */
    private void addFooterViewToList(View v) {
        if (v == null) {
            return;
        }

        if (mFooterViewList == null) {
            mFooterViewList = new LinkedList<>();
        }
        // A footer added a second time keeps its first place in the list, so getLast reflects
        // first-add order.
        if (!mFooterViewList.contains(v)) {
            mFooterViewList.add(v);
        }
    }

    /**
     * 播放下一条
     *
     * @param itemCount 总数
     * @param position  播放完成的位置
     */
    private void doPlayNext(int itemCount, int position) {
        // A single-looping player repeats by itself through setLooping, so completion never
        // advances to another row.
        if (mIsSingleLooping) {
            return;
        }

        // itemCount is the adapter count captured when the player was created. Example: with 5
        // rows, finishing row 3 plays row 4 and scrolls to it; finishing row 4 sets the position
        // to -1, and after the rebind no row plays.
        if (mPlayingPosition < itemCount - 1) {
            mPlayingPosition++;
            mAdapter.notifyDataSetChanged();
            smoothScrollToPosition(mPlayingPosition);
        } else {
            mPlayingPosition = -1;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置视频容器的宽高比。
     * 默认宽高比为 1:1，如需设置非默认值请在 {@link #setListSize(int)} 方法前调用
     *
     * @param aspectRadio 宽高比
     */
    public void setAspectRadio(float aspectRadio) {
        // Any value set after the adapter exists would only reach later players, so the call is
        // rejected here. A ratio of 0 is accepted.
        if (mAdapter != null) {
            throw new IllegalStateException("Please call before the setListSize method !");
        }
        if (aspectRadio >= 0) {
            this.mAspectRadio = aspectRadio;
        }
    }

    /**
     * 设置 Adapter 的长度(必须调用)
     *
     * @param size 视频数量，小于 0 时忽略
     */
    public void setListSize(int size) {
        if (size < 0) {
            return;
        }

        // The first call creates the adapter and attaches it. Later calls only change the count
        // and refresh. The adapter holds nothing but a count, because all row content comes from
        // subclass callbacks.
        if (mAdapter == null) {
            mAdapter = new VideoAdapter(size);
            setAdapter(mAdapter);
        } else {
            mAdapter.updateSize(size);
        }
    }

    /**
     * 设置是否单个视频循环播放
     *
     * @param loop true 是循环视频, 默认 false
     */
    public void setIsSingleLooping(boolean loop) {
        mIsSingleLooping = loop;
    }

    public void pause() {
        if (mNikoTextureVideoView != null) {
            mNikoTextureVideoView.pause();
        }
    }

    public void resume() {
        if (mNikoTextureVideoView != null) {
            mNikoTextureVideoView.resume();
        }
    }

    /**
     * 设置当前播放 position
     */
    public void setPlayPosition(int position) {
        // The request is ignored with no adapter, with an out-of-range or unchanged position, or
        // during a fling. Otherwise the row is rebound to play and then scrolled into view.
        if (mAdapter == null
                || position < 0
                || position == mPlayingPosition
                || position >= mAdapter.getCount()
                || mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            return;
        }

        mPlayingPosition = position;
        mAdapter.notifyDataSetChanged();
        smoothScrollToPosition(mPlayingPosition);
    }

    /**
     * 是否已滚动到底部
     *
     * @return true 已到底部
     */
    public boolean isScrollToBottom() {
        // True when the last added footer, or the last adapter row if it is visible, ends exactly
        // at the list's bottom content edge.
        if (mFooterViewList != null && mFooterViewList.size() > 0
                && mFooterViewList.getLast().getBottom() == getHeight() - getPaddingBottom()) {
            return true;
        }

        // This path also runs when there are no footers, so a list without footers is judged by
        // its last row alone.
        if (getLastVisiblePosition() == getCount() - 1) {
            View lastChild = getChildAt(getChildCount() - 1);
            if (lastChild != null && lastChild.getBottom() == getHeight() - getPaddingBottom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relays one player's events to the abstract callbacks along with that row's holder.
     * mPlayingPosition is read at the moment each event fires, not when the listener was created.
     */
    private class VideoViewListener implements BaseVodVideoView.OnVideoViewListener {
        private int dataCount;
        private ViewHolder vh;

        public VideoViewListener(int dataCount, ViewHolder vh) {
            this.dataCount = dataCount;
            this.vh = vh;
        }

        @Override
        public void onPlayComplete() {
            // A false result from onPlayCompleted leaves the current row as the playing one and
            // does not advance.
            if (onPlayCompleted(mPlayingPosition, vh)) {
                doPlayNext(dataCount, vh.position);
            }
        }

        @Override
        public void onError() {
            onPlayError(vh, mPlayingPosition);
        }

        @Override
        public void onBuffering(int percent) {
            onPlayBuffering(vh, mPlayingPosition, percent);
        }

        @Override
        public void onFirstFrameRender() {
            onPlayFirstFrame(mPlayingPosition, vh);
        }
    }

    /**
     * Per-row cache of child views keyed by id. position is rewritten on every getView, so click
     * and player callbacks always see the row's current position.
     */
    public class ViewHolder {
        public FrameLayout videoContainerView;
        public Map<Integer, View> viewMap = new HashMap<>();
        private View mParentView;
        private int position;

        /**
         * The cache is checked first; a miss falls back to a lookup in the row view without
         * storing the result. The cast is unchecked, so the caller's type must match the view.
         */
        public <T extends View> T findViewById(int id) {
            if (viewMap.containsKey(id)) {
                return (T) viewMap.get(id);
            }

            return mParentView.findViewById(id);
        }

        /**
         * Null views and ids that are already cached are ignored, so the first view registered for
         * an id stays.
         */
        public void initView(View view) {
            if (view != null && !(viewMap.containsKey(view.getId()))) {
                viewMap.put(view.getId(), view);
            }
        }

        /**
         * The id must exist in the row view, because the found view is cached under its own id.
         */
        public void initView(int resouceId) {
            if (!(viewMap.containsKey(resouceId))) {
                View view = mParentView.findViewById(resouceId);
                viewMap.put(view.getId(), view);
            }
        }
    }

    /**
     * Adapter with no item data: it reports a count, uses positions as ids and returns null items.
     */
    private class VideoAdapter extends BaseAdapter {
        private long lastClickTime;
        private int lastClickPosition = -1;
        private int size;

        private VideoAdapter(int size) {
            this.size = size;
        }

        private void updateSize(int size) {
            this.size = size;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a brand-new row view gets a holder, subclass initialization and a click
            // handler. Recycled views reuse what is in their tag.
            if (convertView == null) {
                convertView = createItemView(position, parent);
                ViewHolder holder = new ViewHolder();
                holder.mParentView = convertView;
                initViewHolder(holder, convertView);
                convertView.setTag(holder);
                doItemClick(holder);
            }

            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.position = position;
            // Every bind empties the video container, so a recycled row never keeps a player from
            // its earlier position. initViewHolder must set videoContainerView.
            vh.videoContainerView.removeAllViews();

            boolean isPlay = false;
            if (mPlayingPosition == position) {
                // The playing row needs a non-empty source, and a null or empty one throws
                // RuntimeException.
                if (TextUtils.isEmpty(NikoAutoPlayListView.this.getVideoDataSource(position))) {
                    throw new RuntimeException("The videoDataSource is null !");
                }

                isPlay = true;
                // Every rebind of the playing row, including one caused by notifyDataSetChanged,
                // builds a new player and replaces the one pause and resume use.
                mNikoTextureVideoView = createVideoView(NikoAutoPlayListView.this.getVideoDataSource(position), vh);
                mNikoTextureVideoView.setOnVideoViewListener(new VideoViewListener(getCount(), vh));
                vh.videoContainerView.addView(mNikoTextureVideoView);
            }

            // bindData runs for every row, with isPlay telling the subclass whether this row got
            // the player.
            bindData(vh, position, isPlay);
            return convertView;
        }

        private void doItemClick(ViewHolder vh) {
            // lastClickTime and lastClickPosition live on the adapter, so all rows share one
            // double-click window.
            vh.mParentView.setOnClickListener(v -> {
                if (lastClickTime == 0) {
                    lastClickTime = System.currentTimeMillis();
                }

                int doubleClickPosition = vh.position;
                long deltaTime = System.currentTimeMillis() - lastClickTime;
                // Trace: the first click at t=0 sets the time, falls in the window and, with
                // lastClickPosition at -1, counts as a single click that records the row. A click
                // on the same row at 300ms is a double click and resets the position. A click at
                // 800ms is a single click and restarts the timer. The window is measured from the
                // click that opened it, because this branch does not update the time.
                if (deltaTime >= 0 && deltaTime <= 500) {
                    if (lastClickPosition == doubleClickPosition) {
                        lastClickPosition = -1;
                        onItemDoubleClick(doubleClickPosition, vh);
                    } else {
                        onItemSingleClick(doubleClickPosition, vh);
                        lastClickPosition = doubleClickPosition;
                    }
                } else {
                    onItemSingleClick(doubleClickPosition, vh);
                    lastClickTime = System.currentTimeMillis();
                    lastClickPosition = doubleClickPosition;
                }
            });
        }

        private BaseVodVideoView createVideoView(String dataSource, ViewHolder vh) {
            // A new BaseVodVideoView subclass instance is configured with the current ratio,
            // source and looping flag.
            BaseVodVideoView texturePlayerView = new NikoHuyaVodVideoView(getContext());
            texturePlayerView.setAspectRadio(mAspectRadio);
            texturePlayerView.setDataSource(dataSource);
            texturePlayerView.setLooping(mIsSingleLooping);
            // The player wraps its width, fills the container height and is centered.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            texturePlayerView.setLayoutParams(lp);

            // onPlaying runs before the player is added to the container and before the completion
            // listener is set.
            onPlaying(mPlayingPosition, vh);
            return texturePlayerView;
        }
    }

    /**
     * 创建自主 Item 动态 View
     *
     * @param position 当前位置
     * @param parent   父布局
     * @return Item View
     */
    protected abstract View createItemView(int position, ViewGroup parent);

    /**
     * 填充 View Holder
     *
     * @param vh       holder
     * @param itemView itemView
     */
    protected abstract void initViewHolder(ViewHolder vh, View itemView);

    /**
     * 绑定数据
     *
     * @param vh        holder
     * @param position  当前位置
     * @param isPlaying 是否播放视频
     */
    protected abstract void bindData(ViewHolder vh, int position, boolean isPlaying);

    /**
     * 获取视频的 Url
     *
     * @param position 当前位置
     * @return 视频 Url
     */
    protected abstract String getVideoDataSource(int position);

    /**
     * 播放当前位置的视频
     *
     * @param position 当前位置
     * @param vh       holder
     */
    protected abstract void onPlaying(int position, ViewHolder vh);

    /**
     * 某个位置 Item 的单击事件
     *
     * @param position 当前位置
     * @param vh       holder
     */
    protected abstract void onItemSingleClick(int position, ViewHolder vh);

    /**
     * 某个位置 Item 的双击事件(注意，只有双击同一个 Item 才会有回调)
     *
     * @param position 当前位置
     * @param vh       holder
     */
    protected abstract void onItemDoubleClick(int position, ViewHolder vh);

    /**
     * 播放发生异常
     *
     * @param vh       holder
     * @param position 当前位置
     */
    protected abstract void onPlayError(ViewHolder vh, int position);

    /**
     * 播放结束一次
     *
     * @param position 当前位置
     * @param holder   holder
     * @return true 继续播放下一个(单个视频循环播放时除外) false 不播放下一个
     */
    protected abstract boolean onPlayCompleted(int position, ViewHolder holder);

    /**
     * 首帧渲染
     *
     * @param position 当前位置
     * @param holder   holder
     */
    protected abstract void onPlayFirstFrame(int position, ViewHolder holder);

    /**
     * 播放缓冲中
     *
     * @param vh       holder
     * @param position 当前位置
     * @param percent  缓冲比例
     */
    protected abstract void onPlayBuffering(ViewHolder vh, int position, int percent);
}
