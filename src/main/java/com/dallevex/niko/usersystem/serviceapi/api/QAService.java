/*
 * Eight Retrofit form posts with no fixed path. Each takes its target as a @Url string, so the
 * caller supplies the whole address, and sends plain fields instead of an encoded body. Every
 * answer is a bean parsed directly from the response.
 */
package com.dallevex.niko.usersystem.serviceapi.api;

import com.dallevex.niko.usersystem.bean.FeedbackBean;
import com.dallevex.niko.usersystem.bean.FeedbackDetailBean;
import com.dallevex.niko.usersystem.bean.FeedbackResponseBean;
import com.dallevex.niko.usersystem.bean.FeedbackTypeBean;
import com.dallevex.niko.usersystem.bean.QuestionBean;
import com.dallevex.niko.usersystem.bean.QuestionTypeBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The customer service help center: questions and their types, and the user's feedback issues.
 * The host depends on the region (QAUtil), so every call takes its full url.
 */
public interface QAService {

    /**
     * Sends only pageSize, so unlike getHotQuestionList it has no page index.
     */
    @FormUrlEncoded
    @POST
    Observable<QuestionBean> getQuestionList(@Url String url, @Field("pageSize") int pageSize);

    /**
     * Paged by pageIndex and pageSize together.
     */
    @FormUrlEncoded
    @POST
    Observable<QuestionBean> getHotQuestionList(@Url String url, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * count is the only field sent.
     */
    @FormUrlEncoded
    @POST
    Observable<QuestionTypeBean> getQuestionType(@Url String url, @Field("count") int count);

    /**
     * Each map entry becomes one form field, so the caller decides every field name and value.
     */
    @FormUrlEncoded
    @POST
    Observable<FeedbackResponseBean> upLoadFeedback(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * tradFilterIds is sent as a single string field together with pageSize.
     */
    @FormUrlEncoded
    @POST
    Observable<FeedbackBean> getFeedbackList(@Url String url, @Field("tradFilterIds") String tradFilterIds, @Field("pageSize") int pageSize);

    /**
     * tradeSource and typeId together pick the feedback issue; replyFeedback takes the same pair.
     */
    @FormUrlEncoded
    @POST
    Observable<FeedbackDetailBean> getFeedbackDetail(@Url String url, @Field("tradeSource") String tradeSource, @Field("typeId") int typeId);

    /**
     * Sends content for the issue named by tradeSource and typeId, and answers with the same
     * FeedbackResponseBean as upLoadFeedback.
     */
    @FormUrlEncoded
    @POST
    Observable<FeedbackResponseBean> replyFeedback(@Url String url, @Field("tradeSource") String tradeSource, @Field("typeId") int typeId,
                                                   @Field("content") String content);

    /**
     * Takes only typeId beside the url.
     */
    @FormUrlEncoded
    @POST
    Observable<FeedbackTypeBean> getFeedbackType(@Url String url, @Field("typeId") int typeId);
}
