package huya.com.libcommon.glbarrage.shell;

import java.util.LinkedList;

/**
 * The shells waiting to be fired, oldest first. With a limit set, at most PER_LINE shells per
 * line wait; beyond that the oldest is dropped, so the barrage keeps up with the chat.
 */
public class ShellQueue {

    public static final int PER_LINE = 10;

    private final LinkedList<GunPowder> mQueue = new LinkedList<>();
    private int mLimited;

    public synchronized void offer(GunPowder shell) {
        if (shell == null) {
            return;
        }
        mQueue.add(shell);
        if (mLimited > 0) {
            while (mQueue.size() > mLimited * PER_LINE) {
                mQueue.removeFirst();
            }
        }
    }

    public synchronized GunPowder poll() {
        return mQueue.poll();
    }

    public synchronized int size() {
        return mQueue.size();
    }

    public synchronized boolean isEmpty() {
        return mQueue.isEmpty();
    }

    public synchronized void clear() {
        mQueue.clear();
    }

    /** The number of lines; 0 or less lifts the limit. */
    public synchronized void setLimited(int limited) {
        mLimited = limited;
    }
}
