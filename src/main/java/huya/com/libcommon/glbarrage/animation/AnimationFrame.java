package huya.com.libcommon.glbarrage.animation;

/**
 * Where an animation is at a moment: its position (GL units), transparency and scale.
 */
public class AnimationFrame {

    float mX;
    float mY;
    float mAlpha = 1;
    float mScaleX = 1;
    float mScaleY = 1;

    public float x() {
        return mX;
    }

    public float y() {
        return mY;
    }

    public float alpha() {
        return mAlpha;
    }

    public float scaleX() {
        return mScaleX;
    }

    public float scaleY() {
        return mScaleY;
    }
}
