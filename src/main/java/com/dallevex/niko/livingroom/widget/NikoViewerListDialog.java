/*
 * Shows the audience of a live room in a full-screen dialog as a paged list with pull-to-refresh
 * and load-more. Arguments give the anchor id, the room id and whether the viewer is the anchor.
 * The refresh and load-more listeners ask the presenter for a page, and its callbacks feed
 * updateUI. updateUI fills or extends the adapter, sets the footers and VIP text, and decides
 * whether more pages may load. mPageIndex and mTotalSize are shared between the listeners and
 * updateUI, so a refresh resets both before asking for page 1. A sticky viewer-change event
 * updates the viewer count label apart from the paging.
 */
package com.dallevex.niko.livingroom.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.duowan.Show.GetRoomAudienceListRsp;
import com.duowan.Show.RoomListUserInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.RxClickUtils;
import com.dallevex.niko.common.websocket.bean.LivingRoomMessageEvent;
import com.dallevex.niko.common.webview.WebBrowserActivity;
import com.dallevex.niko.livingroom.presenter.impl.NikoLivingRoomViewerListPresenterImpl;
import com.dallevex.niko.livingroom.utils.LivingRoomUtil;
import com.dallevex.niko.livingroom.utils.ShareUtil;
import com.dallevex.niko.livingroom.view.INikoLivingRoomViewerListView;
import com.dallevex.niko.livingroom.view.adapter.NikoLivingRoomViewerListAdapter;
import com.dallevex.niko.usersystem.login.activity.LoginActivity;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.env.NikoEnv;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.widget.OnLoadMoreListener;
import huya.com.libcommon.widget.OnRefreshListener;
import huya.com.libcommon.widget.SnapPlayRecyclerView;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own presenter view, receiving the audience-list callbacks, and as the click
 * handler for the root, share and VIP entrance views.
 */
public class NikoViewerListDialog extends NikoBaseDialogFragment<INikoLivingRoomViewerListView, NikoLivingRoomViewerListPresenterImpl>
        implements INikoLivingRoomViewerListView, View.OnClickListener{

    /**
     * Argument keys read in onCreate; a missing argument leaves the ids at 0 and the flag false.
     */
    public static final String KEY_ANCHOR_ID = "anchor_id";

    public static final String KEY_ROOM_ID = "room_id";

    public static final String KEY_IS_ANCHOR = "is_anchor";


    private View mRootView;
    private SnapPlayRecyclerView mListView;
    private NikoLivingRoomViewerListAdapter mAdapter;
    private View mNoDataTips;
    private NikoLivingRoomViewerListFooterView mFooterView;
    private NikoLivingRoomViewerListFooterView mNoDataFooterView;
    private long mAnchorId;
    private long mRoomId;
    private int mViewerCount;  //包含主播

    private TextView mTvViewerCount;

    /**
     * The 1-based page requested next; onLoadMore increments it before asking, and onRefresh
     * resets it to 1.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    /**
     * Holds iMaxPage from the latest response, a page count compared with mPageIndex, not an item
     * count.
     */
    private int mTotalSize;
    private TextView mTvShare;
    private boolean isAnchor;
    private TextView tvMyVipEntrance;
    private TextView tvVipCount;
    private View vArrow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen_NoDim);
        if (getArguments() != null) {
            mAnchorId = getArguments().getLong(KEY_ANCHOR_ID);
            mRoomId = getArguments().getLong(KEY_ROOM_ID);
            isAnchor = getArguments().getBoolean(KEY_IS_ANCHOR);
        }
    }


    @Override
    protected View getLoadingTargetView() {
        return mListView;
    }

    @Override
    public void onRefreshAudienceListSuccess(GetRoomAudienceListRsp rsp) {
        // Derived from page size times page count minus one, so 20 per page over 3 pages gives 59;
        // it is only stored, and shown the next time updateViewerCountUI runs.
        mViewerCount = rsp.getIPageSize()*rsp.getIMaxPage()-1 ;
        updateUI(rsp,false);
    }

    @Override
    public void onRefreshAudienceListFailed() {
        // Only the spinner stops; the list, page index and footers keep their previous state.
        mListView.setRefreshing(false);
    }

    @Override
    public void onLoadMoreAudienceListSuccess(GetRoomAudienceListRsp rsp) {
        updateUI(rsp,true);
    }

    private void updateUI(GetRoomAudienceListRsp rsp, boolean isLoadMore){

        mListView.setRefreshing(false);
        mTotalSize = rsp.getIMaxPage();
        // iMaxPage is compared with the current page index. On page 2, 2 < 3 keeps
        // load-more on, while 2 < 2 turns it off.
        mListView.setLoadMoreEnabled(mPageIndex < mTotalSize);
        // A refresh replaces the list, or swaps to the no-data tips when the response has no
        // users, and rebinds the guest counts and VIP info; a load-more only appends the users.
        if (!isLoadMore){
            if (rsp.getVUserList() != null && rsp.getVUserList().size() > 0){
                mAdapter.setData(rsp);
            }else{
                mListView.setVisibility(View.GONE);
                mNoDataTips.setVisibility(View.VISIBLE);
            }

            // 房间内观众数
            mFooterView.bindData(rsp.getLGuestNum());
            mNoDataFooterView.bindData(rsp.getLGuestNum());
            updateVipInfo(rsp);
        }else{
            mAdapter.appendData(rsp.getVUserList());
        }
        // The footer starts INVISIBLE in addFooterView and is shown from the first response on.
        mFooterView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRefreshClick(INikoStateViewHelper.State state ) {
        // A retry from the state view only puts the list back into its refreshing state.
        mListView.setRefreshing(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.niko_living_room_viewer_list, container, false);
        initView();
        initListener();
        return mRootView;
    }

    /**
     * Sticky, so the latest posted room event is delivered on the main thread once this subscriber
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivingRoomMessageEvent event){
        switch (event.messageType){
            case 4: //房间观众变化
                mViewerCount = event.ws_roomViewerChange.getIAttendee();
                updateViewerCountUI();
                break;
        }
    }

    /**
     * 刷新房间内的观众数
     */
    private void updateViewerCountUI(){
        if (mTvViewerCount != null){

            //不包括主播（即房间内实际人数）
            int fixCount = mViewerCount > 1 ? mViewerCount -1 : mViewerCount;
            // For example, 5 shows as 4, while a count of 1 or less is shown unchanged.
            mTvViewerCount.setText(String.format(ResourceUtils.getString(R.string.living_room_viewer_count),fixCount));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // A click that reaches the root view closes the dialog, and dismiss runs only while the
        // dialog is added and visible.
        if ( v == mRootView){
            if(this.isAdded() && this.isVisible()) {
                this.dismiss();
            }
        }else if (v == mTvShare){
            // The dialog closes first. A logged-in user then gets the room share sheet, and anyone
            // else goes to login unless the tap comes too soon after the last one.
            dismiss();
            if (UserMgr.getInstance().isLogged()) ShareUtil.shareLiveRoom(getFragmentManager(), mRoomId, mAnchorId, null, false);
            else {
                if (RxClickUtils.isFastClick()) {
                    return;
                }
                LoginActivity.launch(this, 0, new Bundle());
            }
        } else if (v == tvMyVipEntrance) {
            // Taps within 1000 ms are dropped. Logged-out users go to login with request code 9527
            // and from=VIP, and logged-in users open the VIP page in the in-app browser.
            if (RxClickUtils.isFastClick(1000)) return;
            if (!UserMgr.getInstance().isLogged()) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "VIP");
                LoginActivity.launch(getActivity(), 9527, bundle);
                return;
            }
            WebBrowserActivity.launch(getActivity(), NikoEnv.vipUrl(), "", true);
        }
    }

    /**
     * Must run after initView, which looks up every view these listeners are set on.
     */
    private void initListener(){
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mRootView.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        tvMyVipEntrance.setOnClickListener(this);
    }

    private void initView(){
        mTvShare = mRootView.findViewById(R.id.tv_share);
        mNoDataTips = mRootView.findViewById(R.id.ll_no_data_tips);
        mTvViewerCount = mRootView.findViewById(R.id.tv_viewer_count);
        mNoDataFooterView = mRootView.findViewById(R.id.no_data_footer_view);
        tvVipCount = mRootView.findViewById(R.id.tvVipCount);
        tvMyVipEntrance = mRootView.findViewById(R.id.tvMyVipEntrance);
        vArrow = mRootView.findViewById(R.id.v_arrow);


        mListView = mRootView.findViewById(R.id.lv_list_view);
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The footer is added before the adapter is set; without a context no footer is created
        // and mFooterView stays null.
        addFooterView();
        mAdapter = new NikoLivingRoomViewerListAdapter(getContext());
        mListView.setRecycleViewAdapter(mAdapter);
        mListView.setRefreshEnabled(true);
        mListView.setLoadMoreEnabled(true);
        // Shows the refreshing state from the start, before any response arrives.
        mListView.setRefreshing(true);
        mAdapter.setOnItemClickListener(new NikoLivingRoomViewerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoomListUserInfo data) {
                // Closes the list, logs the card event with operator "streamer" when the current
                // user is this anchor and "user" otherwise, then opens that user's data card.
                dismiss();
                NikoTrackerManager.getInstance().onEvent(EventEnum.LIVING_ROOM_SHOW_USER_CARD,"operator",mAnchorId == UserMgr.getInstance().getUserUdbId()?"streamer":"user","from","audience_list");
                LivingRoomUtil.showUserDataCardDialog(getFragmentManager(), data.lUserId, "follow_liveroom_userdata",true);
            }
        });

        // Shows whatever mViewerCount holds by now; updateViewerCountUI does nothing while the
        // label is null.
        updateViewerCountUI();
        // The anchor sees no VIP entrance or arrow.
        if (isAnchor) {
            tvMyVipEntrance.setVisibility(View.GONE);
            vArrow.setVisibility(View.GONE);
        }
    }


    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener(){

        @Override
        public void onFirstPositionTop(int firstPosition) {
        }

        @Override
        public void onLoadMore() {
            // The index advances before the request, so the new value is the page being asked for.
            mPageIndex++;
            mPresenter.getRoomAudienceList(getContext(),mAnchorId,mRoomId,mPageSize,mPageIndex,true);
        }

        @Override
        public void onScroll(int firstVisibleItem, int visibleItemCount, boolean scrolling) {
        }
    };

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener(){

        @Override
        public void onRefresh() {
            // With no presenter yet, nothing is requested and the paging state is left alone.
            if (mPresenter == null){
                return;
            }
            // Paging restarts at page 1 with no known page count.
            mPageIndex = 1;
            mTotalSize = 0;
            mPresenter.getRoomAudienceList(getContext(),mAnchorId,mRoomId,mPageSize,mPageIndex,false);

        }
    };

    private void addFooterView(){
        if (getContext() != null){
            mFooterView = new NikoLivingRoomViewerListFooterView(getContext());
            mFooterView.setVisibility(View.INVISIBLE);
            mListView.addFooterView(mFooterView);
        }
    }

    @Override
    protected NikoLivingRoomViewerListPresenterImpl createPresenter() {
        return new NikoLivingRoomViewerListPresenterImpl();
    }

    private void updateVipInfo(GetRoomAudienceListRsp rsp) {
        if (rsp == null) {
            return;
        }
        int iVipUserNum = rsp.iVipUserNum;
        boolean containVip = false;
        // VIP presence is judged from the first listed user only, counting a VIP level above 0.
        if (rsp.vUserList != null && rsp.vUserList.size() > 0 && rsp.vUserList.get(0).iVipLev > 0) {
            containVip = true;
        }
        String str = getString(R.string.niko_buy_vip);
        // Logged-in users whose list starts with a VIP see the my-VIP label; everyone else sees
        // the buy-VIP label.
        if (UserMgr.getInstance().isLogged() && containVip) {
           str = getString(R.string.niko_my_vip_view);
        }
        tvMyVipEntrance.setText(str);
        // For example, 12 VIP users show as "(12 VIP)".
        tvVipCount.setText("(" + iVipUserNum + " VIP)");
    }
}
