/*
 * Shows a bottom-anchored list of friends with their live status and lets the user invite one of
 * them to a cross-room link. newInstance stores the ids and the guide flag as arguments, onCreate
 * reads them back, and createPresenter copies the room and user ids into the presenter, which
 * loads the list and hands it back through onLinkAnchorListUpdate. Tapping a row's link button
 * stores that friend in mMcUserSelected as a one-invite lock. If the presenter reports a link
 * already running, the user confirms first, and then the presenter is asked to invite. Invite
 * success, invite failure or a cross-room success from the shared controller closes the dialog.
 * The controller singleton also holds the notice toggle's state and a flag that is set while this
 * dialog has a view.
 */
package com.dallevex.niko.crossroom.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.duowan.Show.UserActivityPrivilege;
import com.duowan.Show.UserActivityPrivilegeUtil;
import com.duowan.ark.util.FP;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.common.utils.Constant;
import com.dallevex.niko.common.utils.ImageUtil;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.bean.FriendsLineStatusBean;
import com.dallevex.niko.crossroom.presenter.NikoLinkAnchorListPresenter;
import com.dallevex.niko.crossroom.util.NikoCrossRoomDialogUtil;
import com.dallevex.niko.crossroom.view.INikoLinkAnchorListView;
import com.dallevex.niko.usersystem.model.impl.NikoUserLevelModel;
import com.dallevex.niko.usersystem.widget.NikoAvatarView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.http.udb.bean.PrivilegeResBean;
import huya.com.libcommon.loading.INikoStateViewHelper;
import huya.com.libcommon.loading.NikoStateViewHelper;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.widget.dialog.NikoBaseDialogFragment;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NikoLinkAnchorListDialog extends NikoBaseDialogFragment<INikoLinkAnchorListView, NikoLinkAnchorListPresenter> implements INikoLinkAnchorListView {
    /**
     * Prefix for KLog messages; it is joined to the message with no separator.
     */
    private static String TAG = "cross_room";
    private static final String EXTRA_ROOM_ID = "roomId";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_IS_SHOW_GUIDE = "is_show_guide";

    /**
     * Backing rows for the adapter, replaced as a whole by each list update; while null,
     * getItemCount reports zero rows.
     */
    private List<FriendsLineStatusBean> mListFriend;

    private long mRoomId;
    private long mUserId;
    /**
     * Cleared as soon as the guide is scheduled, so a later onActivityCreated on the same instance
     * will not show the guide again.
     */
    private boolean isShowGuide;

    @BindView(R.id.v_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_link_anchor_notice_switch)
    ToggleButton mBtnLinkAnchorNoticeSwitch;

    @BindView(R.id.layout_root)
    FrameLayout mLayoutRoot;

    @BindView(R.id.layout_content)
    FrameLayout mLayoutContent;

    /**
     * Set in onCreateView and released in onDestroyView, which sets the four bound view fields
     * back to null.
     */
    Unbinder unbinder;

    /**
     * Friend whose invite is in progress. While it is non-null, every row's link button ignores
     * taps. It is cleared by the negative confirmation button or by an invite failure; a
     * successful invite leaves it set and closes the dialog.
     */
    private FriendsLineStatusBean mMcUserSelected = null;

    private Adapter mAdapter;


    /**
     * Arguments survive fragment re-creation, unlike constructor parameters, so onCreate reads the
     * values back from the Bundle.
     */
    public static NikoLinkAnchorListDialog newInstance(long roomId, long userId, boolean isShowGuide) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ROOM_ID, roomId);
        bundle.putLong(EXTRA_USER_ID, userId);
        bundle.putBoolean(EXTRA_IS_SHOW_GUIDE, isShowGuide);
        NikoLinkAnchorListDialog linkAnchorListDialog = new NikoLinkAnchorListDialog();
        linkAnchorListDialog.setArguments(bundle);
        return linkAnchorListDialog;
    }

    @Override
    protected View getLoadingTargetView() {
        return mLayoutRoot;
    }

    @Override
    protected NikoLinkAnchorListPresenter createPresenter() {
        // Uses mRoomId and mUserId, so it relies on onCreate having already read them from the
        // arguments; otherwise both would still be 0.
        NikoLinkAnchorListPresenter presenter = new NikoLinkAnchorListPresenter();
        presenter.setRoomId(mRoomId);
        presenter.setUserId(mUserId);
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments the ids stay 0 and the guide flag stays false.
        if (getArguments() != null) {
            mRoomId = getArguments().getLong(EXTRA_ROOM_ID);
            mUserId = getArguments().getLong(EXTRA_USER_ID);
            isShowGuide = getArguments().getBoolean(EXTRA_IS_SHOW_GUIDE);
        }
        super.onCreate(savedInstanceState);
        // The style still takes effect here because DialogFragment builds its Dialog later, in
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Bottom_TransparentBg);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.niko_dialog_link_anchor_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Set here when the view exists and cleared in onDestroyView, so the controller sees the
        // panel as open only while its view is alive.
        NikoAnchorPKController.getInstance().setFriendListDialogShowing(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onLinkAnchorListUpdate calls mAdapter directly, so the adapter is created before
        // loadData starts the request.
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mPresenter.loadData();
        // The toggle is synced before its listener is attached, so this initial setChecked does
        // not write the value back to the controller.
        mBtnLinkAnchorNoticeSwitch.setChecked(NikoAnchorPKController.getInstance().isReceiveLinkAnchorNotice());
        mBtnLinkAnchorNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NikoAnchorPKController.getInstance().setReceiveLinkAnchorNotice(isChecked);
            }
        });
        if(isShowGuide){
            isShowGuide = false;
            // post defers showing the guide until the current view work has finished and the
            // toggle is attached.
            mBtnLinkAnchorNoticeSwitch.post(new Runnable() {
                @Override
                public void run() {
                    NikoCrossRoomNotieIgnoreGuideDialog.newInstance(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The guide can outlive this dialog's views; after unbind the field is
                            // null. When the guide closes, the toggle is resynced in case the
                            // setting changed meanwhile.
                            if(mBtnLinkAnchorNoticeSwitch != null){
                                mBtnLinkAnchorNoticeSwitch.setChecked(NikoAnchorPKController.getInstance().isReceiveLinkAnchorNotice());
                            }
                        }
                    }).show(getFragmentManager(), "NikoCrossRoomNotieIgnoreGuideDialog");
                }
            });
        }
        // Any cross-room success reported by the controller closes the panel and is tracked with
        // the same "invite" close event as an invite result.
        addDisposable(NikoAnchorPKController.getInstance().getCrossRoomStatusSubject()
                .compose(RxThreadComposeUtil.<NikoAnchorPKController.CrossRoomStatus>applySchedulers())
                .subscribe(new Consumer<NikoAnchorPKController.CrossRoomStatus>() {
                    @Override
                    public void accept(NikoAnchorPKController.CrossRoomStatus crossRoomStatus) throws Exception {
                        if(crossRoomStatus == NikoAnchorPKController.CrossRoomStatus.CROSS_ROOM_SUCCEED) {
                            dismiss();
                            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_CLOSE, "form", "invite");
                        }
                    }
                }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is placed at the bottom, full width and only as tall as its content;
        // if there is no window, the default layout is kept.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


    @Override
    public void showNoData(String noData) {
        // Every other state view is hidden first, so only the empty view stays visible; showError
        // does the same for the error view.
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        super.showNoData(noData);
    }

    @Override
    public void showError(String error) {
        hideEmpty();
        hideException();
        hideLoading();
        hideNetWorkError();
        super.showError(error);
    }

    @Override
    public void onLinkAnchorListUpdate(List<FriendsLineStatusBean> listFriend) {
        // Keeps the presenter's list reference rather than a copy and redraws every row.
        this.mListFriend = listFriend;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected INikoStateViewHelper getNikoStateViewHelper() {
        // The state views cover mLayoutContent. The error and no-network layouts both provide
        // try_btn, and pressing it reloads through the presenter. The empty view passes 0, so it
        // has no retry control.
        return new NikoStateViewHelper.Builder(getContext())
                .setContentObject(mLayoutContent)
                .setEmptyView(R.layout.niko_dialog_link_anchor_list_empty, R.id.txt_empty, 0)
                .setErrorView(R.layout.niko_dialog_link_anchor_list_error, R.id.tv_common_exception, R.id.try_btn)
                .setNetWorkErrorView(R.layout.niko_dialog_link_anchor_list_no_network, R.id.tv_no_wifi, R.id.try_btn)
                .setLoadingView(R.layout.common_loading_layout, R.id.loading_text)
                .setIsShowRetryButton(true)
                .setOnRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.loadData();
                    }
                })
                .build();
    }

    @Override
    public void onInviteAnchorSuccess() {
        // If nothing is selected, the result is ignored and the dialog stays open.
        if (mMcUserSelected == null) {
            return;
        }
        dismiss();
        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_CLOSE, "form", "invite");
    }

    @Override
    public void onInviteAnchorFailed() {
        // Clears the lock, then closes the panel anyway and records the same close event as a
        // success.
        mMcUserSelected = null;
        KLog.info(TAG + "onInviteAnchorFailed");
        dismiss();
        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_CLOSE, "form", "invite");
    }

    /**
     * Sends the selected friend's name, avatar, both ids and privileges to the presenter, then
     * tracks the invite with a label taken from the friend's status.
     */
    private void inviteAnchor(){
        if (mMcUserSelected == null) {
            return;
        }
        mPresenter.inviteAnchor(mMcUserSelected.getNickName(), mMcUserSelected.getAvatarUrl(), mMcUserSelected.getUdbUserId(), mMcUserSelected.getUserId(), mMcUserSelected.getvUserActivityPrivilegeList());
        String type = "";
        // Status 1 gives "living", 2 "micro", 3 "cross_room" and 4 "PK"; for example, a friend
        // with status 3 is tracked as "cross_room". Any other status sends an empty type.
        switch (mMcUserSelected.getStatus()) {
            case 1:
                type = "living";
                break;
            case 2:
                type = "micro";
                break;
            case 3:
                type = "cross_room";
                break;
            case 4:
                type = "PK";
                break;
            default:
                break;
        }
        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE, "type", type);
    }

    /**
     * Row views for one friend. The click listener is attached once per holder and reads the row's
     * current position at tap time.
     */
    class VH extends RecyclerView.ViewHolder {

        NikoAvatarView avatar;
        ImageView imgState;
        TextView nick;
        TextView state;
        TextView btnLink;
        TextView tvLevel;
        ImageView ivMedal;

        VH(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.img_avatar);
            imgState = itemView.findViewById(R.id.img_state);
            nick = itemView.findViewById(R.id.tv_nick);
            state = itemView.findViewById(R.id.tv_state);
            btnLink = itemView.findViewById(R.id.btn_link);
            tvLevel = itemView.findViewById(R.id.tv_level);
            ivMedal = itemView.findViewById(R.id.iv_medal);
            btnLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A pending invite blocks every further tap until the lock is cleared.
                    if (mMcUserSelected != null) {
                        return;
                    }
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder
                    // has no bound position, for example during a data change; the tap is then
                    // dropped and no lock is taken.
                    int position = getAdapterPosition();
                    if (position != -1) {
                        mMcUserSelected = mListFriend.get(position);
                         // While a link is already running, the user must confirm first. Positive
                         // sends the invite, negative releases the lock, and onDismiss changes
                         // nothing.
                         if (mPresenter.isLinkingCrossing()) {
                            NikoCrossRoomDialogUtil.showCrossRoomCancelConfirmAndStartNewConfirmDialog(getFragmentManager(), new NikoCrossRoomNormalDialog.Listener() {
                                @Override
                                public void onPositiveButtonClick(View view) {
                                    inviteAnchor();
                                }

                                @Override
                                public void onNegativeButtonClick(View view) {
                                    mMcUserSelected = null;
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            inviteAnchor();
                        }
                    }
                }
            });
        }
    }

    class Adapter extends RecyclerView.Adapter<VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.niko_item_link_anchor_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Every view in the holder is set on each bind, because recycled holders still show
            // whatever the previous friend set.
            FriendsLineStatusBean friend = mListFriend.get(position);
            holder.nick.setText(friend.getNickName());
            holder.nick.requestLayout();
            NikoUserLevelModel.getInstance().setRankIcon(holder.tvLevel, CommonUtil.dp2px(16.0F), 10.0F, friend.getLevel());
            holder.avatar.setAvatarUrl(friend.getAvatarUrl());
            // The avatar widget and medal are reset before privileges are applied; otherwise a
            // recycled row would keep another friend's decorations.
            holder.avatar.setWidgetResId(0);
            holder.ivMedal.setImageResource(0);
            if(!FP.empty(friend.getvUserActivityPrivilegeList())){
                // For each privilege, the resource list is resolved from sPicUrl and only its
                // first URL is used. The type id decides whether that URL becomes the avatar
                // widget or the medal, and other types are skipped.
                for(UserActivityPrivilege activityPrivilege : friend.getvUserActivityPrivilegeList()){
                    List<PrivilegeResBean> privilegeResBeans = UserActivityPrivilegeUtil.getPrivilegeResList(activityPrivilege.sPicUrl);
                    if(!FP.empty(privilegeResBeans)){
                        if(activityPrivilege.iTypeId == Constant.PrivilegeType.AVATAR_WIDGET.getType()){
                            holder.avatar.setWidgetUrl(privilegeResBeans.get(0).getUrl());
                        }else if(activityPrivilege.iTypeId == Constant.PrivilegeType.MEDAL.getType()){
                            ImageUtil.loadPrivilegeMedal(privilegeResBeans.get(0).getUrl(), holder.ivMedal);
                        }
                    }
                }
            }

            // Status 2 shows the mic-linking state, 3 and 4 share the anchor-linking state, and 1
            // shows living. Any other value, such as 0, hides the icon, shows not-live in grey and
            // disables the link button.
            switch (friend.getStatus()) {
                case 2:
                    holder.imgState.setImageResource(R.drawable.friend_state_mic_linking);
                    holder.imgState.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.niko_friend_state_mic_linking);
                    holder.state.setTextColor(0xFFFFFFFF);

                    holder.btnLink.setEnabled(true);
                    holder.btnLink.setBackgroundResource(R.drawable.niko_btn_bg_base_selector);
                    holder.btnLink.setTextColor(0xFFFFFFFF);
                    break;

                case 3:
                case 4:
                    holder.imgState.setImageResource(R.drawable.friend_state_anchor_living);
                    holder.imgState.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.niko_friend_state_anchor_linking);
                    holder.state.setTextColor(0xFFFFFFFF);

                    holder.btnLink.setEnabled(true);
                    holder.btnLink.setBackgroundResource(R.drawable.niko_btn_bg_base_selector);
                    holder.btnLink.setTextColor(0xFFFFFFFF);
                    break;
                case 1:
                    holder.imgState.setImageResource(R.drawable.friend_state_living);
                    holder.imgState.setVisibility(View.VISIBLE);
                    holder.state.setText(R.string.niko_friend_state_living);
                    holder.state.setTextColor(0xFFFFFFFF);

                    holder.btnLink.setEnabled(true);
                    holder.btnLink.setBackgroundResource(R.drawable.niko_btn_bg_base_selector);
                    holder.btnLink.setTextColor(0xFFFFFFFF);
                    break;

                default:
                    holder.imgState.setVisibility(View.GONE);
                    holder.state.setText(R.string.niko_friend_state_no_live);
                    holder.state.setTextColor(0xFFB9B9B9);

                    holder.btnLink.setEnabled(false);
                    holder.btnLink.setBackgroundResource(R.drawable.niko_btn_bg_enable_base);
                    holder.btnLink.setTextColor(0xFFDCDCDC);
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first list update arrives.
            return mListFriend != null ? mListFriend.size() : 0;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is cleared before unbind. unbind may run only once per bind, because a second
        // call throws.
        NikoAnchorPKController.getInstance().setFriendListDialogShowing(false);
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including dismiss() after an invite, so those closes record an
        // "invite" event and also this "cancel" event.
        NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_PANEL_CLOSE, "form", "cancel");
    }
}
