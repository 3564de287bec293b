package huya.com.libcommon.glbarrage.barrage.barrage;

import android.content.res.Configuration;

import huya.com.libcommon.glbarrage.shell.GunPowder;
import huya.com.libcommon.glbarrage.shell.ShellBuilder;
import huya.com.libcommon.glbarrage.utils.Coordinate;
import huya.com.libcommon.glbarrage.XXBarrageParser;

/**
 * The lanes of barrages that cross the screen from right to left. A shell goes onto a free lane,
 * or behind the last barrage of a lane once that one is clear of the right edge (by the holder's
 * space) and the newcomer won't catch it up before it leaves. In auto-increase mode there are as
 * many lanes as fit between the top (plus the position offset) and the bottom.
 */
public class HorizontalRect extends AbsBarrageRect {

    private final boolean mSupportNobleSeat;
    private boolean mAutoIncrease;
    private int mPos;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mLandscapeSpeed;

    public HorizontalRect(GLBarrage holder, int lineCount, boolean supportNobleSeat) {
        super(holder, lineCount);
        mSupportNobleSeat = supportNobleSeat;
    }

    public boolean isSupportNobleSeat() {
        return mSupportNobleSeat;
    }

    public void setDuration(int orientation) {
        mOrientation = orientation;
    }

    public void setLandscapeBarrageSpeed(int speed) {
        mLandscapeSpeed = speed;
    }

    /** The duration of a shell that gives none: by orientation, and the landscape speed. */
    int defaultDuration() {
        boolean landscape = mOrientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? XXBarrageParser.getInstance().getDurationFromSpeed(mLandscapeSpeed, true)
                : XXBarrageParser.DURATION_PORTRAIT;
    }

    public void setPos(int y) {
        mPos = Math.max(0, y);
        if (mAutoIncrease) {
            resetMaxLineCount();
        }
    }

    public boolean isAutoIncrease() {
        return mAutoIncrease;
    }

    public void setAutoIncrease(boolean autoIncrease) {
        mAutoIncrease = autoIncrease;
    }

    int lineHeight() {
        int charHeight = mBarrageHolder.getShellBuilder().getCharSize()[1];
        return Math.max(1, (int) (charHeight * mBarrageHolder.getScale()) + mBarrageHolder.getLineSpace());
    }

    /** As many lanes as fit in the rect (at least one). */
    public void resetMaxLineCount() {
        int count = Math.max(1, (mBottom - mTop - mPos) / lineHeight());
        setLineCount(count);
        setQueueLimited(count);
    }

    /** Whether shells wait, so that lanes are worth looking at this frame. */
    public boolean onPreCalculateBarrage() {
        return mBarrageCache != null || !mShells.isEmpty();
    }

    /**
     * Looks at the last barrage of a lane: fires the next shell behind it when there is room.
     * Returns whether shells still wait.
     */
    @Override
    public boolean calculateBarrageReal(BarrageAnimation animation) {
        BarrageAnimation next = nextAnimation();
        if (next == null) {
            return false;
        }
        if (canFollow(animation, next)) {
            animation.mHasFollower = true;
            fire(next, animation.mLineIndex);
        }
        return onPreCalculateBarrage();
    }

    /** Fills the free lanes with the waiting shells. */
    @Override
    public void onCalculateFinish() {
        for (int line = 0; line < mLockers.size(); line++) {
            if (mLockers.get(line)) {
                continue;
            }
            BarrageAnimation next = nextAnimation();
            if (next == null) {
                return;
            }
            fire(next, line);
        }
    }

    private boolean canFollow(BarrageAnimation leader, BarrageAnimation follower) {
        float width = mRight - mLeft;
        float leaderWidth = leader.mWidth * leader.getCurrentFrame().scaleX();
        float leaderX = Coordinate.toWorldPositionX(leader.getCurrentFrame().x());
        float gap = mRight - (leaderX + leaderWidth) - mBarrageHolder.getSpaceX();
        if (gap < 0) {
            return false;
        }
        float followerWidth = follower.mWidth * follower.getCurrentFrame().scaleX();
        float leaderSpeed = (width + leaderWidth) / Math.max(1f, leader.getDuration());
        float followerSpeed = (width + followerWidth) / Math.max(1f, follower.getDuration());
        if (followerSpeed <= leaderSpeed) {
            return true;
        }
        float timeToLeave = (leaderX + leaderWidth - mLeft) / leaderSpeed;
        return (followerSpeed - leaderSpeed) * timeToLeave <= gap;
    }

    /** The next barrage to fire, made from the queue when none waits; null when none is left. */
    private BarrageAnimation nextAnimation() {
        while (mBarrageCache == null) {
            GunPowder powder = mShells.poll();
            if (powder == null) {
                return null;
            }
            ShellBuilder.Shell shell = mBarrageHolder.getShellBuilder().gunPowderToShell(powder);
            if (shell != null) {
                float[] position = calculateAnimationPosition(shell, 0);
                mBarrageCache = createBarrageAnimation(shell, position[0], position[1]);
            }
        }
        return mBarrageCache;
    }

    private void fire(BarrageAnimation animation, int line) {
        float y = mTop + mPos + line * lineHeight();
        animation.y(y, y);
        mBarrageCache = null;
        animation.start(mBarrageHolder, line);
    }

    @Override
    protected float[] calculateAnimationPosition(ShellBuilder.Shell shell, int lineIndex) {
        return new float[]{mRight, mTop + mPos + lineIndex * lineHeight()};
    }

    @Override
    protected BarrageAnimation createBarrageAnimation(ShellBuilder.Shell shell, float x, float y) {
        if (!shell.hasPixels()) {
            return null;
        }
        float scale = mBarrageHolder.getScale();
        int pixelWidth = shell.getPixelsWidth();
        int pixelHeight = shell.getPixelsHeight();
        BarrageAnimation animation = new BarrageAnimation(shell.getUid(), shell.getNickName(), shell.getText(),
                shell.mExplosive, shell.getPixels(), pixelWidth, pixelHeight, pixelWidth, pixelHeight,
                GLBarrage.TYPE_HORIZONTAL);
        float duration = shell.getDuration() > 0 ? shell.getDuration() : defaultDuration();
        float alpha = mBarrageHolder.getAlpha();
        animation.x(x, mLeft - pixelWidth * scale)
                .y(y, y)
                .scaleX(scale, scale)
                .scaleY(scale, scale)
                .alpha(alpha, alpha)
                .duration(duration);
        return animation;
    }

    @Override
    protected AnimationListenerImpl createAnimationListener() {
        return new AnimationListenerImpl() {
            @Override
            protected void onLastItemEnd(BarrageAnimation ani) {
                if (ani.mLineIndex < mLockers.size()) {
                    mLockers.set(ani.mLineIndex, false);
                }
            }
        };
    }
}
