/*
 * Wraps the comment calls of the momentui servant behind one shared instance. Each public method
 * fills a request object, stamps it with the current request user id, hands it to the Retrofit
 * Service and applies the common thread schedulers before returning the Observable, so a call goes
 * out when a caller subscribes. Text that may be null is sent as an empty string instead.
 */
package com.dallevex.niko.dynamic.api;

import com.duowan.Show.CommentContentReq;
import com.duowan.Show.CommentContentRsp;
import com.duowan.Show.GetCommentListReq;
import com.duowan.Show.GetCommentListRsp;
import com.duowan.Show.GetReplyListReq;
import com.duowan.Show.GetReplyListRsp;
import com.duowan.Show.MomPosition;
import com.duowan.Show.PostMomCommentReq;
import com.duowan.Show.PostMomCommentRsp;
import com.duowan.Show.RemoveMomCommentReq;
import com.duowan.Show.ReportMomCommentReq;

import huya.com.libcommon.http.base.annotation.ModuleParam;
import huya.com.libcommon.http.base.annotation.UdbParam;
import huya.com.libcommon.http.base.response.TafNoReturnRsp;
import huya.com.libcommon.http.manager.RetrofitManager;
import huya.com.libcommon.http.udb.util.UdbUtil;
import huya.com.libcommon.utils.RxThreadComposeUtil;
import huya.com.libcommon.utils.Singleton;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The comment calls of the "momentui" servant. A comment's parent is the moment itself (its id)
 * for a comment on the moment, or the comment it answers for a reply. Each call stamps the request
 * user id and answers on the main thread.
 */
public class CommentApi {
    /**
     * Built lazily by the Singleton helper on the first getInstance call; newInstance ignores its
     * Void argument, which is why getInstance passes null.
     */
    private static final Singleton<CommentApi, Void> singleton = new Singleton<CommentApi, Void>() {
        @Override
        protected CommentApi newInstance(Void aVoid) {
            return new CommentApi();
        }
    };

    /**
     * Made once with the instance, as the Retrofit proxy that RetrofitManager returns for the
     * Service interface.
     */
    private final Service mService = RetrofitManager.getInstance().get(Service.class);

    /**
     * Private so that every caller goes through getInstance and shares one Service.
     */
    private CommentApi() {
    }

    public static CommentApi getInstance() {
        return singleton.getInstance(null);
    }

    /** One comment with its replies. */
    public Observable<CommentContentRsp> getCommentContent(long lComId, long lMomId) {
        CommentContentReq req = new CommentContentReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = lMomId;
        // The moment id is sent along with the comment id.
        req.lComId = lComId;
        return mService.getCommentContent(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** The next page of a moment's comments after lLastComId (-1: the newest). */
    public Observable<GetCommentListRsp> getCommentList(long lMomId, long lParentId, long lLastComId) {
        GetCommentListReq req = new GetCommentListReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = lMomId;
        // lParentId goes out as given; the class comment says which id belongs there.
        req.lParentId = lParentId;
        req.lLastComId = lLastComId;
        return mService.getCommentList(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** The replies of a comment after lLastComId (-1: from the first). */
    public Observable<GetReplyListRsp> getReplyList(long lMomId, long lComId, long lLastComId) {
        GetReplyListReq req = new GetReplyListReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = lMomId;
        req.lComId = lComId;
        // Paging is by the last reply id already held rather than by page number, so each page
        // starts after the previous one's last id.
        req.lLastComId = lLastComId;
        return mService.getReplyList(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Only sContent gets a null guard; the ids and tPosition go out exactly as passed.
     */
    public Observable<PostMomCommentRsp> postComment(long lParentId, long lMomId, String sContent, long lReplyToUid,
                                                     long lReplyToComId, MomPosition tPosition) {
        PostMomCommentReq req = new PostMomCommentReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = lMomId;
        req.lParentId = lParentId;
        req.sContent = sContent == null ? "" : sContent;
        req.lReplyToUid = lReplyToUid;
        req.lReplyToComId = lReplyToComId;
        req.tPosition = tPosition;
        return mService.postComment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /** Removes a comment and its replies. */
    public Observable<TafNoReturnRsp> removeComment(long lParentId, long lMomId, long lComId) {
        RemoveMomCommentReq req = new RemoveMomCommentReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = lMomId;
        req.lComId = lComId;
        // The parent id is sent with the comment id, so the server gets the same parent as when
        // the comment was posted.
        req.lParentId = lParentId;
        return mService.removeComment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * A report carries only the moment and comment ids; no reason is sent.
     */
    public Observable<TafNoReturnRsp> reportComment(long lMomId, long lComId) {
        ReportMomCommentReq req = new ReportMomCommentReq();
        req.tId = UdbUtil.createRequestUserId();
        req.lMomId = lMomId;
        req.lComId = lComId;
        return mService.reportComment(req).compose(RxThreadComposeUtil.applySchedulers());
    }

    /**
     * Package-private; every method posts to the same address, and only the servant function named
     * in UdbParam tells the calls apart.
     */
    interface Service {
        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getCommentContent")
        @POST("https://wup.service.example")
        Observable<CommentContentRsp> getCommentContent(@Body CommentContentReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getCommentList")
        @POST("https://wup.service.example")
        Observable<GetCommentListRsp> getCommentList(@Body GetCommentListReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "getReplyList")
        @POST("https://wup.service.example")
        Observable<GetReplyListRsp> getReplyList(@Body GetReplyListReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "postComment")
        @POST("https://wup.service.example")
        Observable<PostMomCommentRsp> postComment(@Body PostMomCommentReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "removeComment")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> removeComment(@Body RemoveMomCommentReq req);

        @ModuleParam(moduleName = "NIMO_TAF")
        @UdbParam(serverName = "momentui", functionName = "reportComment")
        @POST("https://wup.service.example")
        Observable<TafNoReturnRsp> reportComment(@Body ReportMomCommentReq req);
    }
}
