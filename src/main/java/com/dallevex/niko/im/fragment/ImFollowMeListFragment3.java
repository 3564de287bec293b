/*
 * Shows the users who follow the current user, where each row's button either follows back at once
 * or unfollows after a confirmation dialog. The adapter receives the click listener, which reads
 * the clicked view's tags to get the user, row position and intended action, then calls the
 * presenter's doFollow or doUnFollow. The result comes back on the main thread as a
 * NikoLivingRoomFollowEvent: on failure a toast is shown, and on success every row whose operating
 * user matches the event's id has bit 0x1 of its relation value set or cleared and is redrawn.
 */
package com.dallevex.niko.im.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.duowan.Show.UserInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoEnsureUnfollowDialog;
import com.dallevex.niko.im.adapter.CommunityFollowMeAdapter3;
import com.dallevex.niko.im.adapter.IMBaseAdapter;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.presenter.NikoImCommunityBasePresenter;
import com.dallevex.niko.im.presenter.impl.NikoImFollowMeListPresenter;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 关注我的
 */
public class ImFollowMeListFragment3 extends ImCommunityListBaseFragment3<CommunityItemData> {
    public static String TAG = "ImFollowMeListFragment3";

    /**
     * Clicks reach this listener through the adapter; rapid repeated clicks are debounced by the
     * ButterKnife base class.
     */
    private DebouncingOnClickListener mOnFollowClickListener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            // The view must carry three tags: the UserInfo as its plain tag, an Integer position
            // under item_tag and a Boolean under item_tag_2. If any is missing, or no presenter
            // exists yet, the click is silently ignored.
            if (null != presenter && null != v.getTag() && null != v.getTag(R.id.item_tag) && null != v.getTag(R.id.item_tag_2)) {
                UserInfo userInfo = (UserInfo) v.getTag();
                int position = (int) v.getTag(R.id.item_tag);
                boolean mIsFollow = (boolean) v.getTag(R.id.item_tag_2);
                if (null != userInfo) {
                    // True means the button's action is to follow, so no confirmation is needed;
                    // false means unfollow, which goes through the dialog first.
                    if (mIsFollow) {
                        //关注/加为好友
                        ((NikoImCommunityBasePresenter)presenter).doFollow(userInfo.lUserId,position);
                    } else {
                        //取消关注增加二次确认弹框
                        showUnFollowConfirmDialog(userInfo,position);
                    }
                }
            }
        }
    };

    @Override
    public NikoImFollowMeListPresenter createPresenter() {
        return new NikoImFollowMeListPresenter(this);
    }

    /**
     * 初始化adapter
     *
     * @return
     */
    @Override
    protected IMBaseAdapter<CommunityItemData> initAdapter() {
        return new CommunityFollowMeAdapter3(mOnFollowClickListener);
    }

    /**
     * 关注用户
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        // Events can arrive before the adapter is built, so they are dropped until then.
        if (mAdapter == null) return;
        if (!event.isSuccess) {
            ToastUtil.showShort(event.isFollow ? R.string.follow_failed : R.string.unfollow_failed);
            return;
        }
        // The reported position is applied only if it is still inside the list, since the list may
        // have changed since the click.
        if (event.position >= 0 && event.position < mAdapter.getItemCount()) {
            updateItem(mAdapter.getItems().get(event.position), event.position, event.anchorId, event.isFollow);
        }
        // The full scan catches every row for the same user. It also revisits event.position,
        // which is harmless because setting or clearing the bit is idempotent.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            updateItem(mAdapter.getItems().get(i), i, event.anchorId, event.isFollow);
        }
    }

    /**
     * 显示取消关注确认弹框
     */
    private void showUnFollowConfirmDialog(UserInfo userInfo,int position) {
        // The dialog cannot be shown without a fragment manager, for example when the fragment is
        // not attached.
        if (getFragmentManager() == null || userInfo == null) return;
        NikoEnsureUnfollowDialog.UnfollowData unfollowData = new NikoEnsureUnfollowDialog.UnfollowData();
        // The dialog is given both the current user's id and avatar and those of the user being
        // unfollowed.
        unfollowData.mUserId = UserMgr.getInstance().getUserUdbId();
        unfollowData.mUserAvatar = UserMgr.getInstance().getUserInfo().avatarUrl;
        unfollowData.mUnfollowUserId = userInfo.lUserId;
        unfollowData.mUnfollowUserAvatar = userInfo.sAvatarUrl;
        unfollowData.mUnfollowUserName = userInfo.sNickName;
        NikoEnsureUnfollowDialog dialog = NikoEnsureUnfollowDialog.newInstance(unfollowData);
        dialog.setOnAllowClickListener(new NikoEnsureUnfollowDialog.OnAllowClickListener() {
            @Override
            public boolean onAllow() {
                return false;
            }

            @Override
            public void doUnFollow() {
                // This callback runs later, after the user confirms, so the presenter is checked
                // again at that point.
                if (null != presenter) {
                    ((NikoImCommunityBasePresenter)presenter).doUnFollow(userInfo.lUserId,position);
                }
            }
        });
        dialog.show(getFragmentManager(),NikoEnsureUnfollowDialog.class.getName());
    }

    /**
     * 更新
     * @param item
     * @param position
     * @param anchorId
     * @param isFollow
     */
    private void updateItem(final CommunityItemData item, final int position, long anchorId, boolean isFollow) {
        // Rows without interaction data or an operating user cannot be matched to an id, so they
        // are skipped.
        if (item == null) return;
        if (item.mInteractData == null || item.mInteractData.tOptUser == null ) return;
        //判断id，只更新特定的item
        if (item.mInteractData.tOptUser.lUserId == anchorId) {
            if (isFollow) {
                // Only the lowest bit changes. For example, a relation of 2 becomes 2 | 1 = 3 on
                // follow, and 3 becomes 3 & ~1 = 2 on unfollow.
                item.mInteractData.iRelation = item.mInteractData.iRelation | 0x1;
            } else {
                item.mInteractData.iRelation = item.mInteractData.iRelation & ~0x1;
            }
            // The view update is posted to the main thread. The adapter is checked again there.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }
}
