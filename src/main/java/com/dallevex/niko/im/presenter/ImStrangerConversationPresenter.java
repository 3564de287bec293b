/*
 * Shows stranger sessions by replacing the inherited conversation query with the stranger session
 * list for mPage, without share filtering, the cap, monitoring or a thread hop.
 */
package com.dallevex.niko.im.presenter;

import android.util.Pair;

import com.duowan.ark.framework.service.ServiceCenter;
import com.dallevex.niko.im_base.api.IImComponent;
import com.dallevex.niko.im_base.api.IImModel;

import java.util.List;

public class ImStrangerConversationPresenter  extends ImConversationPresenter{

    @Override
    public void startRefresh(boolean isFromShare) {
        if (mIsRefreshing)
            return;
        mIsRefreshing= true;
        // The returned list goes to the view unchanged, and the mIsRefreshing flag shared with the
        // base class keeps refreshes from overlapping.
        ServiceCenter.getService(IImComponent.class).getStrangerMsgSessionList(mPage, new IImModel.MsgCallBack<Pair<Boolean, List<IImModel.MsgSession>>>() {
            @Override
            public void callBack(int code, Pair<Boolean, List<IImModel.MsgSession>> response) {
                getView().replaceData(response.second);
                mIsRefreshing = false;
            }
        });
    }
}
