/*
 * Shows the list of users who follow the current user, with a follow button on each row, on top of
 * the shared community list fragment. The button's view tags carry the user, the row position and
 * a follow flag; a follow goes straight to the presenter, and an unfollow first shows a
 * confirmation dialog whose doUnFollow calls the presenter. Results come back as
 * NikoLivingRoomFollowEvent on the main thread: a failure shows a toast, and a success sets or
 * clears the follow bit on matching rows and redraws them.
 */
package com.dallevex.niko.im.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.duowan.Show.UserInfo;
import com.dallevex.niko.R;
import com.dallevex.niko.common.widget.NikoEnsureUnfollowDialog;
import com.dallevex.niko.im.adapter.CommunityFollowMeAdapter;
import com.dallevex.niko.im.entity.CommunityItemData;
import com.dallevex.niko.im.presenter.NikoImCommunityBasePresenter;
import com.dallevex.niko.im.presenter.impl.NikoImFollowMeListPresenter;
import com.dallevex.niko.im.rvcadpter.RcvMutilAdapter;
import com.dallevex.niko.livingroom.event.NikoLivingRoomFollowEvent;

import huya.com.libcommon.udb.UserMgr;
import huya.com.libcommon.utils.ThreadUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImFollowMeListFragment extends ImCommunityListBaseFragment<CommunityItemData> {
    /**
     * Debounced, so rapid repeat taps on a follow button do not send several requests.
     */
    private DebouncingOnClickListener mOnFollowClickListener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            if (presenter == null) {
                return;
            }
            // The row adapter must set all three tags; a button missing any of them is ignored.
            if (v.getTag() == null || v.getTag(R.id.item_tag) == null || v.getTag(R.id.item_tag_2) == null) {
                return;
            }
            final UserInfo userInfo = (UserInfo) v.getTag();
            int pos = ((Integer) v.getTag(R.id.item_tag)).intValue();
            boolean isFollow = ((Boolean) v.getTag(R.id.item_tag_2)).booleanValue();
            if (userInfo == null) {
                return;
            }
            // A true flag sends the follow request at once; otherwise the unfollow needs
            // confirming first.
            if (isFollow) {
                ((NikoImCommunityBasePresenter) presenter).doFollow(userInfo.lUserId, pos);
            } else {
                showUnFollowConfirmDialog(userInfo, pos);
            }
        }
    };

    @Override
    public NikoImFollowMeListPresenter createPresenter() {
        // The presenter gets this fragment so it can report back through the view callbacks.
        return new NikoImFollowMeListPresenter(this);
    }

    @Override
    protected RcvMutilAdapter<CommunityItemData> initAdapter() {
        // The adapter starts empty and gets the follow listener, so every row's button goes
        // through the same tag checks.
        return new CommunityFollowMeAdapter(getContext(), new ArrayList<CommunityItemData>(), mOnFollowClickListener);
    }


    /**
     * 房间关注/取消关注EventBus信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NikoLivingRoomFollowEvent event) {
        // This subscriber runs on the main thread, as its name says; updateItem posts the
        // adapter refresh to the main thread.
        if (mAdapter == null || mAdapter.getDatas() == null) {
            return;
        }

        // On failure only a toast is shown, worded by whether a follow or an unfollow failed; no
        // row changes.
        if (!event.isSuccess) {
            ToastUtil.showShort(event.isFollow ? R.string.follow_failed : R.string.unfollow_failed);
            return;
        }

        // The reported position is used only when it falls inside the current data.
        if (event.position >= 0 && event.position < mAdapter.getDataSize()) {
            final CommunityItemData messageThinkInfo = mAdapter.getData(event.position);
            updateItem(messageThinkInfo, event.position, event.anchorId, event.isFollow);
        }

        // Every row is then checked, so any row whose operator id matches anchorId is updated, not
        // only the reported position.
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            final CommunityItemData messageThinkInfo = mAdapter.getData(i);
            updateItem(messageThinkInfo, i, event.anchorId, event.isFollow);
        }
    }


    /**
     * 取消关注确认弹框
     *
     * @param userInfo
     * @param position
     */
    private void showUnFollowConfirmDialog(final UserInfo userInfo, final int position) {
        // The dialog needs a fragment manager, so nothing is shown once the fragment is detached.
        if (getFragmentManager() == null || userInfo == null) {
            return;
        }
        NikoEnsureUnfollowDialog.UnfollowData data = new NikoEnsureUnfollowDialog.UnfollowData();
        // The dialog shows both sides: the current user's id and avatar next to the user being
        // unfollowed.
        data.mUserId = UserMgr.getInstance().getUserUdbId();
        data.mUserAvatar = UserMgr.getInstance().getUserInfo().avatarUrl;
        data.mUnfollowUserId = userInfo.lUserId;
        data.mUnfollowUserAvatar = userInfo.sAvatarUrl;
        data.mUnfollowUserName = userInfo.sNickName;

        NikoEnsureUnfollowDialog nikoEnsureUnfollowDialog = NikoEnsureUnfollowDialog.newInstance(data);
        nikoEnsureUnfollowDialog.setOnAllowClickListener(new NikoEnsureUnfollowDialog.OnAllowClickListener() {
            @Override
            public boolean onAllow() {
                return false;
            }

            @Override
            public void doUnFollow() {
                if (presenter == null) {
                    return;
                }
                ((NikoImCommunityBasePresenter) presenter).doUnFollow(userInfo.lUserId, position);
            }
        });
        // The class name is used as the dialog's fragment tag.
        nikoEnsureUnfollowDialog.show(getFragmentManager(), NikoEnsureUnfollowDialog.class.getName());
    }

    /**
     * 更新关注/取消关注的状态
     *
     * @param messageThinkInfo
     * @param position
     * @param anchorUdbId
     * @param isFollow
     */
    private void updateItem(CommunityItemData messageThinkInfo, final int position, long anchorUdbId, boolean isFollow) {
        // Rows without data or without interaction data are skipped; only a row whose operator id
        // equals anchorUdbId changes.
        if (messageThinkInfo == null) {
            return;
        }

        if (messageThinkInfo.mInteractData != null) {
            if (messageThinkInfo.mInteractData.tOptUser != null
                    && messageThinkInfo.mInteractData.tOptUser.lUserId == anchorUdbId) {
                // Bit 0 of iRelation is the follow flag and other bits are kept: 2 becomes 3 on
                // follow, and 3 becomes 2 on unfollow.
                if (isFollow) {
                    //设置关注位
                    messageThinkInfo.mInteractData.iRelation |= 1;
                } else {
                    //去除关注状态
                    messageThinkInfo.mInteractData.iRelation &= ~1;
                }

                // Posted to the main thread so the refresh runs after the current event.
                // mAdapter is checked again when the task runs.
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
}
