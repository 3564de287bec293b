/*
 * Per-line listener that keeps a weak reference to the last barrage animation bound to it and
 * reports that animation's end through the onLastItemEnd hook, which subclasses override.
 */
package huya.com.libcommon.glbarrage.barrage.barrage;

import huya.com.libcommon.glbarrage.animation.GLAnimation;
import huya.com.libcommon.glbarrage.animation.GLAnimationHolder;

import java.lang.ref.WeakReference;

public class AnimationListenerImpl implements GLAnimationHolder.OnAnimationListener {

    private WeakReference<AbsBarrageRect.BarrageAnimation> mLastTarget = null;

    /**
     * Clears the listener on the previous target first; that passes null, which the
     * BarrageAnimation override does not route back here.
     */
    public void setTarget(AbsBarrageRect.BarrageAnimation target) {
        if (null != mLastTarget) {
            AbsBarrageRect.BarrageAnimation oldTarget = mLastTarget.get();
            if (null != oldTarget) {
                oldTarget.setListener(null);
            }
        }

        mLastTarget = new WeakReference<AbsBarrageRect.BarrageAnimation>(target);
    }

    @Override
    public void onAnimationEnd(GLAnimation animation) {
        // Uses the stored target rather than the argument, and does nothing once that target has
        // been collected.
        AbsBarrageRect.BarrageAnimation ani = mLastTarget.get();
        if (ani != null) {
            onLastItemEnd(ani);
        }
    }

    protected void onLastItemEnd(AbsBarrageRect.BarrageAnimation ani) {

    }


}
