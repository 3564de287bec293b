/*
 * Shows a scrolling list of recommended video items, built on the NikoAutoPlayListView base with
 * single looping turned on; the base calls back here for video URLs, row creation, binding and
 * play events. setData supplies the items plus the ids of videos already liked, and bindData
 * reflects both on every row. A tap on the like panel or a double tap on a row runs doLike, which
 * records the id, notifies the listener, animates and raises the shown count. A double-click hint
 * shows on the first row until the first scroll or single tap; after that it stays hidden.
 */
package com.dallevex.niko.material_page.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.Show.MaterialContentRsp;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.NikoPlusOneAnimatorUtil;
import com.dallevex.niko.common.widget.NiMoAnimationView;
import com.dallevex.niko.common.widget.NikoAutoPlayListView;

import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.widget.MarqueeTextView;
import huya.com.libcommon.widget.SimpleAnimatorListener;

import java.util.ArrayList;

public class NikoMaterialRecommendListView extends NikoAutoPlayListView {

    /**
     * setData keeps the caller's list instance rather than a copy, so clearData empties that same
     * list.
     */
    private ArrayList<MaterialContentRsp> mDataList;
    /**
     * Ids of videos already liked. Both setData and doLike add to it and nothing clears it, so
     * likes stay remembered across clearData.
     */
    private ArrayList<Integer> mSavedVideoList = new ArrayList<>();
    private OnMaterialRecommendListener mOnMaterialRecommendListener;
    private View mFooterView;
    /**
     * hideDoubleClickTips sets this to false, and nothing sets it back to true.
     */
    private boolean mIsShowDoubleClickTips = true;
    public NikoMaterialRecommendListView(Context context) {
        this(context, null);
    }

    public NikoMaterialRecommendListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoMaterialRecommendListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIsSingleLooping(true);
        // The footer is added only once, here; setData and clearData just toggle its visibility.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.niko_material_recommond_footer, this, false);
        addFooterView(mFooterView);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including a return to idle, hides the hint.
                hideDoubleClickTips();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void hideDoubleClickTips() {
        mIsShowDoubleClickTips = false;

        View childView;
        ViewHolder childViewHolder;
        // Last minus first visible position is the index of the last attached child. For example,
        // first 3 and last 5 give childCount 2, so i runs 0 to 2 over three children. Rows with no
        // ViewHolder tag are skipped.
        int childCount = getLastVisiblePosition() - getFirstVisiblePosition();
        for (int i = 0; i <= childCount; i++) {
            childView = getChildAt(i);
            if (childView == null || childView.getTag() == null) {
                continue;
            }
            childViewHolder = (ViewHolder) childView.getTag();
            childViewHolder.findViewById(R.id.ll_double_click_tips).setVisibility(GONE);
        }
    }

    @Override
    protected String getVideoDataSource(int position) {
         // No bounds check is done, so position must be below the size last passed to setListSize.
         return mDataList.get(position).sVideoUrl;
    }

    @Override
    protected void onPlayFirstFrame(int position,ViewHolder viewHolder) {
        // Once the first frame renders, the spinner and cover are hidden so the video shows. The
        // listener is told only while the position is still inside the data, which clearData can
        // empty.
        viewHolder.findViewById(R.id.iv_loading_tips).setVisibility(GONE);
        viewHolder.findViewById(R.id.iv_cover).setVisibility(GONE);
        if(mOnMaterialRecommendListener != null && mDataList != null && position < mDataList.size()){
            mOnMaterialRecommendListener.onPlayFirstFrame(mDataList.get(position));
        }

    }

    @Override
    protected void onPlayBuffering(ViewHolder holder,int position, int percent) {

    }

    @Override
    protected View createItemView(int position,ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.niko_video_list_item,parent,false);
    }

    @Override
    protected void onPlaying(int position,ViewHolder holder) {

    }

    @Override
    protected void onPlayError(ViewHolder holder,int position) {

    }

    @Override
    protected boolean onPlayCompleted(int position,ViewHolder holder) {
        return false;
    }

    @Override
    protected void initViewHolder(ViewHolder holder, View convertView) {
        // Registers each child with the holder so bindData and doLike can fetch it through
        // holder.findViewById.
        holder.videoContainerView = (FrameLayout) convertView.findViewById(R.id.fl_video_container);
        holder.initView(R.id.iv_avatar);
        holder.initView(R.id.tv_name);
        holder.initView(R.id.tv_like);
        holder.initView(R.id.tv_like_count);
        holder.initView(R.id.iv_loading_tips);
        holder.initView(R.id.ll_double_click_tips);
        holder.initView(R.id.tv_plus_one);
        holder.initView(R.id.iv_cover);
        holder.initView(R.id.ll_living_tips);

        // The like animation's image folder and data file are set once per row view, not on every
        // bind.
        NiMoAnimationView animationView = convertView.findViewById(R.id.lottie_animation_view);
        animationView.setImageAssetsFolder("anim/mouth_like/images");
        animationView.setAnimation("anim/mouth_like/data.json");
        holder.initView(animationView);
    }

    @Override
    protected void bindData(ViewHolder holder, int position, boolean isVideoPrepareing) {
        MaterialContentRsp rsp = mDataList.get(position);

        View doubleClickTips = holder.findViewById(R.id.ll_double_click_tips);
        // Only row 0 shows the hint, and only until hideDoubleClickTips has run.
        if (mIsShowDoubleClickTips && position == 0) {
            doubleClickTips.setVisibility(VISIBLE);
        } else {
            doubleClickTips.setVisibility(GONE);
        }

        MarqueeTextView name = holder.findViewById(R.id.tv_name);
        name.setText(rsp.anchorName);

        TextView likeCount = holder.findViewById(R.id.tv_like_count);
        likeCount.setText(String.valueOf(rsp.iLikeNum));

        ImageView loadingTips = holder.findViewById(R.id.iv_loading_tips);
        ImageView cover = holder.findViewById(R.id.iv_cover);
        // The cover is made visible on every bind because a recycled row may have hidden it in
        // onPlayFirstFrame. It stays visible until that row's next first frame.
        cover.setVisibility(VISIBLE);

        if(TextUtils.isEmpty(rsp.sVideoCover)) {
            cover.setImageResource(R.drawable.place_holder_live_room);
        }else {
            ImageLoadManager.getInstance().with(getContext())
                    .url(rsp.sVideoCover)
                    .error(R.drawable.place_holder_live_room)
                    .placeHolder(R.drawable.place_holder_live_room)
                    .into(cover);
        }
         LinearLayout livingTips = holder.findViewById(R.id.ll_living_tips);
        // Only an iIsOnline value of exactly 1 shows the live badge; any other value hides it.
        if(rsp.iIsOnline == 1){
            livingTips.setVisibility(VISIBLE);
        }else {
            livingTips.setVisibility(GONE);
        }

        if (isVideoPrepareing) {
            loadingTips.setVisibility(VISIBLE);
        } else {
            loadingTips.setVisibility(GONE);
        }

        ImageView avatar = holder.findViewById(R.id.iv_avatar);
        TextView like = holder.findViewById(R.id.tv_like);

        if(TextUtils.isEmpty(rsp.sAvatarUrl)){
            avatar.setImageResource(R.drawable.place_holder_avatar_circle);
        }else {
            ImageLoadManager.getInstance().with(getContext())
                    .url(rsp.sAvatarUrl)
                    .error(R.drawable.place_holder_avatar_circle)
                    .placeHolder(R.drawable.place_holder_avatar_circle)
                    .asCircle()
                    .into(avatar);
        }

        // enableLike is true when the video is already liked. The like icon is then shown enabled
        // and the panel gets no handler, so the panel cannot send a second like. For an unliked
        // video with a listener set, a panel tap calls doLike with source 1.
        boolean enableLike = mSavedVideoList.contains(rsp.iVideoId);

        like.setEnabled(enableLike);
        if (mOnMaterialRecommendListener != null && !enableLike) {
            View likePanel = holder.findViewById(R.id.ll_like_panel);
            likePanel.setOnClickListener(v -> {
                doLike(position, holder,1);
            });
        } else {
            // Clearing the handler matters because recycled rows may still carry a listener bound
            // to another position.
            holder.findViewById(R.id.ll_like_panel).setOnClickListener(null);
        }

        View avatarLayout = holder.findViewById(R.id.iv_avatar);
        // These handlers call the listener without a null check, so setOnMaterialRecommendListener
        // must run before the user can tap.
        avatarLayout.setOnClickListener(v -> mOnMaterialRecommendListener.onAvatarClick(rsp));

        livingTips.setOnClickListener(v -> mOnMaterialRecommendListener.onLiveTipsClick(rsp));
        ((NiMoAnimationView)holder.findViewById(R.id.lottie_animation_view)).setVisibility(GONE);
    }

    @Override
    protected void onItemSingleClick(int position, ViewHolder holder) {
        hideDoubleClickTips();
    }

    @Override
    protected void onItemDoubleClick(int position, ViewHolder holder) {
        // A double tap likes with source 2, which onLikeClick can tell apart from the panel tap's
        // source 1.
        doLike(position, holder,2);
    }

    /**
     * Returns early when the id is already recorded, so repeated taps never send a second like or
     * raise the count twice. Otherwise the id is recorded before the listener is notified; then
     * the +1 text, the icon animation and the count update run.
     */
    private void doLike(int position, ViewHolder holder,int source) {
        MaterialContentRsp contentRsp = mDataList.get(position);
        if (mSavedVideoList.contains(contentRsp.iVideoId)) {
            return;
        }
        mSavedVideoList.add(contentRsp.iVideoId);
        mOnMaterialRecommendListener.onLikeClick(mDataList.get(position),source);

        NikoPlusOneAnimatorUtil.showPlusOneAnimation((TextView) holder.findViewById(R.id.tv_plus_one));
        doLikeAnimation(holder.findViewById(R.id.tv_like),(NiMoAnimationView) holder.findViewById(R.id.lottie_animation_view));

        TextView likeCount = holder.findViewById(R.id.tv_like_count);
        // The count is raised on the item itself so a later rebind of this row shows the new
        // value. For example, 41 becomes 42.
        mDataList.get(position).iLikeNum ++;
        likeCount.setText(String.valueOf(mDataList.get(position).iLikeNum));
    }

    private void doLikeAnimation(View view,NiMoAnimationView niMoAnimationView){
        // Enabling the icon matches the liked look that bindData gives a saved id.
        view.setEnabled(true);
        // The rotation swings 5, -5, 0 degrees over 500 ms and repeats twice, so it plays three
        // times. That makes roughly 1500 ms, against 500 ms for scale and alpha.
        ObjectAnimator lotateAnim = ObjectAnimator.ofFloat(view, "rotation", 5, -5, 0);
        lotateAnim.setDuration(500);
        lotateAnim.setRepeatCount(2);
        lotateAnim.start();

        // The scale goes 0.5, 1, 1.3, back to 1, overshooting full size by 30 percent before
        // settling.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.5f,1,1.3f,1);
        scaleAnim.setDuration(500);
        scaleAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha",0.5f, 1);
        alphaAnim.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleAnim,alphaAnim,lotateAnim);
        set.start();

        niMoAnimationView.setVisibility(VISIBLE);
        niMoAnimationView.playAnimation();
        // The listener is attached after start, but the end event comes later. The animation view
        // is hidden when the whole set ends, after the longest child, which is the repeated
        // rotation.
        set.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                niMoAnimationView.setVisibility(GONE);
            }
        });
    }

    public void setData(ArrayList<MaterialContentRsp> list, ArrayList<Integer> savedVideoList) {
        mDataList = list;
        // Saved ids are appended rather than replacing earlier ones, so ids from earlier loads and
        // local likes remain. Duplicates may occur, but contains checks behave the same.
        if(savedVideoList != null && savedVideoList.size() > 0){
            mSavedVideoList.addAll(savedVideoList);
        }
        // A null list throws here. Play restarts at position 0 on every new data set.
        setListSize(mDataList.size());
        setPlayPosition(0);

        mFooterView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing before the first setData. After that it empties the caller's list in place,
     * hides the footer and sets the size to 0.
     */
    public void clearData(){
        if(mDataList != null) {
            mDataList.clear();
            mFooterView.setVisibility(GONE);
            setListSize(mDataList.size());
        }
    }

    public void setOnMaterialRecommendListener(OnMaterialRecommendListener onMaterialRecommendListener) {
        mOnMaterialRecommendListener = onMaterialRecommendListener;
    }

    public interface OnMaterialRecommendListener {
        void onAvatarClick(MaterialContentRsp data);
        void onLikeClick(MaterialContentRsp data,int source);
        void onLiveTipsClick(MaterialContentRsp data);
        void onPlayFirstFrame(MaterialContentRsp data);
    }

}
