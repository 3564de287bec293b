/*
 * Owns one background HandlerThread for monitor tasks, created lazily as a singleton. Both post
 * variants count each task in a TaskCounter and hand it to a BaseHandler on the thread's looper.
 * If the handler refuses a task, the whole worker is released. After release the singleton is
 * cleared, so the next getInstance builds a new thread.
 */
package com.dallevex.sdk.proxy;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.duowan.ark.util.KLog;

/**
 * Monitor 请求 异步线程
 */
public class ReportWorker {

    private static final String TAG = "ReportWorker";

    private static volatile ReportWorker sInstance = null;
    private HandlerThread mThread = null;
    private Looper mLooper = null;
    private Handler mHandler = null;
    private TaskCounter mCounter= new TaskCounter(TAG);
    
    public static ReportWorker getInstance(){
        if(sInstance == null){
            synchronized(ReportWorker.class){
                if(sInstance == null){
                    sInstance = new ReportWorker();
                }
            }
        }
        return sInstance;
    }
    
    public synchronized void post(Runnable task){
        mCounter.add();
        // A false result from Handler.post means the looper is exiting, so the queue is torn down;
        // when mHandler is already null the task is still counted but goes nowhere.
        if( (null != mHandler) && (false == mHandler.post(task)) ) {
            KLog.error(TAG, "ReportWorker.post, failed!!!.");
            release();  // 销毁 任务队列
        }
    }
    
    public synchronized void post(Runnable task, int delayMillis){
        mCounter.add();
        if( (null != mHandler) && (false == mHandler.postDelayed(task, delayMillis)) ) {
            KLog.error(TAG, "ReportWorker.post, failed!!!, delay=" + delayMillis);
            release();  // 销毁 任务队列
        }
    }
    
    public synchronized void cannel(Runnable task){
        mHandler.removeCallbacks(task);
        mCounter.sub();
    }
    
    public synchronized void release(){
        KLog.info(TAG, "ReportWorker.release.");
        mCounter.reset();
        if( (null == mLooper) || (null == mThread) || (null == mHandler) ){
            return;
        }
        
        // quit discards pending messages; the loop then waits at most 100 x 20 ms, about two
        // seconds, for the thread to end before the references are dropped.
        mLooper.quit();
        for(int i = 0; i < 100; i++){
            if(mThread.isAlive()){
                sleep(20);
            }else{
                KLog.info(TAG, "ReportWorker.release, stopped at i=" + i);
                break;
            }
        }
                
        mHandler = null;
        mLooper = null;
        mThread = null;
        // Clearing the singleton under the class lock lets getInstance create a fresh worker with
        // a new thread.
        synchronized(ReportWorker.class){
            sInstance = null;
        }
        KLog.info(TAG, "ReportWorker.release, done.");
    }
    
    public Looper getLooper() {
        if ( null != mHandler ) {
            return mHandler.getLooper();
        }
        return null;
    }
    
    public void runOnWorkerThread(Runnable runnable) {
        // Runs the task inline when called on the worker's own looper, avoiding a trip through the
        // queue; otherwise it is posted and counted like any other task.
        if (Looper.myLooper() == this.getLooper()) {
            runnable.run();
        } else {
            this.post(runnable);
        }
    }
    
    private ReportWorker(){
        init();
    }
    
    private void init(){
        mCounter.reset();
        
        mThread = new HandlerThread(TAG);
        mThread.start();
        
        mLooper = mThread.getLooper();
        
        mHandler = new BaseHandler(mCounter, mLooper);
    }
    
    private void sleep(int millisecond){
        try{
            Thread.sleep(millisecond);
        }catch(Exception e){}
    }
    
}
