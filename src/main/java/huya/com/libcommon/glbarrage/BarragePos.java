package huya.com.libcommon.glbarrage;

/**
 * Where the barrage lanes start, as a pixel offset from the top of the barrage area.
 */
public class BarragePos {

    private final int mPos;

    public BarragePos(int pos) {
        mPos = pos;
    }

    public int getPos() {
        return mPos;
    }
}
