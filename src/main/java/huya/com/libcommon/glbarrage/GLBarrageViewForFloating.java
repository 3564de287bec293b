package huya.com.libcommon.glbarrage;

import android.content.Context;
import android.util.AttributeSet;

import huya.com.libcommon.glbarrage.barrage.RenderType;

/**
 * The barrage over the floating (small window) live room: fewer margins, never paused by the
 * surface's own pause.
 */
public class GLBarrageViewForFloating extends BaseGLBarrageView {

    public GLBarrageViewForFloating(Context context) {
        super(context);
    }

    public GLBarrageViewForFloating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RenderType getRenderType() {
        return RenderType.FLOATING_LIVING_ROOM;
    }
}
