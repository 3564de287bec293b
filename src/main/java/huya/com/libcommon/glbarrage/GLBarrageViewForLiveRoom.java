/*
 * Live-room barrage view that listens on the event bus while attached to a window and turns each
 * gift event carrying a bitmap into a shell queued on the renderer.
 */
package huya.com.libcommon.glbarrage;

import android.content.Context;
import android.util.AttributeSet;

import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.glbarrage.barrage.RenderType;
import huya.com.libcommon.glbarrage.event.GiftEffectEvent;
import huya.com.libcommon.glbarrage.shell.GunPowder;
import huya.com.libcommon.glbarrage.shell.ShellCache;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GLBarrageViewForLiveRoom extends BaseGLBarrageView
{
    private static final String TAG = "GLBarrageViewForLiveRoom";

    public GLBarrageViewForLiveRoom(Context context) {
        super(context);
    }

    public GLBarrageViewForLiveRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RenderType getRenderType()
    {
        return RenderType.LIVING_ROOM;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration follows the window lifetime, so the bus delivers gift events only while the
        // view is attached and drops its reference to the view on detach.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);
    }

    /**********************************************
     ************************用户礼物接收    *************
     **********************************************/


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGift(GiftEffectEvent event)
    {

        // Events without a usable bitmap are dropped before anything is queued.
        if (null == event.bitmap || event.bitmap.isRecycled())
        {
            return;
        }

        ShellCache.CacheObject object = new ShellCache.CacheObject(event.bitmap);
        // The explosive value is at least 2: a gunPowder value of 5 gives 5, a value of 1 gives 2,
        // and a missing gunPowder gives 2.
        int explosive = 2;

        if (event.gunPowder != null)
        {
            explosive = event.gunPowder.mExplosive > 2 ? event.gunPowder.mExplosive : 2;
        }
        getRender().offerShell(new GunPowder(event.gunPowder, object, explosive, 0, 8500.0f), 1);
        // Runs after offerShell, so the newly queued shell is already on the renderer when this is
        // called.
        fireIfNeed();

    }
}
