package huya.com.libcommon.utils;

/**
 * 用法
 * public class SingleClass {
 * private static final Singleton<SingleClass,P> sInstance = new Singleton<SingleClass ,P>() {
 *   @Override protected SingleClass  newInstance( P p) { return new SingleClass (); }
 * };
 * public static SingleClass  getInstance(P p) { return sInstance.getInstance(p); }
 * }
 */
public abstract class Singleton<T, V> {
    /**
     * volatile lets the unlocked first check see only a fully constructed instance.
     */
    private volatile T mInstance;

    protected abstract T newInstance(V param);

    /**
     * param only matters on the call that creates the instance; later values are ignored. If
     * newInstance returns null, the next call tries again.
     */
    public final T getInstance(V param) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = newInstance(param);
                }
            }
        }
        return mInstance;
    }

    public final T getInstance() {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = newInstance(null);
                }
            }
        }
        return mInstance;
    }
}
