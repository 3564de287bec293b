/*
 * Lays out the anchor header of a live room: avatar, name, fan count, viewer count, follow button,
 * fan-settings button and a +1 follow animation. initListener wires clicks to the views found in
 * initView, so it depends on initView having run. It then subscribes to LivingRoomManager's
 * room-info stream, whose subscription is disposed on detach, and to its follow-state stream,
 * which feeds updateFollowUI. Follow results also arrive as NikoLivingRoomFollowEvent on the event
 * bus. Events whose anchor id equals the one given to setRoomInfo move the displayed fan count by
 * one and update the button. Websocket viewer-change pushes can replace the fan count, and clicks
 * are forwarded to one OnTopViewClickListener.
 */
package com.dallevex.niko.livingroom.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.duowan.Nimo.WS_RoomViewerChange;
import com.dallevex.niko.R;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.homepage.data.bean.RoomBean;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;
import com.dallevex.niko.livingroom.manager.LivingRoomManager;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomTopViewPresenter;
import com.dallevex.niko.livingroom.utils.NikoDoubleClickFollowAnimationHelper;
import com.dallevex.niko.livingroom.view.INikoLivingRoomTopView;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomTopViewFansAdapter;
import com.dallevex.niko.livingroom.widget.content.LivingRoomDiamondView;
import com.dallevex.niko.livingroom.widget.content.LivingRoomViewerListView;
import com.dallevex.niko.livingroom.widget.content.TopViewerCountView;
import com.dallevex.niko.usersystem.event.NikoRefreshFollowListEvent;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.DensityUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.ui.NikoBaseFrameLayoutView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 直播间主播信息顶部浮层
 */

@SuppressLint("RxSubscribeOnError")
public class NikoLivingRoomTopView extends NikoBaseFrameLayoutView<INikoLivingRoomTopView, NikoLivingRoomTopViewPresenter>
        implements INikoLivingRoomTopView {


    private NikoAvatarView mIvCover;
    private TopViewerCountView mTvViewerCount;
    private TextView mTvAnchorName;
    private TextView mTvFansCount;
    private ImageView mIvLike;
    private TextView mTvPlusOne;
    private ImageView mIvFollowAnchor;

    /**
     * Optional; every click branch checks it for null, so clicks do nothing until a listener is
     * set.
     */
    private OnTopViewClickListener mOnTopViewClickListener;
    private long mRoomId;
    /**
     * Compared with event.anchorId to filter follow events; it stays 0 until setRoomInfo is
     * called.
     */
    private long mAnchorId;

    private LivingRoomDiamondView mLivingRoomDiamondView;
    private LivingRoomViewerListView mLivingRoomViewerListView;

    private NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener mOnViewerItemClickListener;

    private ConstraintLayout mFollowPanel;
    private ImageView mIvAnchorFansSetting;

    /**
     * The room-info subscription is kept in its own field so onDetachedFromWindow can dispose it.
     */
    private Disposable mDisposable;

    /**
     * When true, updateFollowUI never makes the follow button visible, and the fan-settings button
     * is shown.
     */
    private boolean mIsAnchor = false;


    public NikoLivingRoomTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NikoLivingRoomTopView(@NonNull Context context) {
        this(context, null);
    }

    public NikoLivingRoomTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * If called before initView, only the flag is stored and the settings button keeps the
     * visibility set in the layout.
     */
    public void setIsAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
        if (mIvAnchorFansSetting != null) {
            mIvAnchorFansSetting.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // In the layout editor, attach handling returns before the base class runs.
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }
        // Stops room-info updates once the view leaves the window; nulling the field makes later
        // checks treat it as gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Left empty because the data arrives through the Rx streams and bus events set up in
     * initListener.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        mIvCover.setOnClickListener(this);
        mIvFollowAnchor.setOnClickListener(this);
        mTvAnchorName.setOnClickListener(this);
        mTvViewerCount.setOnClickListener(this);
        mFollowPanel.setOnClickListener(this);
        mTvFansCount.setOnClickListener(this);
        mIvAnchorFansSetting.setOnClickListener(this);

        // Observed on the main thread because updateUI sets view content.
        mDisposable = LivingRoomManager.getInstance().getRoomInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RoomBean>() {
                    @Override
                    public void accept(RoomBean bean) throws Exception {
                        // Beans with an id of 0 or less are ignored, so the anchor already shown
                        // stays in place.
                        if (bean.getId() > 0) {
                            updateUI(bean);
                        }
                    }
                });

        addDisposable(LivingRoomManager.getInstance().getIsFollow()
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Values from this stream are treated as successful, so true hides the
                        // follow button and false shows it unless the viewer is the anchor.
                        updateFollowUI(aBoolean, true);
                    }
                }));
    }

    private void updateUI(RoomBean bean) {
        mIvCover.setAvatarUrl(bean.getAnchorAvatarUrl());
        mTvAnchorName.setText(bean.getAnchorName());
        mTvFansCount.setText(String.valueOf(bean.getFanCount()));
    }

    /**
     * Cases: followed and successful hides the button; followed but failed shows it again unless
     * anchor; unfollowed and successful shows it unless anchor; unfollowed and failed changes
     * nothing.
     */
    public void updateFollowUI(boolean isFollow, boolean isSuccess) {

        if (isFollow) {
            if (isSuccess) {
                mIvFollowAnchor.setVisibility(View.GONE);
            } else if (!mIsAnchor) {//回滚到关注按钮
                mIvFollowAnchor.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSuccess) {
                if (!mIsAnchor) {
                    mIvFollowAnchor.setVisibility(View.VISIBLE);
                }
            }
        }
        // The end padding is 6dp while the follow button is GONE and 0 otherwise, and it is
        // applied to both the name and the +1 text.
        mTvAnchorName.setPaddingRelative(0, 0, DensityUtil.dip2px(getContext(), mIvFollowAnchor.getVisibility() == GONE ? 6 : 0), 0);
        mTvPlusOne.setPaddingRelative(0, 0, DensityUtil.dip2px(getContext(), mIvFollowAnchor.getVisibility() == GONE ? 6 : 0), 0);
    }

    @Override
    protected void initView() {
        mLivingRoomViewerListView = findViewById(R.id.spv_viewers);
        mFollowPanel = findViewById(R.id.ll_follow_panel);
        mIvCover = findViewById(R.id.iv_cover);
        mTvViewerCount = findViewById(R.id.tv_viewer_count);
        mTvAnchorName = findViewById(R.id.tv_anchor_name);
        mIvFollowAnchor = findViewById(R.id.iv_follow_anchor);
        mLivingRoomDiamondView = findViewById(R.id.ll_diamond_panel);
        mTvFansCount = findViewById(R.id.tv_fans_count);
        mIvLike = findViewById(R.id.iv_like);
        mTvPlusOne = findViewById(R.id.tv_plus_one);
        mIvAnchorFansSetting = findViewById(R.id.iv_anchor_fans_setting);
        // Logged-out users see the follow button from the start, whatever the layout sets.
        if (!UserMgr.getInstance().isLogged()) {
            mIvFollowAnchor.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.niko_view_living_room_top;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The avatar, the follow panel, the name and the fan count all open the data card.
        if (v == mIvCover || v == mFollowPanel || v == mTvAnchorName || v == mTvFansCount) {
            if (mOnTopViewClickListener != null) {
                mOnTopViewClickListener.showDataCardClick();
            }
        } else if (v == mIvFollowAnchor) {
            if (mOnTopViewClickListener != null) {
                mOnTopViewClickListener.onFollowClick();
            }
        } else if (v == mTvViewerCount) {
            if (mOnTopViewClickListener != null) {
                mOnTopViewClickListener.onViewerCountClick();
            }
        } else if (v == mIvAnchorFansSetting) {
            if (mOnTopViewClickListener != null) {
                mOnTopViewClickListener.onFansBtnClick();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        // Events for other anchors skip the count and button changes, but they still reach the
        // post at the end.
        if (event.anchorId == mAnchorId) {
            boolean isFollow = event.isFollow;
            // The count is read back from the text that updateUI or the websocket push set; for
            // example "120" becomes "121" after a successful follow and "119" after a successful
            // unfollow, and a failure leaves it unchanged.
            int currentFans = Integer.parseInt(this.mTvFansCount.getText().toString());
            if (isFollow && event.isSuccess) {
                this.mTvFansCount.setText(String.valueOf(currentFans + 1));
            } else if (!isFollow && event.isSuccess) {
                this.mTvFansCount.setText(String.valueOf(currentFans - 1));
            }
            updateFollowUI(isFollow, event.isSuccess);
            if (isFollow && event.isSuccess) {
                // The +1 animation plays only for a successful follow; the cast requires the
                // view's context to be an Activity.
                new NikoDoubleClickFollowAnimationHelper((Activity) getContext(), mIvLike, mTvPlusOne).showPlusOneAnimation();
            }
        }
        // Posted for every follow event, whether or not it matched this anchor.
        EventBusManager.post(new NikoRefreshFollowListEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivingRoomMessageEvent wupDataEvent) {
        switch (wupDataEvent.messageType) {
            // Of this push, only the fans flag changes what is shown.
            case 4: // 房间观众信息变化
                WS_RoomViewerChange viewerInfoChangePush = wupDataEvent.ws_roomViewerChange;
                if (viewerInfoChangePush.bIfAttendeeChange && viewerInfoChangePush.getIAttendee() != 0) {
                    viewerInfoChangePush.getIAttendee();
                }

                if (viewerInfoChangePush.bIfFansChange) {
                    // The server's fan count replaces any value that follow events adjusted
                    // locally.
                    mTvFansCount.setText(String.valueOf(viewerInfoChangePush.getIFans()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected NikoLivingRoomTopViewPresenter createPresenter() {
        return new NikoLivingRoomTopViewPresenter();
    }

    /**
     * Uses the helper's show(), while follow events use showPlusOneAnimation(); the context must
     * be an Activity.
     */
    public void doFollowAnimation() {
        NikoDoubleClickFollowAnimationHelper helper = new NikoDoubleClickFollowAnimationHelper(
                (Activity) getContext(), mIvLike, mTvPlusOne);
        helper.show();
    }


    public void setRoomInfo(long roomId, long anchorId) {
        mRoomId = roomId;
        mAnchorId = anchorId;
    }

    public void setOnTopViewClickListener(OnTopViewClickListener listener) {
        mOnTopViewClickListener = listener;
    }

    /**
     * Delegated to the viewer list view, so it needs initView to have run first.
     */
    public void setOnViewerItemClickListener(NikoLivingRoomTopViewFansAdapter.OnViewerItemClickListener onViewerItemClickListener) {
        mLivingRoomViewerListView.setOnItemClickListener(onViewerItemClickListener);
    }

    /**
     * The diamond view is returned typed as a LinearLayout.
     */
    public LinearLayout diamondPanel() {
        return mLivingRoomDiamondView;
    }

    /**
     * Each callback matches one group of clickable views handled in onClick.
     */
    public interface OnTopViewClickListener {

        void showDataCardClick();

        void onFollowClick();

        void onViewerCountClick();

        void onFansBtnClick();

    }
}
