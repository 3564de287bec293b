/*
 * Backs the list of anchors who can be invited to a mic link or cross-room session. loadData
 * fetches the friends' line status for the user id given to setUserId and turns the response into
 * a loading, error, empty or list state on the view. inviteAnchor hands the invitation to the PK
 * controller and reports success or failure to the view, sending each failure to the tracker with
 * its cause. subscribe and unsubscribe register and unregister the presenter on the event bus.
 */
package com.dallevex.niko.crossroom.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.duowan.Show.CrossInvitaUpMcRsp;
import com.duowan.Show.UserActivityPrivilege;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.R;
import com.dallevex.niko.crossroom.NikoAnchorPKController;
import com.dallevex.niko.crossroom.api.CrossRoomApi;
import com.dallevex.niko.crossroom.bean.FriendsLineStatusResponse;
import com.dallevex.niko.crossroom.view.INikoLinkAnchorListView;

import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.http.exception.ServerException;
import huya.com.libcommon.http.exception.TafException;
import huya.com.libcommon.presenter.AbsBasePresenter;
import huya.com.libcommon.utils.ResourceUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NikoLinkAnchorListPresenter extends AbsBasePresenter<INikoLinkAnchorListView> {

    private static final String TAG = "cross_room";
    private long mRoomId;
    /**
     * Set by setUserId; it must be set before loadData, because the query sends this id.
     */
    private long mUserId;


    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // The registration made here is undone in unsubscribe, so the two calls must be paired.
        EventBusManager.register(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        EventBusManager.unregister(this);
    }

    /**
     * The loading indicator is shown before the request, and the success path hides it.
     */
    @SuppressLint("CheckResult")
    public void loadData() {
        getView().showLoading("");

        addDisposable(CrossRoomApi.getInstance().queryFriendsLineStatus(mUserId)
                .subscribe(new Consumer<FriendsLineStatusResponse>() {
                    @Override
                    public void accept(FriendsLineStatusResponse friendsLineStatusResponse) throws Exception {

                        // A response that arrives after the view has detached is dropped.
                        if (!isViewAttached()) {
                            return;
                        }

                        getView().hideLoading();

                        // A non-200 code shows the server message, or a generic text when the
                        // message is empty, followed by the code; code 403 with no message gives
                        // the generic text plus (403).
                        if(friendsLineStatusResponse.getCode() != 200){
                            String showMsg = friendsLineStatusResponse.getMessage();
                            if(TextUtils.isEmpty(showMsg)){
                                showMsg = ResourceUtils.getString(R.string.common_show_exception);
                            }
                            getView().showError(showMsg + "(" + friendsLineStatusResponse.getCode() + ")");
                        }else {
                            // Even a 200 response needs a data object holding a list; an empty
                            // list shows the no-data state instead of an empty list.
                            if(friendsLineStatusResponse.getData() == null || friendsLineStatusResponse.getData().getFriendsLineStatusList() == null){
                                getView().showError("response data is null");
                            }else{
                                if(friendsLineStatusResponse.getData().getFriendsLineStatusList().size() == 0){
                                    getView().showNoData("");
                                }else {
                                    getView().onLinkAnchorListUpdate(friendsLineStatusResponse.getData().getFriendsLineStatusList());
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.error(TAG, throwable);

                        if (!isViewAttached()) {
                            return;
                        }

                        // Server errors append their code in parentheses; any other failure shows
                        // only its message.
                        if(throwable instanceof ServerException){
                            getView().showError(throwable.getMessage() + "("+((ServerException) throwable).code+")");
                        }else {
                            getView().showError(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * True while either a cross-room session or a mic link is active.
     */
    public boolean isLinkingCrossing() {
        return NikoAnchorPKController.getInstance().isCrossRoom() || NikoAnchorPKController.getInstance().isLinkMic();
    }

    public void inviteAnchor(String gameID , String requestText, long uid, long topSid,
            List<UserActivityPrivilege> userScoreActivityList) {
        NikoAnchorPKController.getInstance().inviteAnchor(gameID, requestText, uid, topSid, userScoreActivityList,
                new Consumer<CrossInvitaUpMcRsp>() {
                    @Override
                    public void accept(CrossInvitaUpMcRsp crossInvitaUpMcRsp) throws Exception {

                        // iRet 0 means success; any other value is tracked with its code, so iRet
                        // 5 is recorded as faild[others5].
                        if(crossInvitaUpMcRsp.iRet == 0){

                            getView().onInviteAnchorSuccess();
                        }else {

                            getView().onInviteAnchorFailed();

                            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE,
                                    "result", "faild[others"+ crossInvitaUpMcRsp.iRet +"]");
                        }
                    }
                },new Consumer<Throwable>(){

                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // TAF failures record their result code; any other throwable is recorded
                        // as a network error.
                        if (throwable instanceof TafException) {
                            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE,
                                    "result", "faild[othersTaf"+ ((TafException) throwable).getResultCode() +"]");
                        }else {
                            NikoTrackerManager.getInstance().onEvent(EventEnum.CROSS_ROOM_BUTTON_INVITE,
                                    "result", "faild[network error]");
                        }

                        // Every error case reaches the view's failure callback after it has been
                        // tracked.
                        getView().onInviteAnchorFailed();

                        KLog.error(TAG, throwable);
                    }
                });
    }

}
