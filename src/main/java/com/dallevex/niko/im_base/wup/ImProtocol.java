package com.dallevex.niko.im_base.wup;

import com.duowan.Show.UserId;
import com.duowan.biz.wup.WupHelper;
import com.duowan.biz.wup.huyauserui.KiwiUserUiWupFunction;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The calls of the message component on the user-UI servant (the one that serves
 * getIMMsgHistory): send a message, mark sessions read, query the relation to a user. Each
 * request and answer is a Jce struct.
 */
public final class ImProtocol {
    public static final String FUNC_SEND_MSG = "sendIMMsg";
    public static final String FUNC_MARK_READ = "markIMMsgRead";
    public static final String FUNC_GET_RELATION = "getIMUserRelation";

    private ImProtocol() {
    }

    /** A call of the user-UI servant; onResponse/onError are given by the caller. */
    public abstract static class Function<Req extends JceStruct, Rsp extends JceStruct> extends KiwiUserUiWupFunction<Req, Rsp> {
        private final String mFuncName;
        private final Rsp mProto;

        public Function(String funcName, Req request, Rsp proto) {
            super(request);
            mFuncName = funcName;
            mProto = proto;
        }

        @Override
        public String getFuncName() {
            return mFuncName;
        }

        @Override
        protected Rsp getRspProxy() {
            return mProto;
        }

        @Override
        public boolean shouldDeliverInBackground() {
            return true;
        }
    }

    /** Sends a message of a type (0 text, 2 image, 6 share, -9996/-9997 call) with its Jce body. */
    public static class SendMsgReq extends JceStruct {
        /** The login user. */
        public UserId tId = WupHelper.getUserId();
        public long lRcvrUid = 0;
        public int iDataType = 0;
        public byte[] vData = null;
        public long lClientMsgId = 0;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(lRcvrUid, 0);
            os.write(iDataType, 1);
            if (vData != null) {
                os.write(vData, 2);
            }
            os.write(lClientMsgId, 3);
            if (tId != null) {
                os.write(tId, 9);
            }
        }

        @Override
        public void readFrom(JceInputStream is) {
            lRcvrUid = is.read(lRcvrUid, 0, false);
            iDataType = is.read(iDataType, 1, false);
            vData = is.read(new byte[0], 2, false);
            lClientMsgId = is.read(lClientMsgId, 3, false);
            tId = (UserId) is.read(new UserId(), 9, false);
        }
    }

    /** iRet 0 sent (lMsgId, lTime set); otherwise the error and its text. */
    public static class SendMsgRsp extends JceStruct {
        public int iRet = 0;
        public long lMsgId = 0;
        public long lTime = 0;
        public String sMsg = "";

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(iRet, 0);
            os.write(lMsgId, 1);
            os.write(lTime, 2);
            if (sMsg != null) {
                os.write(sMsg, 3);
            }
        }

        @Override
        public void readFrom(JceInputStream is) {
            iRet = is.read(iRet, 0, false);
            lMsgId = is.read(lMsgId, 1, false);
            lTime = is.read(lTime, 2, false);
            sMsg = is.readString(3, false);
        }
    }

    /** Marks the sessions read up to lMsgId (0: all their messages). */
    public static class MarkReadReq extends JceStruct {
        /** The login user. */
        public UserId tId = WupHelper.getUserId();
        public ArrayList<Long> vSessionId = new ArrayList<>();
        public long lMsgId = 0;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(vSessionId, 0);
            os.write(lMsgId, 1);
            if (tId != null) {
                os.write(tId, 9);
            }
        }

        @Override
        public void readFrom(JceInputStream is) {
            ArrayList<Long> sample = new ArrayList<>();
            sample.add(0L);
            java.util.List<Long> read = is.readArray(sample, 0, false);
            vSessionId = read == null ? new ArrayList<Long>() : new ArrayList<>(read);
            lMsgId = is.read(lMsgId, 1, false);
            tId = (UserId) is.read(new UserId(), 9, false);
        }
    }

    /** The relation bits of the login user to lUid (IRelation.RelationType). */
    public static class RelationReq extends JceStruct {
        /** The login user. */
        public UserId tId = WupHelper.getUserId();
        public long lUid = 0;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(lUid, 0);
            if (tId != null) {
                os.write(tId, 9);
            }
        }

        @Override
        public void readFrom(JceInputStream is) {
            lUid = is.read(lUid, 0, false);
            tId = (UserId) is.read(new UserId(), 9, false);
        }
    }

    /** An answer with one int: the result code (mark read) or the relation bits. */
    public static class IntRsp extends JceStruct {
        public int iValue = 0;

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(iValue, 0);
        }

        @Override
        public void readFrom(JceInputStream is) {
            iValue = is.read(iValue, 0, false);
        }
    }
}
