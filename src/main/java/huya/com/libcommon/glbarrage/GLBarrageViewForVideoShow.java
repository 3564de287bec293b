/*
 * Video-show barrage view that reads its starting mode and alpha from the video barrage settings,
 * always reports the luxury model and allows delay. The renderer's barrage output is switched with
 * the render mode: on-demand rendering turns barrages off, and any other mode turns them on.
 */
package huya.com.libcommon.glbarrage;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import huya.com.libcommon.glbarrage.barrage.BarrageConfig;
import huya.com.libcommon.glbarrage.barrage.RenderType;
import huya.com.libcommon.glbarrage.shell.GunPowder;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class GLBarrageViewForVideoShow extends BaseGLBarrageView
{
    public GLBarrageViewForVideoShow(Context context) {
        super(context);
    }

    public GLBarrageViewForVideoShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    @Override
    protected void initBarrageModel()
    {
        // Seeds the mode from the video-specific setting rather than from the live-room one.
        mModel = new AtomicInteger(BarrageConfig.getVideoBarrageModel());
    }

    @Override
    protected int getBarrageModel()
    {
        return ModelLuxury;
    }

    @Override
    protected float getInitAlpha()
    {
        // Mode 1 shows barrages at the saved alpha; any other mode starts fully transparent at
        // 0.0.
        return (BarrageConfig.getVideoBarrageModel() == 1) ? BarrageConfig.getBarrageAlpha() : 0.0f;
    }

    @Override
    protected boolean isCanDelay()
    {
        return true;
    }

    @Override
    public void setRenderMode(int renderMode)
    {
        // Calls the parent first, so the render mode change takes effect before barrage output is
        // toggled.
        super.setRenderMode(renderMode);

        if (renderMode == RENDERMODE_WHEN_DIRTY)
        {
            getRender().setBarrageRenderOn(false);
        }
        else
        {
            getRender().setBarrageRenderOn(true);
        }
    }

    @Override
    public RenderType getRenderType()
    {
        return RenderType.VIDEO_SHOW;
    }

    private void offerShell(String content, int size, int color, int speed)
    {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Converts the speed to a display time, passing the current orientation to the parser
        // along with it.
        float time = XXBarrageParser.getInstance().getDurationFromSpeed(speed, isLandscape);
        mRender.offerShell(new GunPowder(content, size, color, 0, time), 1);
    }

}
