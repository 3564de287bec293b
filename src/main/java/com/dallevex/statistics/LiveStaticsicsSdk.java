/*
 * Wraps StatisticsSdk with live-channel tracking: most calls forward directly, while the live
 * methods add a per-channel sub-session id and common live fields to each event. chnStartUp
 * creates a new subSessionId and start time, reports a startup event on the StatisticsThread and
 * starts a one-minute heartbeat Counter whose ticks report the elapsed time. chnEndUp reports an
 * endup event, clears the channel state and stops the counter. init must run first, since it
 * connects the counter to the callback that sends heartbeats. subSessionId and chnStartUpTime are
 * shared by these paths and touched only while holding lock.
 */
package com.dallevex.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dallevex.statistics.core.StatisticsContent;
import com.dallevex.statistics.core.StatisticsOption;
import com.dallevex.statistics.core.StatisticsUidProvider;
import com.dallevex.statistics.log.IL;
import com.dallevex.statistics.log.SLog;
import com.dallevex.statistics.util.Counter;
import com.dallevex.statistics.util.StatisticsThread;
import com.dallevex.statistics.util.Util;

import java.util.Map;

public class LiveStaticsicsSdk {

	private static String TAG = "LiveStaticsicsSdk";

	
	/**
	 * sessionId,用于唯一标识一个 频道的启动和结束.
	 */
	private static String subSessionId  ;
	
	/**
	 * subSessionId 生成启动的时间
	 */
	private static long chnStartUpTime ;
	
	/**
	 * 用于统计信息的公共字段
	 */
	private static LiveCommonFieldProvider liveCommonFieldProvider ;
	
	
	/**
	 * Set by registerActivityLifecycleMonitor; once it is true, the manual onPause and onResume
	 * calls return at once so pages are not timed twice.
	 */
	private static boolean autoRegisterActivityLife;
	
	/**
	 * Guards subSessionId and chnStartUpTime so that a startup, heartbeat and endup on different
	 * threads see a consistent pair.
	 */
	private static Object lock = new Object();
	/**
	 * 统计sdk的初始化
	 * @param context
	 * @param statisticsOption
	 * @param statisticsUidProvider
	 */
	 
	synchronized public static void init(Context context,
			StatisticsOption statisticsOption,
			StatisticsUidProvider statisticsUidProvider) {
		StatisticsSdk.init(context, statisticsOption,statisticsUidProvider);
		// Counter ticks reach channelHeartBeat only through this callback.
		channleHeartbeatInvoker.setCallback(channelHeartBeatCallback);
		
	}


	public static void reportStatisticContentAll(StatisticsContent sc) {
		StatisticsSdk.reportStatisticContentAll(sc);
	}

	/**
	 * 通用的统计数据结构
	 * @param eid String
	 * @param eidDesc String
	 * @param dur Long
	 * @param sc StatisticsContent
	 */
	public static void reportEvent(final String eid, final String eidDesc, final Long dur, final StatisticsContent sc) {
		// The StatisticsContent is read on the statistics thread after this method has returned.
		StatisticsThread.asyncRun(new Runnable() {

			@Override
			public void run() {
				StatisticsSdk.reportAllEvent(eid, eidDesc, dur, sc);
			}
		});
	}

	/**
	 * 重新定义统计数据接口 新增Label字段
	 * @param eid String
	 * @param label String
	 * @param prop String
	 * @param sc StatisticsContent
	 */
	public static void reportEvent(String eid, String label, String prop, StatisticsContent sc) {
		reportEvent(eid, null, label,prop, sc);
	}


	public static void reportEvent(final String eid,final  String eidDesc, final String label,final String prop, final StatisticsContent sc) {
		StatisticsThread.asyncRun(new Runnable() {

			@Override
			public void run() {
				// A caller's StatisticsContent is changed in place, with label and prop written
				// into it; a null sc is replaced by a fresh one.
				StatisticsContent rc = sc;
				if(rc == null) {
					rc = new StatisticsContent();
				}

				rc.put("label", label);
				rc.put("prop", prop);

				StatisticsSdk.reportAllEvent(eid, eidDesc, null, rc);
			}
		});
	}

	/**
	 * 直播的统计数据结构,事件id 中加入sessionid, 用于跟踪
	 * eid 是事件id， eidDesc是事件的描述, label 和 prop 加入事件对应的属性.
	 * @param eid String
	 */
	public static void reportLiveEvent(String eid,String eidDesc,String label,String prop,StatisticsContent sc) {
						
		// Only the session id is added here; unlike the dur variant below, the live common fields
		// are not merged in.
		if(sc == null){
			sc = new StatisticsContent();
		}
		 // The session id is filled under lock on the caller's thread before the async hand-off,
		 // so the event keeps the sub-session current at call time even if chnEndUp runs before it
		 // is sent.
		 safeFillLiveSessionId(sc);
		 reportEvent(eid, eidDesc, label, prop, sc);
		
		
	}
	


	/**
	 * 直播的统计数据结构,事件id 中加入sessionid ，直播公共字段加入统计数据中, 用于跟踪
	 * eid 是事件id， eidDesc是事件的描述, dur 是事件的时间, sc是事件对应的属性.
	 * @param eid String
	 */
	public static void reportLiveEvent(String eid,String eidDesc,Long dur,StatisticsContent sc) {
						
		if(sc == null){
			sc = new StatisticsContent();
		}
		
		
		 safeFillLiveSessionId(sc);
		 // Common fields are copied at call time from the provider's current map.
		 fillLiveCommon(sc);
		 reportEvent(eid, eidDesc, dur, sc);
	}
	
	
	/**
	 * 直播login 成功.
	 */
	public static void setLoginSuccess(Long dur){
		StatisticsSdk.setLoginSuccess(dur);
	}
	
	
	/**
	 * 设置统计sdk 公共字段提供者,使用LiveStaticsicsSdk 统计SDK里的上报方法，默认加上这里的公共字段.
	 * @param liveCommonFieldProvider LiveCommonFieldProvider
	 */
	public static void setLiveCommonFieldProvider(LiveCommonFieldProvider liveCommonFieldProvider) {
		LiveStaticsicsSdk.liveCommonFieldProvider = liveCommonFieldProvider;
	}

 
	/**
	 * 来源app
	 */
	public static void setFromApp(String fromApp) {
		StatisticsSdk.setFromApp(fromApp);
	}


	/**
	 * 国家id
	 */
	public static void setCountryid(String countryid) {
		StatisticsSdk.setCountryid(countryid);
	}


	/**
	 * 广告id
	 * @param ggadid String
	 */
	public static void setGgadid(String ggadid) {
		StatisticsSdk.setGgadid(ggadid);
	}


	public static void setSguid(String sguid) {
		StatisticsSdk.setSguid(sguid);
	}



	public static void setRso(String curActivity) {
		StatisticsSdk.setRso(curActivity);
	}


	/**
	 * ab测试可以加入内容.
	 * @param experiment String
	 */
	public static void setExperiment(String experiment) {
		StatisticsSdk.setExperiment(experiment);
	}

	/**
	 * 渠道
	 * @return channelid String
	 */
	public static String getChannel() {
		return StatisticsSdk.getChannel();
	}


	/**
	 * 会话超时时间.
	 * @param timeOut long
	 */
	public static void setSessionTimeOut(long timeOut) {
		StatisticsSdk.setSessionTimeOut(timeOut);
	}


	/**
	 * 用于统计页面耗时,结合onResume,onPause 方法使用.
	 * 如果registerActivityLifecycleMonitor 已调用则不用调用此方法.
	 * @param act Activity
	 */
	public static void onPause(Activity act) {
		if(act == null || autoRegisterActivityLife){
			return;
		}
		
		StatisticsSdk.onPagePause(act.getClass().getName());
	}

	/**
	 * 用于统计页面耗时,结合onResume,onPause 方法使用.
	 * 如果registerActivityLifecycleMonitor 已调用则不用调用此方法.
	 * @param act Activity
	 */
	public static void onResume(Activity act) {
		if(act == null || autoRegisterActivityLife){
			return;
		}
		
		StatisticsSdk.onPageStart(act.getClass().getName());
	}
	
	/**
	 * 暂停上报事件.
	 * @param waitTime long
	 */
	public static void pauseReport(long waitTime){
		StatisticsSdk.pauseReport(waitTime);
	}
	
	/**
	 * 开启实时上报
	 */
	public static void realTimeReport(boolean open){
		StatisticsSdk.realTimeReport(open);
	}
	
	/**
	 * 开启详细日志记录
	 */
	public static void setDetailsLogEnable(boolean open) {
		StatisticsSdk.setDetailsLogEnable(open);
	}


	/**
	 * 将log 和 app 内的log 打印实现关联.  IL 为日志接口
	 * @param logImp IL
	 */
	public static void setLogImp(IL logImp) {
		StatisticsSdk.setLogImp(logImp);
	}
		
	
	/**
	 * 频道开始的时调用,每次调用会重新生成 subSessionId 并加入sessionid.
	 * 同时启动频道心跳.
	 */
	public static void chnStartUp(){
		// The new sub-session is created synchronously on the caller's thread, so live events
		// reported right after this call already carry the new session id even though the startup
		// event is sent later. Calling it again without chnEndUp starts a new sub-session and
		// restarts the timing.
		final StatisticsContent sc = createStartUpData();
		fillLiveCommon(sc);
		StatisticsThread.asyncRun(new Runnable() {
			
			@Override
			public void run() {
				StatisticsSdk.checkSDKInit();
				SLog.info(TAG, "chnStartUp");
				// isactive is 1 when Util reports the app in the foreground, else 0, and it is
				// computed on the statistics thread at send time.
				sc.put("isactive", Util.isForeground(StatisticsSdk.getContext()) ? 1 : 0);
				
				StatisticsSdk.fillPageInfo(sc);
				
				StatisticsSdk.reportAllEvent("startup",null, null,sc);
				
				// Heartbeats start only after the startup event has been handed to reportAllEvent.
				channleHeartbeatInvoker.start(0);
			}
		});
	}
	
	
	/**
	 * 频道结束的时候调用,在频道启动和结束中间的数据的统计都会使用同一个session_id.
	 */
	public static void chnEndUp(){
		chnEndUp(0,0);
	}
	
	/**
	 * 频道结束的时候调用,在频道启动和结束中间的数据的统计都会使用同一个session_id.
	 * @param ayyuid 频道ayyuid
	 * @param gameid game_id
	 */
	public static void chnEndUp(long ayyuid,long gameid){
		final StatisticsContent sc = createEndUpData();
		// No channel is active, either never started or already ended, so nothing is reported and
		// the heartbeat counter is left running as it is.
		if(sc == null) {
			return;
		}
		fillLiveCommon(sc);
		// Zero or negative ids, such as the zeros the no-argument overload passes, are left out of
		// the event.
		if(ayyuid > 0) {
			sc.put("ayyuid", ayyuid);
		}
		
		if(gameid > 0) {
			sc.put("game_id", gameid);
		}
		StatisticsThread.asyncRun(new Runnable() {
			
			@Override
			public void run() {
				StatisticsSdk.checkSDKInit();
				SLog.info(TAG, "chnEndUp");
				sc.put("isactive", Util.isForeground(StatisticsSdk.getContext()) ? 1 : 0);
				StatisticsSdk.fillPageInfo(sc);
				
				StatisticsSdk.reportAllEvent("endup",null, null,sc);
				
				channleHeartbeatInvoker.stop();
				
			}
		});
	}

	/**
	 * 60000 ms. Declared before the Counter because static fields initialize top to bottom; if it
	 * were placed after it, the Counter would read 0.
	 */
	private static long CHANNEL_HEART_BEAT_INTERVAL = (long) 1 * 60 * 1000;
	private static final Counter channleHeartbeatInvoker = new Counter(StatisticsThread.getTimerHandler(), 0,
			CHANNEL_HEART_BEAT_INTERVAL, true);


	private static final Counter.Callback channelHeartBeatCallback = new Counter.Callback() {

		@Override
		public void onCount(int n) {
			// Any exception from a heartbeat report is discarded so it does not propagate into the
			// timer handler.
			try {
				LiveStaticsicsSdk.channelHeartBeat();
			} catch (Exception e) {
			}
		}

	};
	
	
	/**
	 * 调用后页面耗时由 Activity 生命周期自动统计,
	 * 使用LiveStaticsicsSdk 调用 onResume 和 onPause 无效. 暂停时的页面名会加上公共字段中的 ayyuid.
	 */
	public static void registerActivityLifecycleMonitor() {
		// This needs StatisticsSdk.getContext to return an Application, or the cast below throws
		// ClassCastException.
		StatisticsSdk.checkSDKInit();
		autoRegisterActivityLife = true;
		((Application)StatisticsSdk.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				
				
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				
				
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				StatisticsSdk.onPageStart(activity.getClass().getName());
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				// With a live common field ayyuid of "123", a page a.b.MainActivity is paused as
				// "a.b.MainActivity.123", while resume uses the plain class name.
				String pageName = activity.getClass().getName();
				if(liveCommonFieldProvider != null && liveCommonFieldProvider.getLiveCommonField() != null){
					String ayyuidString = liveCommonFieldProvider.getLiveCommonField().get("ayyuid");
					if(!TextUtils.isEmpty(ayyuidString)){
						pageName = pageName + "." + ayyuidString;
					}
				}
				
				StatisticsSdk.onPagePause(pageName);
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				
				
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				
				
			}
		});
	}
	
	public static void setPassport(String passport) {
		StatisticsSdk.setPassport(passport);
	}
	
	
	public static String getMid(Context context) {
		return Util.getAndroidId(context);
	}



	private static void channelHeartBeat() {
		// Returns null when no channel is active, so ticks that fire before startup or after endup
		// send nothing.
		final StatisticsContent sc = createHeartBeatData();
		if(sc == null){
			return;
		}

		StatisticsSdk.fillPageInfo(sc);

		fillLiveCommon(sc);

		sc.put("isactive", Util.isForeground(StatisticsSdk.getContext()) ? 1 : 0);

		StatisticsSdk.reportAllEvent("heartbeat",null,null, sc);

	}



	private static StatisticsContent createStartUpData(){
		synchronized(lock) {
			StatisticsContent sc = new StatisticsContent();
			
			subSessionId = Util.generateSession();
			chnStartUpTime = SystemClock.uptimeMillis();
		
			fillLiveSessionId(sc);
			return sc;
		}

	}

	
	private static StatisticsContent createHeartBeatData() {
		synchronized(lock) {
			if(chnStartUpTime <= 0) {
				return null;
			}
			StatisticsContent sc = new StatisticsContent();
					
			long curTime = SystemClock.uptimeMillis();
			// Elapsed channel time on the uptime clock, which ignores wall-clock changes but does
			// not count deep sleep: a start at 100000 and a beat at 160000 give dur 60000.
			long dur = curTime - chnStartUpTime ;
			sc.put("dur", dur);
			
			fillLiveSessionId(sc);
			
			return sc;
		}
		
	}


	private static StatisticsContent createEndUpData(){
		synchronized(lock) {
			if(chnStartUpTime <= 0) {
				return null;
			}

			StatisticsContent sc = new StatisticsContent();
			
			long curTime = SystemClock.uptimeMillis();
			long dur = curTime - chnStartUpTime ;
			sc.put("dur", dur);
			
			// The session id is filled before the fields are cleared so the endup event still
			// carries the ending sub-session; after this, live events get no session_id until the
			// next chnStartUp.
			fillLiveSessionId(sc) ;
			subSessionId = null;
			chnStartUpTime = 0l;
			return sc;
		}

	}

	private static void fillLiveCommon(StatisticsContent sc) {
		if(liveCommonFieldProvider != null){
			Map<String,String> commonFieldMap = liveCommonFieldProvider.getLiveCommonField();
			// A null provider, a null map or an empty map adds nothing.
			if(commonFieldMap != null && commonFieldMap.size() > 0){
				sc.putAll(commonFieldMap);
			}
		}
		
	}
	
	private static void fillLiveSessionId(StatisticsContent sc) {
		String sid = StatisticsSdk.getSessionId();
		// Combines the SDK session and the channel sub-session as "S1/C7"; if either is null, no
		// session_id key is written. Every caller here holds lock.
		if(subSessionId != null && sid != null) {
			sc.put("session_id", sid + "/" + subSessionId);
		}
		
	}
	
	private static void safeFillLiveSessionId(StatisticsContent sc) {
		synchronized(lock){
			fillLiveSessionId(sc);
		}
	}
}
