/*
 * Sends a stay-place tracking event that names the class of the most recently resumed activity. It
 * fires when a login event arrives with a logged-in user, and once more ten minutes later. init
 * must run first: it registers this instance with EventBus and adds a lifecycle callback that
 * keeps a soft reference to the resumed activity. destroy undoes both, drops the reference and
 * disposes the timer.
 */
package com.dallevex.niko.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.datastats.EventEnum;
import huya.com.libcommon.datastats.NikoTrackerManager;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.bean.LoginStateEvent;
import huya.com.libcommon.udb.UserMgr;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class NikoPageTimeStaticsUtil {
	private static volatile NikoPageTimeStaticsUtil mInstance;
	private boolean mIsInit;
	/**
	 * Held softly so the tracker does not keep an activity in memory. report does nothing when the
	 * reference is null or cleared.
	 */
	private SoftReference<Activity> mActivityRef;
	private Disposable mReportTimer;

	private NikoPageTimeStaticsUtil(){
	}

	public static NikoPageTimeStaticsUtil getInstance(){
		if (mInstance == null){
			synchronized (NikoPageTimeStaticsUtil.class){
				if (mInstance == null){
					mInstance = new NikoPageTimeStaticsUtil();
				}
			}
		}
		return mInstance;
	}

	private void report(){
		if (mActivityRef != null && mActivityRef.get() != null){
			Activity activity = mActivityRef.get();
			NikoTrackerManager.getInstance().onEvent(EventEnum.EVENT_STAY_PLACE, "from", activity.getClass().getName());
		}
	}

	/**
	 * No thread mode is given, so EventBus runs this on the thread that posted the event.
	 */
	@Subscribe
	public void onEventThread(LoginStateEvent loginStateEvent){
		if (UserMgr.getInstance().isLogged()){
			report();
			// The timer emits once. The field stays set after it fires, so later login events
			// report at once but start no new timer until destroy clears it.
			if (mReportTimer == null){
				mReportTimer = Observable.timer(10, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								report();
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								throwable.printStackTrace();
							}
						});
			}
		}
	}

	private void cancelTimer(){
		if (mReportTimer != null){
			mReportTimer.dispose();
			mReportTimer = null;
		}
	}

	/**
	 * synchronized together with mIsInit makes repeated init calls register only once, and makes
	 * destroy before init a no-op.
	 */
	public synchronized void init(){
		if (!mIsInit){
			mIsInit = true;
			EventBusManager.register(this);
			CommonApplication.getContext().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		}
	}

	public synchronized void destroy(){
		if (mIsInit){
			mIsInit = false;
			mActivityRef = null;
			cancelTimer();
			CommonApplication.getContext().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
			EventBusManager.unregister(this);
		}
	}

	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {

		}

		@Override
		public void onActivityResumed(Activity activity) {
			mActivityRef = new SoftReference<>(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Any destroyed activity clears the reference, even one that is not the stored one, so
			// report sends nothing until the next resume.
			if (mActivityRef != null){
				mActivityRef.clear();
				mActivityRef = null;
			}
		}
	};
}
