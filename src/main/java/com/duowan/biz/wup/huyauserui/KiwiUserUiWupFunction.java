/*
 * Base for calls to the TAF servant named userui. It fixes the servant name and leaves the
 * function name and the answer's shape to nested subclasses. getIMMsgHistory, for example, pairs
 * IMMsgHistoryReq with IMMsgHistoryRsp.
 */
package com.duowan.biz.wup.huyauserui;

import com.duowan.Show.IMMsgHistoryReq;
import com.duowan.Show.IMMsgHistoryRsp;
import com.duowan.biz.wup.KiwiWupFunction;
import com.duowan.taf.jce.JceStruct;

/** Calls of the user-UI servant. */
public abstract class KiwiUserUiWupFunction<Req extends JceStruct, Rsp extends JceStruct> extends KiwiWupFunction<Req, Rsp> {
    public static final String SERVANT = "userui";

    public KiwiUserUiWupFunction(Req request) {
        super(request);
    }

    @Override
    public String getServantName() {
        return SERVANT;
    }

    /** Fetches a page of the user's message history from a sync key. */
    public static class getIMMsgHistory extends KiwiUserUiWupFunction<IMMsgHistoryReq, IMMsgHistoryRsp> {
        public getIMMsgHistory(IMMsgHistoryReq request) {
            super(request);
        }

        @Override
        public String getFuncName() {
            return "getIMMsgHistory";
        }

        @Override
        protected IMMsgHistoryRsp getRspProxy() {
            // A new, empty struct for each call, which decoding fills in.
            return new IMMsgHistoryRsp();
        }
    }
}
