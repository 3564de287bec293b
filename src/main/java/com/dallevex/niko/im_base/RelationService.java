package com.dallevex.niko.im_base;

import com.duowan.Show.SetUserBlackRsp;
import com.duowan.ark.ArkUtils;
import com.duowan.ark.data.exception.DataException;
import com.duowan.ark.framework.service.ServiceCenter;
import com.duowan.ark.util.KLog;
import com.dallevex.niko.im_base.api.IImModel;
import com.dallevex.niko.im_base.api.IRelation;
import com.dallevex.niko.im_base.db.table.MsgSessionDao;
import com.dallevex.niko.im_base.events.BlackEvent;
import com.dallevex.niko.im_base.events.QueryRelationEvent;
import com.dallevex.niko.im_base.wup.ImProtocol;
import com.dallevex.niko.login.api.ILoginComponent;
import com.dallevex.niko.usersystem.serviceapi.api.NikoUserHomepageApi;

import io.reactivex.functions.Consumer;

/**
 * The relation service (registered for IRelation): asks the server for the relation bits of the
 * login user to a user, keeps them in the stored session, and sets the black list through the
 * user home page API.
 */
public class RelationService implements IRelation {
    private static final String TAG = "RelationService";

    private static long getLoginUid() {
        return ServiceCenter.getService(ILoginComponent.class).getLoginModule().getUid();
    }

    @Override
    public void getRelation(final long uid, final IImModel.MsgCallBack<Integer> callBack) {
        final long loginUid = getLoginUid();
        ImProtocol.RelationReq req = new ImProtocol.RelationReq();
        req.lUid = uid;
        new ImProtocol.Function<ImProtocol.RelationReq, ImProtocol.IntRsp>(ImProtocol.FUNC_GET_RELATION, req,
                new ImProtocol.IntRsp()) {
            @Override
            public void onResponse(ImProtocol.IntRsp rsp, boolean fromCache) {
                MsgSessionDao.getsInstance().updateColumn(loginUid, uid, "relation", rsp.iValue, null);
                ArkUtils.send(new QueryRelationEvent(true, loginUid, uid, rsp.iValue));
                if (callBack != null) {
                    callBack.onResult(200, rsp.iValue);
                }
            }

            @Override
            public void onError(DataException e, boolean fromCache) {
                super.onError(e, fromCache);
                ArkUtils.send(new QueryRelationEvent(false, loginUid, uid, 0));
                if (callBack != null) {
                    callBack.onResult(e.getCode() != 0 ? e.getCode() : -1, 0);
                }
            }
        }.execute();
    }

    @Override
    public void addBlack(long uid, IImModel.MsgCallBack<Integer> callBack) {
        setBlack(uid, true, callBack);
    }

    @Override
    public void deleteBlack(long uid, IImModel.MsgCallBack<Integer> callBack) {
        setBlack(uid, false, callBack);
    }

    private void setBlack(final long uid, final boolean black, final IImModel.MsgCallBack<Integer> callBack) {
        NikoUserHomepageApi.getInstance().setUserBlack(uid, black).subscribe(new Consumer<SetUserBlackRsp>() {
            @Override
            public void accept(SetUserBlackRsp rsp) {
                ArkUtils.send(new BlackEvent(uid, black));
                getRelation(uid, callBack);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                KLog.error(TAG, throwable);
                if (callBack != null) {
                    callBack.onResult(-1, 0);
                }
            }
        });
    }
}
