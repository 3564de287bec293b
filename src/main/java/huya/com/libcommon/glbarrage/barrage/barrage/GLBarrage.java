/*
 * Animation holder that renders horizontal barrage: it owns one HorizontalRect, the ShellBuilder
 * that turns GunPowder into drawable shells, and the shared alpha, scale and orientation. Shells
 * enter through offerShell and wait in the rect's queue. Each renderAnimation call recycles spent
 * frames, advances every animation, lets the rect attach followers, then draws. Barrage type,
 * auto-increase, orientation and rect size all decide the rect's line count, and lowering it also
 * drops animations on the removed lines. Rendering and line-count changes are synchronized on this
 * holder.
 */
package huya.com.libcommon.glbarrage.barrage.barrage;

import android.content.res.Configuration;

import huya.com.libcommon.glbarrage.animation.AbsAnimationShader;
import huya.com.libcommon.glbarrage.animation.GLAnimation;
import huya.com.libcommon.glbarrage.animation.GLAnimationHolder;
import huya.com.libcommon.glbarrage.barrage.BarrageConfig;
import huya.com.libcommon.glbarrage.barrage.RenderType;
import huya.com.libcommon.glbarrage.glutils.tools.Camera;
import huya.com.libcommon.glbarrage.shell.GunPowder;
import huya.com.libcommon.glbarrage.shell.ShellBuilder;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GLBarrage extends GLAnimationHolder {
    private static final String TAG = GLBarrage.class.getSimpleName();

    /**
     * Type values are bit flags; only the TYPE_HORIZONTAL bit is acted on here, and TYPE_FLASH
     * exempts an animation from alpha changes.
     */
    public static final int TYPE_NULL = 0;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_VERTICAL = 1 << 4;
    //==============================
    public static final int TYPE_FLASH = 1 << 8;
    //==============================

    private int mType = -1;

    private HorizontalRect mHorizontalRect;
    private ShellBuilder mShellBuilder;

    private float mAlpha;
    private float mScale;

    private AtomicInteger mOrientation;

    /**
     * Matches animations that do not use a bitmap; endBarrageOnly clears those and keeps the rest.
     */
    private GLAnimationHolder.OnRemoveAnimMatcher mBarrageMatcher = new GLAnimationHolder.OnRemoveAnimMatcher() {

        @Override
        public boolean isMatch(GLAnimation animation) {
            return !animation.isUseBitmap();
        }
    };

    /**
     * Landscape starts with 5 lines, any other orientation with 3. mOrientation must be set before
     * setAutoIncrease, which reads it for the fixed line count, and mType starting at -1 lets the
     * first setBarrageType apply for any target other than -1.
     */
    public GLBarrage(int target, boolean autoInc, int orientation, float alpha, boolean
            bSupportDrawNobelSeat) {
        mAlpha = alpha;
        mShellBuilder = new ShellBuilder(BarrageConfig.LANDSCAPE_SIZE_BIG, BarrageConfig.ShadowRadius);
        mHorizontalRect = new HorizontalRect(this, orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3,
                bSupportDrawNobelSeat);
        mOrientation = new AtomicInteger(orientation);
        mHorizontalRect.setDuration(orientation);
        setBarrageType(target);
        setAutoIncrease(target, autoInc);
        initScale();
    }

    public void setLandscapeBarrageSpeed(int targetSpeed) {
        mHorizontalRect.setLandscapeBarrageSpeed(targetSpeed);
    }

    public void setPos(int y) {
        mHorizontalRect.setPos(y);
    }

    @Override
    public synchronized boolean renderAnimation(AbsAnimationShader shader, Camera camera, float time) {
        recycleUnusedFrame();
        calculateBarrage(time);
        drawCurrentFrame(shader, camera);
        return isEmpty();
    }

    public void setOrientation(int orientation, boolean init) {
        // Scale is re-read only when the orientation changes or init is set, while the rect's
        // duration is refreshed on every call.
        if (mOrientation.get() != orientation || init) {
            mOrientation.set(orientation);
            initScale();
        }
        mHorizontalRect.setDuration(orientation);
    }

    public void setRect(int l, int t, int r, int b, RenderType type) {
        // The passed left and top are ignored: left is always 0 and top is a margin chosen by
        // render type and orientation, and portrait also shrinks the bottom. The line count is
        // then recomputed for the new rect.
        if (type != RenderType.FLOATING_LIVING_ROOM) {
            if (mOrientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
                t = BarrageConfig.LANDSCAPE_TOP_MARGIN;
            } else {
                t = BarrageConfig.PORTRAIT_TOP_MARGIN;
                b -= BarrageConfig.PORTRAIT_BOTTOM_MARGIN;
            }
        } else {
            t = BarrageConfig.FLOATING_TOP_MARGIN;
        }
        mHorizontalRect.setRect(0, t, r, b);

        setHorizontalRectLineCount(mHorizontalRect.isAutoIncrease());
    }

    private void setHorizontalRectLineCount(boolean autoInc) {
        if (autoInc) {
            mHorizontalRect.resetMaxLineCount();
        } else {
            setLineCount(mHorizontalRect, GLBarrage.TYPE_HORIZONTAL, mOrientation.get() == Configuration
                    .ORIENTATION_LANDSCAPE ? 5 : 3);
        }
    }

    public void offerShell(GunPowder shell, int type) {
        // Only TYPE_HORIZONTAL is routed; shells of any other type are dropped.
        switch (type) {
            case TYPE_HORIZONTAL:
                mHorizontalRect.offerShell(shell);
                break;
        }
    }

    public void cleanQueue(boolean clearQueue) {
        mHorizontalRect.reset(clearQueue);
    }

    public void ceaseFire(boolean clearAll) {
        ceaseFire(clearAll, true);
    }

    public void ceaseFire(boolean clearAll, boolean clearQueue) {
        // clearAll ends every animation, otherwise only those the matcher accepts; then the rect
        // is reset, unlocking all lines, and the queue is cleared when clearQueue is set.
        if (clearAll) {
            endAllAnimation();
        } else {
            endBarrageOnly();
        }
        cleanQueue(clearQueue);
    }

    public void setAlpha(float alpha) {
        // Applies the new alpha to every running barrage except TYPE_FLASH ones; an unchanged
        // value does nothing.
        if (alpha != mAlpha) {
            mAlpha = alpha;
            for(GLAnimation animation : getAnimations())
            {
                if(animation instanceof AbsBarrageRect.BarrageAnimation)
                {
                    AbsBarrageRect.BarrageAnimation barrageAnimation = (AbsBarrageRect.BarrageAnimation)animation;
                    if(TYPE_FLASH != barrageAnimation.getTarget())
                    {
                        barrageAnimation.setAlpha(alpha);
                    }
                }
            }
        }
    }

    public void onBarrageSizeChanged(int sizePref) {
        // Scale is the size relative to LANDSCAPE_SIZE_BIG, so a sizePref equal to it gives 1.0
        // and half of it gives 0.5. A change resets the rect's maximum line count and saves the
        // size.
        float newSize = (sizePref * 1.0f) / BarrageConfig.LANDSCAPE_SIZE_BIG;
        if (newSize == mScale) {
            return;
        }
        mScale = newSize;
        mHorizontalRect.resetMaxLineCount();
        BarrageConfig.saveBarrageSize(sizePref);
    }

    public int getBarrageType() {
        return mType;
    }

    public void setBarrageType(int type) {
        if (type == mType) {
            return;
        }
        mType = type;
        // A type without the horizontal bit, such as TYPE_VERTICAL (16 & 1 = 0), gives the rect 0
        // lines, so fireReal no longer fires.
        if (GLBarrage.TYPE_HORIZONTAL != (mType & GLBarrage.TYPE_HORIZONTAL)) {
            setLineCount(mHorizontalRect, GLBarrage.TYPE_HORIZONTAL, 0);
        }
    }

    public void setAutoIncrease(int type, boolean autoInc) {
        if (GLBarrage.TYPE_HORIZONTAL == (type & GLBarrage.TYPE_HORIZONTAL)) {
            mHorizontalRect.setAutoIncrease(autoInc);
            setHorizontalRectLineCount(autoInc);
        }
    }

    private void initScale() {
        mScale = (BarrageConfig.getBarrageSize() * 1.0f / BarrageConfig.LANDSCAPE_SIZE_BIG);
    }

    private synchronized void setLineCount(AbsBarrageRect rect, int target, int lineCount) {
        rect.setQueueLimited(lineCount);
        int old = rect.getLineCount();
        if (old == lineCount) {
            return;
        }
        if (lineCount < old) {
            // drop animations that run on removed lines of this target
            List<GLAnimation> oldAnimations = pollAnimations();
            for(GLAnimation animation : oldAnimations)
            {
                if(animation instanceof AbsBarrageRect.BarrageAnimation)
                {
                    AbsBarrageRect.BarrageAnimation ba = (AbsBarrageRect.BarrageAnimation)animation;
                    if(ba.mLineIndex < lineCount || target != ba.getTarget())
                    {
                        addAnimation(animation);
                    }else {
                        ba.recycle();
                    }
                }else {
                    addAnimation(animation);
                }
            }
        }
        rect.setLineCount(lineCount, getAnimations());
    }

    ShellBuilder getShellBuilder() {
        return mShellBuilder;
    }

    float getAlpha() {
        return mAlpha;
    }

    float getScale() {
        return mScale;
    }

    int getLineSpace() {
        if (mOrientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
            return 1;
        }
        return 1;
    }

    int getSpaceX() {
        if (mOrientation.get() == Configuration.ORIENTATION_LANDSCAPE) {
            return BarrageConfig.LANDSCAPE_SPACE_X;
        }
        return BarrageConfig.PORTRAIT_SPACE_X;
    }

    private void calculateBarrage(float time) {
        boolean isBarragePreList = onPreCalculateBarrage();
        AbsBarrageRect.BarrageAnimation barrage;
        // Animations are polled and re-added in the same order, each advanced to time. Followers
        // are tried only while isBarragePreList stays true; the first barrage whose follower step
        // returns false stops further tries this frame and skips onCalculateFinish.
        List<GLAnimation> oldAnimations = pollAnimations();
        for(GLAnimation animation : oldAnimations) {
            calculateCurrentFrameReal(animation, time);
            if (isBarragePreList && animation instanceof AbsBarrageRect.BarrageAnimation) {
                barrage = (AbsBarrageRect.BarrageAnimation) animation;
                if (!barrage.mHasFollower) {
                    isBarragePreList = tryAddFollower(barrage);
                }
            }
            addAnimation(animation);
        }

        if (isBarragePreList) {
            // horizontal barrage pre-calculation finished
            onCalculateFinish();
        }
    }

    private boolean onPreCalculateBarrage() {
        return mHorizontalRect.onPreCalculateBarrage();
    }

    private void onCalculateFinish() {
        mHorizontalRect.onCalculateFinish();
    }

    private boolean tryAddFollower(AbsBarrageRect.BarrageAnimation barrage) {
        switch (barrage.getTarget()) {
            case GLBarrage.TYPE_HORIZONTAL: {
                return mHorizontalRect.calculateBarrageReal(barrage);
            }
        }
        // Non-horizontal targets report true so the follower pass goes on.
        return true;
    }

    private void endBarrageOnly() {
        super.clearAnimations(mBarrageMatcher);
    }

    public void endAllAnimation() {
        super.clearAnimations(null);
    }

    /**
     * Number of horizontal lines currently locked.
     */
    public int getBarrageChannel() {
        return mHorizontalRect.getBarrageChannel();
    }
}
