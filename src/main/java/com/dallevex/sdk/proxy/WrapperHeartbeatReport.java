/*
 * Holds the one current heartbeat snapshot that ReportTask reads, kept in a lazily created
 * singleton. Producers build a Heartbeat, fill it through its setters and store it with
 * setHeartbeat. Readers get the same object back, so later setter calls on a stored Heartbeat show
 * up in the next report.
 */
package com.dallevex.sdk.proxy;

import java.util.ArrayList;

/**
 * 心跳数据
 */
public class WrapperHeartbeatReport {

    public static final int SDK_TYPE_UNKNOW = 0;
    public static final int SDK_TYPE_HY = 1;
    public static final int SDK_TYPE_SW = 2;
    public static final int SDK_TYPE_ZG = 3;

    private static volatile WrapperHeartbeatReport sInstance = null;
    private Heartbeat mHeartbeat;

    private WrapperHeartbeatReport(){

    }

    public static WrapperHeartbeatReport getInstance(){
        if(sInstance == null){
            synchronized (WrapperHeartbeatReport.class){
                if(sInstance == null)
                    sInstance = new WrapperHeartbeatReport();
            }
        }

        return sInstance;
    }

    /**
     * Replaces the snapshot; storing null makes the next ReportTask run end without sending or
     * rescheduling.
     */
    public synchronized void setHeartbeat(Heartbeat beat){
        mHeartbeat = beat;
    }

    public synchronized Heartbeat getHeartbeat(){
        return mHeartbeat;
    }

    /**
     * Holder of room, peer and type values plus the dimension key names; only the peer uid list
     * methods synchronize on the object, the scalar setters and getters do not.
     */
    public static class Heartbeat{

        // Dimension key
        public static final String UID = "uid";
        public static final String ROOMID = "roomid";
        public static final String STREAM_TYPE = "stream_type";
        public static final String PEER_UID = "peer_uid";
        public static final String PEER_ROOMID = "peer_roomid";
        public static final String NETTYPE = "networktype";
        public static final String ROLETYPE = "roletype";

        private long mUid;
        private String mRoomId;
        private int mStreamType;
        private ArrayList<Long> mPeerUids = new ArrayList<>();
        private String mPeerRoomId;
        private int mNetType;
        private int mRoleType;


        public void setUid(long uid){mUid =uid;}

        public long getUid(){return mUid;}

        public void setRoomId(String roomId){mRoomId = roomId;}

        public String getRoomId(){return mRoomId;}

        public void setStreamType(int streamType){mStreamType = streamType;}

        public int getStreamType(){return mStreamType;}

        public void setPeerRoomId(String peerRoomId){mPeerRoomId = peerRoomId;}

        public String getPeerRoomId(){return mPeerRoomId;}

        public void setNetType(int netType){mNetType = netType;}

        public int getNetType(){return mNetType;}

        public void setRoleType(int roleType){mRoleType = roleType;}

        public int getRoleType(){ return mRoleType;}

        public synchronized void addPeerUid(long uid){

            // A linear scan keeps the list free of duplicates; the Long is unboxed for a numeric
            // compare, so adding 42 twice stores it once.
            for(Long id : mPeerUids){
                if(uid == id)
                    return ;
            }

            mPeerUids.add(Long.valueOf(uid));
        }

        public synchronized void delPeerUid(long uid){

            // A long argument cannot match remove(int), so it is boxed and remove(Object) deletes
            // the uid by value; a uid not in the list is ignored.
            mPeerUids.remove(uid);

        }

        /**
         * Joins in insertion order, so uids 10, 20 and 30 give "10-20-30"; an empty list gives an
         * empty string.
         */
        public synchronized String getPeerUids(){    // 多个 UID 用 - 隔开

            if(mPeerUids.isEmpty()){
                return "";
            }

            StringBuilder builder = new StringBuilder();
            for(int i = 0 ; i < mPeerUids.size(); i++){
                builder.append(mPeerUids.get(i) );
                if( i < (mPeerUids.size() - 1) ){
                    builder.append("-");
                }
            }

            return builder.toString();
        }

        @Override
        public String toString(){
            return "Heartbeat to String , uid:" + mUid + ", roomid:" + mRoomId + ", stream_type:" + mStreamType
                    + ", peer_uid:" + getPeerUids() + ", peer_roomid:" + mPeerRoomId + ", networktype:" + mNetType
                    + ", roletype:" + mRoleType;
        }

    }
}
