/*
 * Declares the feedback operations: posting, listing, reading one item, replying and fetching
 * types. Every method is void and passes its result to a plain RxJava Observer supplied by the
 * caller, together with an RxActivityLifeManager for lifecycle binding.
 */
package com.dallevex.niko.usersystem.model.udp;

import com.dallevex.niko.usersystem.bean.FeedbackBean;
import com.dallevex.niko.usersystem.bean.FeedbackDetailBean;
import com.dallevex.niko.usersystem.bean.FeedbackResponseBean;
import com.dallevex.niko.usersystem.bean.FeedbackTypeBean;

import huya.com.libcommon.view.manager.rxmanager.RxActivityLifeManager;

import io.reactivex.Observer;

import java.util.Map;

public interface IFeedbackModel {

    /**
     * The caller builds the map of fields, and the implementation forwards it to the service as
     * given.
     */
    void postFeedback(RxActivityLifeManager rxActivityLifeManager, Map<String, Object> map, Observer<FeedbackResponseBean> observer);

    void getFeedbackList(RxActivityLifeManager rxActivityLifeManager, String tradFilterIds, Observer<FeedbackBean> observer);

    void getFeedbackDetail(RxActivityLifeManager rxActivityLifeManager, String tradeSource, int typeId, Observer<FeedbackDetailBean> observer);

    void replyFeedback(RxActivityLifeManager rxActivityLifeManager, String tradeSource, int typeId, String content, Observer<FeedbackResponseBean> observer);

    void getFeedbackType(RxActivityLifeManager rxActivityLifeManager, int typeId, Observer<FeedbackTypeBean> observer);
}
