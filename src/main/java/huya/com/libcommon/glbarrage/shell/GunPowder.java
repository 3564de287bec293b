/*
 * Holds the data for one GunPowder item: uid, nickname, the mPowder string, explosive level,
 * color, direction, duration, an attached object and an optional cache object. Each constructor
 * fills a different subset and leaves the rest at Java defaults (0, null, false). The
 * single-String chain defaults to explosive 1, DefColor, DIRECTION_LTR and duration 8500. The
 * option-based constructor copies the uid, powder and nickname from another instance and takes the
 * rest from its arguments.
 */
package huya.com.libcommon.glbarrage.shell;

public class GunPowder {
    /**
     * Levels 0 to 3 for mExplosive; no constructor checks the range.
     */
    public static final int EXPLOSIVE_LOW = 0;
    public static final int EXPLOSIVE_NORMAL = 1;
    public static final int EXPLOSIVE_HIGH = 2;
    public static final int EXPLOSIVE_HIGH_SHOW = 3;
    /**
     * Codes for mDirection.
     */
    public static final int DIRECTION_LTR = 0;
    public static final int DIRECTION_TTB = 1;
    /**
     * Color used when none is given, through GunPowder(String, int).
     */
    private static final int DefColor = 0xff777777;

    /**
     * Stays 0 unless a uid-taking constructor or a non-null option sets it.
     */
    public long mUid = 0;
    /**
     * Set only by the option-based constructor; null otherwise.
     */
    public ShellCache.CacheObject mCacheObject;
    public String mPowder;
    public int mExplosive;
    public int mColor;
    protected int mDirection;
    protected float mDuration;
    /**
     * Set only by the needClean constructors; false otherwise.
     */
    protected boolean mNeedClean;
    public String mNickName;
    public Object mAttachObject;

    /**
     * Sets every field except mCacheObject and mNeedClean.
     */
    public GunPowder(long uid, String nickName, String powder, int explosive,
                     int color, int direction, float duration, Object object) {
        mUid = uid;
        mPowder = powder;
        mNickName = nickName;
        mExplosive = explosive;
        mColor = color;
        mDirection = direction;
        mDuration = duration;
        this.mAttachObject = object;
    }

    /**
     * Leaves uid 0, strings null and color 0; only the attachment and the explosive, direction and
     * duration values are set.
     */
    public GunPowder(Object object, int explosive, int direction,
                     float duration) {
        this.mAttachObject = object;
        this.mExplosive = explosive;
        this.mDirection = direction;
        this.mDuration = duration;

    }

    /**
     * Same as the eight-argument form, but mAttachObject stays null.
     */
    public GunPowder(long uid, String nickName, String powder, int explosive,
                     int color, int direction, float duration) {
        mUid = uid;
        mPowder = powder;
        mNickName = nickName;
        mExplosive = explosive;
        mColor = color;
        mDirection = direction;
        mDuration = duration;
    }

    public GunPowder(String powder, int explosive, int color, int direction,
                     float duration) {
        mPowder = powder;
        mExplosive = explosive;
        mColor = color;
        mDirection = direction;
        mDuration = duration;
    }

    public GunPowder(String powder, int explosive, int color, float duration) {
        // Fills in DIRECTION_LTR as the direction.
        this(powder, explosive, color, DIRECTION_LTR, duration);
    }

    public GunPowder(String powder, int explosive, int color) {
        // 8500 is the default duration for this chain.
        this(powder, explosive, color, 8500);
    }

    public GunPowder(String powder, int explosive) {
        this(powder, explosive, DefColor);
    }

    public GunPowder(String powder) {
        // Explosive 1 equals EXPLOSIVE_NORMAL.
        this(powder, 1);
    }

    /**
     * Leaves uid 0 and nickname null; only this form and the next one set mNeedClean.
     */
    public GunPowder(boolean needClean, String powder, int explosive, int color,
                     int direction, float duration) {
        mNeedClean = needClean;
        mPowder = powder;
        mExplosive = explosive;
        mColor = color;
        mDirection = direction;
        mDuration = duration;
    }

    public GunPowder(boolean needClean, String powder, int explosive, int color,
                     int direction, float duration, Object object) {
        mNeedClean = needClean;
        mPowder = powder;
        mExplosive = explosive;
        mColor = color;
        mDirection = direction;
        mDuration = duration;
        this.mAttachObject = object;
    }


    /**
     * With a null option, uid stays 0 and both strings null. Color and mAttachObject are never
     * copied, so color is always 0 and the attachment null.
     */
    public GunPowder(GunPowder option, ShellCache.CacheObject cacheObject, int explosive, int direction,
                     float duration) {
        if (null != option) {
            this.mUid = option.mUid;
            this.mPowder = option.mPowder;
            this.mNickName = option.mNickName;
        }
        this.mCacheObject = cacheObject;
        mExplosive = explosive;
        mDirection = direction;
        mDuration = duration;


    }

}
