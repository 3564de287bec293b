/*
 * Builds the audio room's top info area: anchor name, follow button, heat view, daily task view
 * and diamond panel. Clicks are forwarded to an OnInfoContainerClickListener. Room info and
 * follow-state streams from LivingRoomManager keep the name and follow button current, and
 * event-bus follow events for this room's anchor do the same. The diamond panel's start margin is
 * computed from where the daily task view ends on screen. It is computed once after the first
 * layout and again when the task view reports a width change, with mirrored arithmetic for
 * right-to-left layouts.
 */
package com.dallevex.niko.livingroom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoAudioRoomHeatView;
import com.dallevex.niko.dailytask.NikoDailyTaskView;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomTopViewPresenter;
import com.dallevex.niko.livingroom.utils.NikoDoubleClickFollowAnimationHelper;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomTopViewFansAdapter;
import com.dallevex.niko.livingroom.widget.content.LivingRoomDiamondView;
import com.dallevex.niko.usersystem.event.NikoRefreshFollowListEvent;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.LanguageUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.ui.NikoBaseConstraintLayoutView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述: 主播信息布局
 */

public class NikoAudioRoomInfoContainer
        extends NikoBaseConstraintLayoutView
        implements NikoDailyTaskView.Listener {

    private static final String TAG = "NikoAudioRoomInfoContainer";
    /**
     * Stored by setRoomInfo but not read in this class.
     */
    private long mRoomId;
    /**
     * Compared against each follow event's anchorId, so setRoomInfo must run before such events
     * for them to update the button.
     */
    private long mAnchorId;

    @BindView(R.id.room_heat_view)
    NikoAudioRoomHeatView mRoomHeatView;

    @BindView(R.id.tv_anchor_name)
    TextView mTvAnchorName;

    @BindView(R.id.iv_follow_anchor)
    ImageView mIvFollowAnchor;

    @BindView(R.id.dailyTaskView)
    NikoDailyTaskView mDailyTaskView;

    @BindView(R.id.diamond_panel_container)
    FrameLayout mDiamondPanelContainer;


    @BindView(R.id.ll_diamond_panel)
    LivingRoomDiamondView mLivingRoomDiamondView;

    private OnInfoContainerClickListener mOnInfoContainerClickListener;

    private NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener mOnViewerItemClickListener;

    /**
     * Width of the task view's left frame at the last margin computation; zero means not measured
     * yet.
     */
    private int mDailyTaskViewWidth;
    private boolean mIsAnchor = false;


    public NikoAudioRoomInfoContainer(@NonNull Context context) {
        this(context, null);
    }

    public NikoAudioRoomInfoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NikoAudioRoomInfoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bound views are used right after super returns, so they must already be set by then.
        if (!UserMgr.getInstance().isLogged()) {
            mIvFollowAnchor.setVisibility(VISIBLE);
        }

        // Posted so it runs after layout, when the task view's edges are known. In left-to-right
        // layouts the margin is the task view's right edge plus dp2. In right-to-left layouts it
        // is the display width minus its left edge plus dp2: for width 1080 and left 800 that
        // gives 280 plus dp2.
        mDailyTaskView.post(() -> {
            int diamondLeftMargin;
            if (!LanguageUtil.isRTL()) {
                diamondLeftMargin = mDailyTaskView.getRight()
                        + getContext().getResources().getDimensionPixelSize(R.dimen.dp2);
            } else {
                diamondLeftMargin = DensityUtil.getDisplayWidth(getContext()) - mDailyTaskView.getLeft()
                        + getContext().getResources().getDimensionPixelSize(R.dimen.dp2);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDiamondPanelContainer.getLayoutParams();
            layoutParams.setMarginStart(diamondLeftMargin);
            mDiamondPanelContainer.setLayoutParams(layoutParams);
        });

        mDailyTaskView.setListener(this);

    }

    /**
     * An anchor never sees the follow button. setIsAnchor also tells the heat view which role to
     * set up for.
     */
    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
        mIvFollowAnchor.setVisibility(isAnchor ? GONE : VISIBLE);
        mRoomHeatView.init(isAnchor);
    }

    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
        // Listener is set again on attach because detach clears it.
        mDailyTaskView.setListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onDetachedFromWindow();
        mDailyTaskView.setListener(null);
    }

    public void doFollowAnimation() {
        // Casts the context to Activity, so this container must be hosted directly in an Activity
        // context.
        NikoDoubleClickFollowAnimationHelper nikoDoubleClickFollowAnimationHelper = new NikoDoubleClickFollowAnimationHelper((Activity) getContext(), mIvFollowAnchor, null);
        nikoDoubleClickFollowAnimationHelper.show();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_audio_room_anchor_info_view;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {

        mIvFollowAnchor.setOnClickListener(this);
        mTvAnchorName.setOnClickListener(this);
        mRoomHeatView.setOnClickListener(this);
        addDisposable(LivingRoomManager.getInstance().getRoomInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RoomBean>() {
                    @Override
                    public void accept(RoomBean roomBean) throws Exception {
                        // Room beans with an id of zero or less are skipped, so the name keeps its
                        // previous text.
                        if(roomBean.getId() <= 0) {
                            return;
                        }
                        updateUI(roomBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                })
        );

        addDisposable(LivingRoomManager.getInstance().getIsFollow()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isFollow) throws Exception {
                        // Values from this stream are always treated as successful, so
                        // isFollow=true hides the button and false shows it for a non-anchor.
                        updateFollowUI(isFollow, true);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);
                    }
                }));
    }

    private void updateUI(RoomBean result) {
        mTvAnchorName.setText(result.getAnchorName());
    }

    /**
     * Follow and success hides the button. Follow without success shows it, and so does unfollow
     * with success, both unless this is the anchor. Unfollow without success leaves it unchanged.
     */
    public void updateFollowUI(boolean isFollow, boolean isSuccess) {
        if (isFollow) {
            if (isSuccess) {
                mIvFollowAnchor.setVisibility(GONE);
            } else {
                if (mIsAnchor) {
                    return;
                }
                mIvFollowAnchor.setVisibility(VISIBLE);
            }
        } else {
            if (isSuccess) {
                if (mIsAnchor) {
                    return;
                }
                mIvFollowAnchor.setVisibility(VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mTvAnchorName) {
            if (mOnInfoContainerClickListener != null) {
                mOnInfoContainerClickListener.showDataCardClick();
            }
        } else if (v == mIvFollowAnchor) {
            if (mOnInfoContainerClickListener != null) {
                mOnInfoContainerClickListener.onFollowClick();
            }
        } else if (v == mRoomHeatView) {
            if (mOnInfoContainerClickListener != null) {
                mOnInfoContainerClickListener.onHeatViewClick();
            }

        }
    }


    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        // Only events for this room's anchor change the button.
        if (event.anchorId == mAnchorId) {
            updateFollowUI(event.isFollow, event.isSuccess);
        }
        // A follow-list refresh is posted for every follow event, including events for other
        // anchors.
        EventBusManager.post(new NikoRefreshFollowListEvent());
    }


    @Override
    protected NikoLivingRoomTopViewPresenter createPresenter() {
        return new NikoLivingRoomTopViewPresenter();
    }


    /**
     * @param roomId   房间号
     * @param anchorId 房间主播ID
     */
    public void setRoomInfo(long roomId, long anchorId) {
        this.mRoomId = roomId;
        this.mAnchorId = anchorId;
    }

    public void setInfoContainerClickListener(OnInfoContainerClickListener infoContainerClickListener) {
        this.mOnInfoContainerClickListener = infoContainerClickListener;
    }

    /**
     * Returns the diamond view typed as LinearLayout, so callers get only that type's API.
     */
    public LinearLayout diamondPanel() {
        return mLivingRoomDiamondView;
    }


    @Override
    public void onWidthChange() {
        // Skips recomputing when a width was recorded and the left frame still has that width.
        if (mDailyTaskViewWidth != 0 && mDailyTaskViewWidth == mDailyTaskView.getFlLeft().getWidth()) {
            return;
        }

        changeTaskViewLayoutParams();

    }

    private void changeTaskViewLayoutParams() {
        // Posted so the left frame's screen position and width are measured after layout.
        mDailyTaskView.getFlLeft().post(() -> {
            int[] location = new int[2];
            mDailyTaskView.getFlLeft().getLocationOnScreen(location);
            int diamondLeftMargin;
            int insetEndStart = location[0];
            mDailyTaskViewWidth = mDailyTaskView.getFlLeft().getWidth();
            if (!LanguageUtil.isRTL()) {
                // In left-to-right layouts the margin is the screen x plus width plus dp2: x=40
                // and width=200 give 240 plus dp2. In right-to-left layouts it is dp2 plus the
                // display width minus x.
                diamondLeftMargin = insetEndStart + mDailyTaskViewWidth
                        + getContext().getResources().getDimensionPixelSize(R.dimen.dp2);
            } else {
                diamondLeftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp2)
                        + (DensityUtil.getDisplayWidth(getContext()) - insetEndStart);
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mDiamondPanelContainer.getLayoutParams();
            layoutParams.setMarginStart(diamondLeftMargin);
            mDiamondPanelContainer.setLayoutParams(layoutParams);
        });
    }


    public interface OnInfoContainerClickListener {
        void showDataCardClick();

        /**
         * Has an empty default, so implementers may ignore follow clicks.
         */
        default void onFollowClick() {

        }

        void onHeatViewClick();

    }
}
