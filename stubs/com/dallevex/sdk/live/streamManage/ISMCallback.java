// Stand-in for the media engine (com.dallevex.sdk.live): the answer to a stream management request
// (resCode 0 = ok, o = the request's result object from SMObject).
package com.dallevex.sdk.live.streamManage;

public interface ISMCallback {
    void onResponse(int resCode, Object o);
}
