package com.duowan.Show.api;

import com.duowan.Show.FollowAnchorReq;
import com.duowan.Show.FollowAnchorRsp;

import io.reactivex.Observable;

/**
 * Servant interface of following an anchor, reached through NS.get(FollowService.class) (not the
 * REST interface of the same simple name in usersystem).
 */
public interface FollowService {

    Observable<FollowAnchorRsp> followAnchor(FollowAnchorReq req);
}
