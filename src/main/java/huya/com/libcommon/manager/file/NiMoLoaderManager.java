package huya.com.libcommon.manager.file;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background thread for small jobs, which may be delayed and taken back before they run, and a
 * thread for file writes.
 */
public class NiMoLoaderManager {

    private static volatile NiMoLoaderManager sInstance;

    private final Handler mHandler;
    private final ExecutorService mIO = Executors.newSingleThreadExecutor();

    public static NiMoLoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (NiMoLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new NiMoLoaderManager();
                }
            }
        }
        return sInstance;
    }

    private NiMoLoaderManager() {
        HandlerThread thread = new HandlerThread("NiMoLoader");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public void execute(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void execute(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /** Takes back a job that hasn't run yet. */
    public void removeRunAsync(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void executeIO(Runnable runnable) {
        mIO.execute(runnable);
    }
}
