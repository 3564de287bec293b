/*
 * Periodically sends the shared heartbeat as a monitor metric. run reads the current heartbeat
 * from the WrapperHeartbeatReport singleton, converts it into a MetricDetail and passes it to
 * MonitorSDK.request. It then re-posts itself on the ReportWorker thread every 20 seconds until
 * stop has been called. The caller has to post the first run; start only clears the stop flag and
 * schedules nothing.
 */
package com.dallevex.sdk.proxy;

import com.duowan.ark.util.KLog;
import com.duowan.monitor.MonitorSDK;
import com.duowan.monitor.jce.Dimension;
import com.duowan.monitor.jce.Field;
import com.duowan.monitor.jce.MetricDetail;
import com.dallevex.sdk.live.HYMedia;
import com.dallevex.sdk.live.MonitorReport;

import java.util.ArrayList;

/**
 * 定时上报任务
 */
public class ReportTask implements Runnable{
    
    private long mCreateTS = 0L;
    /**
     * Read by run on the worker thread and written by stop or start from other threads, hence
     * volatile; a run already queued when stop is called still reports once before it sees the
     * flag.
     */
    private volatile boolean mStop = false;
        
    private static final String TAG = "ReportTask";
    
    public ReportTask(long ts){
        mCreateTS = ts;
    }
    
    // 停止上报
    public synchronized void stop(){
        mStop = true;
    }
    
    // 开始上报
    public synchronized void start(){
        mStop = false;
    }
    
    @Override
    public void run() {
        
        WrapperHeartbeatReport.Heartbeat beat = null;
        beat = WrapperHeartbeatReport.getInstance().getHeartbeat();
        // With no heartbeat set yet the task ends without rescheduling, so reporting stays off
        // until someone posts the task again.
        if(beat == null){
            return;
        }
        
        MonitorSDK.request(trans2MetricDetail(WrapperHeartbeatReport.getInstance().getHeartbeat()));
        
        long ts = System.currentTimeMillis();
        KLog.info(TAG, "Wrapper Report, MonitorSDK.request success, createts=" + mCreateTS + ", now= " + ts);
        if(mStop){
            return;
        }
        
        // mCreateTS now holds the time of this send, which the next run logs beside its own time.
        mCreateTS = ts;
        
        // 发送下次任务
        ReportWorker.getInstance().post(this, 20 * 1000);
    }
    
    /**
     * Maps heartbeat values onto seven string dimensions: peer uids arrive joined with '-',
     * numeric types are turned into strings, and the network type comes from MonitorReport rather
     * than the heartbeat. A single field 'temp' with value 1.0 marks one beat.
     */
    private MetricDetail trans2MetricDetail(WrapperHeartbeatReport.Heartbeat beat){
        
        KLog.info(TAG, "trans2MetricDetail, heartBeat=" + beat.toString());
        
        MetricDetail detail = new MetricDetail();
        detail.sMetricName = "yspwl.bu.live.user.heart20";
        detail.vDimension = new ArrayList<>();
        detail.vFiled = new ArrayList<>();
        detail.iTS = System.currentTimeMillis();
        
        Dimension dimension = null;
        dimension = new Dimension(WrapperHeartbeatReport.Heartbeat.ROOMID, beat.getRoomId());
        detail.vDimension.add(dimension);
        
        dimension = new Dimension(WrapperHeartbeatReport.Heartbeat.PEER_UID, beat.getPeerUids());
        detail.vDimension.add(dimension);
        
        dimension = new Dimension(WrapperHeartbeatReport.Heartbeat.PEER_ROOMID, beat.getPeerRoomId());
        detail.vDimension.add(dimension);
        
        dimension = new Dimension(WrapperHeartbeatReport.Heartbeat.STREAM_TYPE, String.valueOf(beat.getStreamType()));
        detail.vDimension.add(dimension);
        
        dimension = new Dimension(WrapperHeartbeatReport.Heartbeat.NETTYPE, MonitorReport.getNetWorkType());
        detail.vDimension.add(dimension);
        
        dimension = new Dimension(WrapperHeartbeatReport.Heartbeat.ROLETYPE, String.valueOf(beat.getRoleType()));
        detail.vDimension.add(dimension);
        
        dimension = new Dimension("appid", String.valueOf(HYMedia.getInstance().getAppId()));
        detail.vDimension.add(dimension);
        
        Field field = new Field("temp", 1.0);
        detail.vFiled.add(field);
        
        return detail;
    }
    
}
