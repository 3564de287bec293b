/*
 * Sends feedback requests through the QAService from RetrofitManager. Each goes to a full address
 * formed by joining QAUtil's feedback host with one path constant per operation. Given a non-null
 * manager, each method binds the reply to the activity's DESTROY event, applies the shared
 * schedulers and subscribes the caller's Observer, so the request starts as soon as the method is
 * called. No HttpResultFunc step is used here, so the Observer receives each bean exactly as the
 * service emits it.
 */
package com.dallevex.niko.usersystem.model.udp.impl;

import com.dallevex.niko.usersystem.bean.FeedbackBean;
import com.dallevex.niko.usersystem.bean.FeedbackDetailBean;
import com.dallevex.niko.usersystem.bean.FeedbackResponseBean;
import com.dallevex.niko.usersystem.bean.FeedbackTypeBean;
import com.dallevex.niko.usersystem.model.udp.IFeedbackModel;
import com.dallevex.niko.usersystem.serviceapi.api.QAService;
import com.dallevex.niko.usersystem.util.QAUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

import java.util.Map;

public class FeedbackModelImpl implements IFeedbackModel {
    //问答反馈
    @Override
    public void postFeedback(RxActivityLifeManager rxActivityLifeManager, Map<String, Object> map, Observer<FeedbackResponseBean> observer){
        // The host is fetched on every call, so whatever QAUtil returns at that moment is used.
        // The lifecycle binding requires a non-null rxActivityLifeManager.
        RetrofitManager.getInstance()
                .get(QAService.class)
                .upLoadFeedback(QAUtil.getQAFeedbackHost() + QAUtil.PATH_FEEDBACK, map)
                .compose(rxActivityLifeManager.<FeedbackResponseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<FeedbackResponseBean>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void getFeedbackList(RxActivityLifeManager rxActivityLifeManager, String tradFilterIds, Observer<FeedbackBean> observer) {
        // Only this method accepts a null rxActivityLifeManager. With a manager, the request ends
        // at DESTROY; without one, the same request runs unbound to any lifecycle, and the
        // Observer can still be called after the activity is gone.
        if (rxActivityLifeManager != null)
            RetrofitManager.getInstance()
                .get(QAService.class)
                .getFeedbackList(QAUtil.getQAFeedbackHost() + QAUtil.PATH_FEEDBACK_LIST, tradFilterIds, Integer.MAX_VALUE)
                .compose(rxActivityLifeManager.<FeedbackBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<FeedbackBean>applySchedulers())
                .subscribe(observer);
        else
            RetrofitManager.getInstance()
                    .get(QAService.class)
                    .getFeedbackList(QAUtil.getQAFeedbackHost() + QAUtil.PATH_FEEDBACK_LIST, tradFilterIds, Integer.MAX_VALUE)
                    .compose(RxThreadComposeUtil.<FeedbackBean>applySchedulers())
                    .subscribe(observer);
    }

    @Override
    public void getFeedbackDetail(RxActivityLifeManager rxActivityLifeManager, String tradeSource, int typeId, Observer<FeedbackDetailBean> observer) {
        // Sends tradeSource and typeId as given; unlike getFeedbackList, a null
        // rxActivityLifeManager is not handled here.
        RetrofitManager.getInstance()
                .get(QAService.class)
                .getFeedbackDetail(QAUtil.getQAFeedbackHost() + QAUtil.PATH_FEEDBACK_DETAIL, tradeSource, typeId)
                .compose(rxActivityLifeManager.<FeedbackDetailBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<FeedbackDetailBean>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void replyFeedback(RxActivityLifeManager rxActivityLifeManager, String tradeSource, int typeId, String content, Observer<FeedbackResponseBean> observer) {
        // content travels with the same tradeSource and typeId pair the detail request takes, sent
        // to the PATH_FEEDBACK_SUPPLY address.
        RetrofitManager.getInstance()
                .get(QAService.class)
                .replyFeedback(QAUtil.getQAFeedbackHost() + QAUtil.PATH_FEEDBACK_SUPPLY, tradeSource, typeId, content)
                .compose(rxActivityLifeManager.<FeedbackResponseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<FeedbackResponseBean>applySchedulers())
                .subscribe(observer);
    }

    @Override
    public void getFeedbackType(RxActivityLifeManager rxActivityLifeManager, int typeId, Observer<FeedbackTypeBean> observer) {
        // typeId is the only request value sent besides the address.
        RetrofitManager.getInstance()
                .get(QAService.class)
                .getFeedbackType(QAUtil.getQAFeedbackHost() + QAUtil.PATH_FEEDBACK_TYPE, typeId)
                .compose(rxActivityLifeManager.<FeedbackTypeBean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxThreadComposeUtil.<FeedbackTypeBean>applySchedulers())
                .subscribe(observer);
    }
}
