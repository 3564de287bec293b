package huya.com.libcommon.glbarrage.barrage.barrage;

import android.graphics.Rect;
import android.util.SparseIntArray;

import huya.com.libcommon.glbarrage.animation.GLAnimation;
import huya.com.libcommon.glbarrage.animation.GLAnimationHolder;
import huya.com.libcommon.glbarrage.shell.GunPowder;
import huya.com.libcommon.glbarrage.shell.ShellBuilder;
import huya.com.libcommon.glbarrage.shell.ShellQueue;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsBarrageRect {

    protected static final int InValid = -1948;

    protected ShellQueue mShells;

    protected BarrageAnimation mBarrageCache = null;
    /**
     * One flag per line, true while an animation started on that line occupies it; the list size
     * is the line count.
     */
    protected List<Boolean> mLockers = null;
    /**
     * Listener for each line, at the same index as its flag; each animation later started on that
     * line reuses it.
     */
    protected List<AnimationListenerImpl> mAnimationListenerImpl = null;

    protected GLBarrage mBarrageHolder;

    protected int mRange;
    protected int mLeft, mTop, mRight, mBottom;

    /**
     * Builds lineCount unlocked lines, each with a fresh listener from the subclass; a lineCount
     * of 0 leaves no lines, so fireReal does nothing.
     */
    protected AbsBarrageRect(GLBarrage holder, int lineCount) {
        mBarrageHolder = holder;
        mLockers = new ArrayList<Boolean>(lineCount);
        mAnimationListenerImpl = new ArrayList<AnimationListenerImpl>(lineCount);
        for (int i = 0; i < lineCount; i++) {
            mLockers.add(false);
            mAnimationListenerImpl.add(createAnimationListener());
        }
        mShells = new ShellQueue();
        mLeft = mTop = mRight = mBottom = 0;
    }

    public void setRect(int l, int t, int r, int b) {
        mLeft = l;
        mTop = t;
        mRight = r;
        mBottom = b;
    }

    /**
     * Resizes the line lists without looking at running animations: added lines start unlocked,
     * and lines are removed from the end so lower indices keep their flag and listener.
     */
    public void setLineCount(int lineCount) {
        if (lineCount == mLockers.size()) {
            return;
        }
        int old = mLockers.size();

        int change = Math.abs(lineCount - old);

        if (lineCount < old) {
            // Walks down from the last index; with old 5 and lineCount 3 it removes index 4, then
            // index 3.
            for (int i = 1; i <= change; i++) {
                int index = old - i;
                mLockers.remove(index);
                mAnimationListenerImpl.remove(index);
            }
        } else {
            for (int i = 0; i < change; i++) {
                int index = old + i;
                mLockers.add(index, false);
                mAnimationListenerImpl.add(index, createAnimationListener());
            }
        }
    }

    public Rect getRect() {
        return new Rect(mLeft, mTop, mRight, mBottom);
    }

    public void offerShell(GunPowder shell) {
        mShells.offer(shell);
    }

    public void fireReal() {
        if (mLockers.isEmpty() || mLockers.get(0)) {
            return;
        }

        GunPowder s = mShells.poll();
        if (s != null) {
            ShellBuilder.Shell shell = mBarrageHolder.getShellBuilder().gunPowderToShell(s);
            if (shell != null) {
                float[] ps = calculateAnimationPosition(shell, 0);
                BarrageAnimation anim = createBarrageAnimation(shell, ps[0], ps[1]);
                if (anim != null) {
                    anim.start(mBarrageHolder, 0);
                }
            }
        }
    }

    /**
     * Recycles the cached animation, optionally drops queued shells, and unlocks every line even
     * if animations are still drawn on it.
     */
    public void reset(boolean clearShells) {
        if (mBarrageCache != null) {
            mBarrageCache.recycle();
            mBarrageCache = null;
        }
        if (clearShells) {
            mShells.clear();
        }
        resetLockers();
    }

    public int getLineCount() {
        return mLockers.size();
    }

    public void setQueueLimited(int limited) {
        mShells.setLimited(limited);
    }

    /**
     * Variant used while animations may still run. On shrink, each removed listener is detached
     * from its last animation before it is dropped. On grow, an added line starts locked if an
     * existing BarrageAnimation already has that line index.
     */
    public void setLineCount(int lineCount, List<GLAnimation> animations) {
        if (lineCount == mLockers.size()) {
            return;
        }

        int old = mLockers.size();

        int change = Math.abs(lineCount - old);

        if (lineCount < old) {
            for (int i = 1; i <= change; i++) {
                int index = old - i;
                mLockers.remove(index);
                AnimationListenerImpl impl = mAnimationListenerImpl.get(index);
                if (impl != null)
                {
                    impl.setTarget(null);
                }
                mAnimationListenerImpl.remove(index);
            }
        } else {
            // new lines that still hold a running animation stay locked
            SparseIntArray lineArray = new SparseIntArray();
            BarrageAnimation anim;
            for (GLAnimation aniamtion : animations) {
                if (aniamtion instanceof BarrageAnimation) {
                    anim = (BarrageAnimation) aniamtion;
                    if (anim.mLineIndex >= old) {
                        lineArray.put(anim.mLineIndex, 0);
                    }
                }
            }
            for (int i = 0; i < change; i++) {
                int index = old + i;
                mLockers.add(index, lineArray.get(index, -1) != -1);
                mAnimationListenerImpl.add(index, createAnimationListener());
            }
        }
    }

    /**
     * GLBarrage calls this each frame for a barrage without a follower and stops trying further
     * barrages that frame when it returns false.
     */
    public abstract boolean calculateBarrageReal(BarrageAnimation animation);

    protected abstract float[] calculateAnimationPosition(ShellBuilder.Shell shell, int lineIndex);

    protected abstract BarrageAnimation createBarrageAnimation(ShellBuilder.Shell shell, float x, float y);

    protected abstract AnimationListenerImpl createAnimationListener();

    private void resetLockers() {
        for (int i = 0; i < mLockers.size(); i++) {
            mLockers.set(i, false);
        }
    }

    /**
     * Counts locked lines, that is, lines currently occupied by an animation.
     */
    public int getBarrageChannel(){
        int count = 0;
        for (int i = 0; i < mLockers.size(); i++) {
            if(mLockers.get(i))
            {
                count ++;
            }
        }

        return count;
    }

    /**
     * Inner and non-static, so each animation reads and writes the lock and listener lists of the
     * rect that created it; mTarget is the barrage type that GLBarrage checks for alpha changes
     * and line trimming.
     */
    public class BarrageAnimation extends GLAnimation {
        public int mWidth = 0;
        public int mHeight = 0;
        protected int mLineIndex = 0;
        protected boolean mHasFollower = false;
        private int mTarget = GLBarrage.TYPE_HORIZONTAL;

        protected BarrageAnimation(long textureId, String path, String text, int duration, ByteBuffer data, int frameCount, int frameRole, int w, int h, int target) {
            super(textureId, path, text, data, frameCount, frameRole);
            mWidth = w;
            mHeight = h;
            mExplosive = duration;
            mHasFollower = false;
            this.mTarget = target;
        }

        protected BarrageAnimation(ByteBuffer data, int frameCount, int frameRole, int w, int h, int target) {
            super(data, frameCount, frameRole);
            mWidth = w;
            mHeight = h;
            mHasFollower = false;
            this.mTarget = target;
        }

        @Override
        public GLAnimation setListener(GLAnimationHolder.OnAnimationListener l) {
            // Binding an AnimationListenerImpl also points it at this animation, which detaches
            // that listener from the animation it served before, so a line's listener follows only
            // its newest animation.
            BarrageAnimation animation = (BarrageAnimation)super.setListener(l);
            if(l instanceof  AnimationListenerImpl) {
                AnimationListenerImpl impl = (AnimationListenerImpl)l;
                impl.setTarget(animation);
            }
            return animation;
        }

        @Override
        protected void recycle() {
            super.recycle();
        }

        public void start(GLAnimationHolder holder, int lineIndex) {
            // Line indexes at or past the current line count are ignored. The listener is bound
            // before starting, and the line is locked after.
            if (lineIndex >= mLockers.size()) {
                return;
            }

            this.mLineIndex = lineIndex;
            setListener(mAnimationListenerImpl.get(mLineIndex));
            start(holder);
            mLockers.set(mLineIndex, true);
        }

        public int getTarget() {
            return mTarget;
        }

        public void setAlpha(float alpha) {
            // Alpha is written to frame slot 2, and scale to slots 3 and 4.
            setCurrentFrame(2, alpha);
        }

        public void setScale(float s) {
            setCurrentFrame(3, s);
            setCurrentFrame(4, s);
        }

        public void start(GLAnimationHolder holder, int x, int y) {
        }

    }

    /**
     * Hook that GLBarrage runs after a frame's follower pass finishes without being stopped; empty
     * here.
     */
    public void onCalculateFinish() {
    }
}
