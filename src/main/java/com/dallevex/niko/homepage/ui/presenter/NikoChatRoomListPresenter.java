/*
 * Builds the chat-room list the view shows. refresh fetches the first page and flattens banners,
 * signed anchors, regular rooms and a tag strip into one mixed list. loadMore fetches numbered
 * pages of rooms and appends them. Both paths share mPageNum and mContentSet, the ids of anchors
 * already placed, so a room whose anchor is already shown is dropped from any later page. Because
 * refresh clears that set and resets the page to 1, loadMore depends on a refresh having run
 * first. Each request kind keeps its own Disposable, which is disposed before a new request of
 * that kind starts and in unsubscribe.
 */
package com.dallevex.niko.homepage.ui.presenter;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.duowan.Show.BannerRsp;
import com.duowan.Show.ChatRoomLiveRsp;
import com.duowan.Show.LiveRoomPageRsp;
import com.duowan.Show.LiveRoomRsp;
import com.duowan.Show.LiveRoomTagRsp;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.homepage.data.bean.NikoAudioRoomTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoBannerTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagTarsBean;
import com.dallevex.niko.homepage.data.bean.NikoChatRoomTagsTarsBean;
import com.dallevex.niko.homepage.ui.presenter.abs.NikoAbsChatRoomListPresenter;
import com.dallevex.niko.voiceroom.api.NikoVoiceRoomListApi;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.monitor.NikoMonitorManager;
import huya.com.libcommon.network.NetworkManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NikoChatRoomListPresenter extends NikoAbsChatRoomListPresenter {

    private static String TAG = "NikoChatRoomListPresenter";

    /**
     * Subscription of the current refresh request. It is disposed before the next refresh starts
     * and in unsubscribe.
     */
    private Disposable mDisposable;
    /**
     * Subscription of the current load-more request, handled the same way as mDisposable.
     */
    private Disposable mDisposableLoadMore;
    /**
     * Last page number requested. refresh sets it to 1 and each loadMore increments it before the
     * request, so the first loadMore after a refresh asks for page 2.
     */
    private int mPageNum = 1;
    /**
     * Anchor ids already in the list, shared by refresh and every later loadMore. When Set.add
     * returns false the id is a duplicate and the room is skipped, so each anchor appears at most
     * once.
     */
    private final Set<Long> mContentSet = new HashSet<>();


    @Override
    public void refresh(int refreshOffset) {
        // The page resets even when the network check below fails, so the next loadMore after a
        // failed refresh still asks for page 2.
        mPageNum = 1;
        if (!NetworkManager.isNetworkAvailable(CommonApplication.getContext())) {
            getView().showNetError();
            return;
        }
        // Only an offset of 0 shows the full loading state; any other offset refreshes without it.
        if (refreshOffset == 0) {
            getView().showLoading(null);
        }
        // Cancels an earlier refresh still in flight so its result cannot overwrite this one.
        disposeDisposable(mDisposable);
        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataReq("MainChatRoom");
        mDisposable = NikoVoiceRoomListApi.getInstance()
                .getChatRoomList()
                .map(new Function<ChatRoomLiveRsp, ArrayList<Object>>() {
                    @Override
                    public ArrayList<Object> apply(ChatRoomLiveRsp chatRoomLiveRsp) throws Exception {
                        LogUtils.d(chatRoomLiveRsp);
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataRsp("MainChatRoom");
                        // The set restarts with this response, so anchors from the previous list
                        // can be placed again.
                        mContentSet.clear();
                        ArrayList<Object> list = new ArrayList<>();
                        //add banner
                        if (chatRoomLiveRsp.vBannerList != null
                                && chatRoomLiveRsp.vBannerList.size() > 0) {
                            for (BannerRsp item : chatRoomLiveRsp.vBannerList) {
                                list.add(new NikoBannerTarsBean(item));
                            }
                        }
                        //signed anchor list
                        if (chatRoomLiveRsp.vSignAnchorList != null
                                && chatRoomLiveRsp.vSignAnchorList.size() > 0){
                            for (LiveRoomRsp item : chatRoomLiveRsp.vSignAnchorList) {
                                //add id for filter duplicated values
                                if (mContentSet.add(item.lAnchorId)){
                                    NikoAudioRoomTarsBean audioRoomTarsBean = (new NikoAudioRoomTarsBean(item));
                                    // mListTagInfo is only assigned when the room has at least one
                                    // tag; otherwise it keeps whatever the bean's constructor set.
                                    if (item.tTagList != null && item.tTagList.size() > 0){
                                        audioRoomTarsBean.mListTagInfo = new ArrayList<>();
                                        for (LiveRoomTagRsp roomTagRsp : item.tTagList) {
                                            audioRoomTarsBean.mListTagInfo.add(new NikoChatRoomTagTarsBean(roomTagRsp));
                                        }
                                    }
                                    list.add(audioRoomTarsBean);
                                }
                            }
                        }
                        //add common list
                        if (chatRoomLiveRsp.vRoomList != null
                                && chatRoomLiveRsp.vRoomList.size() > 0) {
                            for (LiveRoomRsp item : chatRoomLiveRsp.vRoomList) {
                                //add id for filter duplicated values
                                if (mContentSet.add(item.lAnchorId)){
                                    NikoAudioRoomTarsBean audioRoomTarsBean = (new NikoAudioRoomTarsBean(item));
                                    if (item.tTagList != null && item.tTagList.size() > 0){
                                        audioRoomTarsBean.mListTagInfo = new ArrayList<>();
                                        for (LiveRoomTagRsp roomTagRsp : item.tTagList) {
                                            audioRoomTarsBean.mListTagInfo.add(new NikoChatRoomTagTarsBean(roomTagRsp));
                                        }
                                    }
                                    list.add(audioRoomTarsBean);
                                }
                            }
                        }
                        //add tag list and filter values without tags name
                        if (chatRoomLiveRsp.vTags != null
                                && chatRoomLiveRsp.vTags.size() > 2){
                            ArrayList<Object> tagList = new ArrayList<>();
                            for (LiveRoomTagRsp roomTagRsp : chatRoomLiveRsp.vTags) {
                                NikoChatRoomTagTarsBean tagTarsBean = new NikoChatRoomTagTarsBean(roomTagRsp);
                                if (!TextUtils.isEmpty(tagTarsBean.mTagName)){
                                    tagList.add(tagTarsBean);
                                }
                            }
                            //add tags into list
                            if (list.size() > 5){
                                list.add(5, new NikoChatRoomTagsTarsBean(tagList));
                            } else {
                                list.add(new NikoChatRoomTagsTarsBean(tagList));
                            }
                        }
                        return list;
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<ArrayList<Object>>() {
                    @Override
                    public void accept(ArrayList<Object> objects) throws Exception {
                        LogUtils.d(objects);
                        getView().hideLoading();
                        NikoMonitorManager.getInstance().getNikoListPageCollector().reportOnDataPackage("MainChatRoom");
                        // The whole rebuilt list is passed with the second flag false, where
                        // loadMore passes true. The third flag is always true here, even for an
                        // empty list.
                        getView().setupData(objects, false, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                        // The error state is shown with no message string.
                        getView().showError((String) null);
                    }
                });
    }

    @Override
    public void loadMore() {
        // Cancels an earlier load-more still in flight before asking for the next page.
        disposeDisposable(mDisposableLoadMore);
        //increase the current page number
        mPageNum++;
        // A one-element array lets the anonymous mapper record whether the server page itself was
        // empty, and lets the subscriber read it later. That tells an empty page apart from a page
        // whose rooms were all filtered out as duplicates.
        final boolean[] pageEmpty = new boolean[1];
        mDisposableLoadMore = NikoVoiceRoomListApi.getInstance()
                .getChatRoomPageList(mPageNum)
                .map(new Function<LiveRoomPageRsp, ArrayList<Object>>() {
                    @Override
                    public ArrayList<Object> apply(LiveRoomPageRsp liveRoomPageRsp) throws Exception {
                        LogUtils.d(liveRoomPageRsp);
                        pageEmpty[0] = liveRoomPageRsp.vRoomList == null || liveRoomPageRsp.vRoomList.isEmpty();
                        ArrayList<Object> list = new ArrayList<>();
                        if (liveRoomPageRsp.vRoomList != null
                                && liveRoomPageRsp.vRoomList.size() > 0){
                            for (LiveRoomRsp item : liveRoomPageRsp.vRoomList) {
                                if (mContentSet.add(item.lAnchorId)){
                                    NikoAudioRoomTarsBean audioRoomTarsBean = (new NikoAudioRoomTarsBean(item));
                                    if (item.tTagList != null && item.tTagList.size() > 0){
                                        audioRoomTarsBean.mListTagInfo = new ArrayList<>();
                                        for (LiveRoomTagRsp roomTagRsp : item.tTagList) {
                                            audioRoomTarsBean.mListTagInfo.add(new NikoChatRoomTagTarsBean(roomTagRsp));
                                        }
                                    }
                                    list.add(audioRoomTarsBean);
                                }
                            }
                        }

                        return list;
                    }
                })
                .compose(RxThreadComposeUtil.applySchedulers())
                .subscribe(new Consumer<ArrayList<Object>>() {
                    @Override
                    public void accept(ArrayList<Object> objects) throws Exception {
                        LogUtils.i(objects);
                        // A page made only of duplicates is skipped by calling loadMore again for
                        // the next page; only an empty server page ends paging. For example, if
                        // page 3 returns 10 rooms already seen, objects is empty and pageEmpty is
                        // false, so page 4 is requested.
                        if (objects.isEmpty() && !pageEmpty[0]) {
                            loadMore();
                            return;
                        }
                        // The third flag is true only when this page added rooms; an empty server
                        // page passes false.
                        getView().setupData(objects, true, objects.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(throwable);
                        KLog.error(TAG, throwable);
                        // Rolls the page back so the next loadMore asks for the same page number
                        // again.
                        mPageNum--;
                        // A null list goes to the view with the same flags as a page that returned
                        // rooms.
                        getView().setupData(null, true, true);
                        ToastUtil.showShort(R.string.query_error_tips);
                    }
                });
    }

    private void disposeDisposable(Disposable disposable){
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @Override
    public void unsubscribe() {
        // The parent's cleanup runs first, then both request kinds are disposed so neither
        // callback runs afterwards.
        super.unsubscribe();
        disposeDisposable(mDisposableLoadMore);
        disposeDisposable(mDisposable);
    }
}
