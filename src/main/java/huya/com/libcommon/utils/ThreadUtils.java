package huya.com.libcommon.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where the app runs its work: the main thread, a pool for short background jobs, and single
 * threads for slow jobs and for jobs that must run one after another.
 */
public class ThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sAsyncPool = Executors.newCachedThreadPool(factory("niko-async"));
    private static final ExecutorService sBgThread = Executors.newSingleThreadExecutor(factory("niko-bg"));
    private static final ExecutorService sSlowThread = Executors.newSingleThreadExecutor(factory("niko-slow"));
    private static final ExecutorService sOtherThread = Executors.newSingleThreadExecutor(factory("niko-other"));

    private ThreadUtils() {
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeRunnableOnMainThread(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    /** Short jobs, run in parallel. */
    public static void runAsync(Runnable runnable) {
        sAsyncPool.execute(runnable);
    }

    /** Background jobs, run one after another. */
    public static void runBg(Runnable runnable) {
        sBgThread.execute(runnable);
    }

    /** Slow jobs that may wait, kept off the other queues. */
    public static void runSlow(Runnable runnable) {
        sSlowThread.execute(runnable);
    }

    public static void runOnOtherThread(Runnable runnable) {
        sOtherThread.execute(runnable);
    }
}
