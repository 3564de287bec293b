/*
 * Renders scrolling barrage messages on a translucent OpenGL surface placed over other content,
 * with the drawing itself done by a BarrageRender. Incoming MessageNotice objects pass through
 * addBarrage, which may first fetch a round decoration icon. They then go through offerShell,
 * which turns text, colour and speed into a GunPowder with a display duration, and fire, which
 * starts continuous rendering. Settings such as model, alpha, position and size, and ceasing fire,
 * are posted with queueEvent so the render only changes them on the GL thread. The model is shared
 * through an AtomicInteger, and start, stop, pause and resume use the sIsMeizuOpenGLProblemSystem
 * flag to pick which pair actually pauses the GL thread.
 */
package huya.com.libcommon.glbarrage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.duowan.Nimo.DecorationInfo;
import com.duowan.Nimo.MsgCommDecoIcon;
import com.duowan.Show.MessageNotice;
import com.duowan.ark.util.BitmapUtils;
import com.duowan.monitor.utility.StringUtil;
import com.duowan.taf.jce.JceInputStream;

import huya.com.image.config.RequestConfig;
import huya.com.image.manager.ImageLoadManager;
import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.R;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.glbarrage.animation.GLAnimation;
import huya.com.libcommon.glbarrage.barrage.BarrageConfig;
import huya.com.libcommon.glbarrage.barrage.BarrageRender;
import huya.com.libcommon.glbarrage.barrage.RenderType;
import huya.com.libcommon.glbarrage.barrage.barrage.AbsBarrageRect;
import huya.com.libcommon.glbarrage.event.BarrageClickEvent;
import huya.com.libcommon.glbarrage.event.BarrageCopyEvent;
import huya.com.libcommon.glbarrage.event.OnSwitchBarrageEvent;
import huya.com.libcommon.glbarrage.shell.GunPowder;
import huya.com.libcommon.glbarrage.shell.ShellBuilder;
import huya.com.libcommon.glbarrage.utils.Coordinate;
import huya.com.libcommon.utils.BitmapPoolUtil;
import huya.com.libcommon.utils.ColorUtil;
import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getRenderType and may override isFromFloating, isCanDelay, getInitAlpha and
 * initBarrageModel, which are all read while the renderer is built or fire is decided.
 */
public abstract class BaseGLBarrageView extends GLSurfaceView {
    private static final String TAG = "GLBarrageView";
    protected BarrageRender mRender;
    /**
     * Set by pause, stop and the switch event; while true, both private add methods drop incoming
     * messages.
     */
    protected boolean mIsStopped = false;
    /**
     * Starts true and is set back to true by cancelDelayFireBarrage; fire only switches rendering
     * on while isCanDelay, which returns this, is true.
     */
    private boolean mHasDelay = true;
    /**
     * Decided once per process from build properties in the static block; it sends pausing through
     * pause/resume instead of start/stop for non-floating views.
     */
    private static boolean sIsMeizuOpenGLProblemSystem = false;
    public static final int KMaxTextLength = 30;
    public static final int ModelClose = 0;
    public static final int ModelLuxury = 1;
    public static final int ModelSimplify = 2;
    private static final int DELAY_FIRE_TIME = 2500;
    /**
     * Read from the UI thread and from runnables queued on the GL thread, so it is held in an
     * AtomicInteger rather than a plain int.
     */
    protected AtomicInteger mModel;
    private int mCount = 0;
    /**
     * Sequence number that lets a delayed stop task detect that start or another stop ran after it
     * was scheduled.
     */
    private int mStopSeq = 0;
    IBarrageCallBack barrageCallBack;



    static {
        // A device is flagged either when Build.DISPLAY contains the listed build string or when
        // the lower-cased Build.BOARD matches one of four names; a null DISPLAY or BOARD simply
        // skips that test.
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme 6.2.0")) {
            sIsMeizuOpenGLProblemSystem = true;
        } else {
            String board = Build.BOARD;
            if (null != board) {
                board = Build.BOARD.toLowerCase();
                if (board.equals("m5 note") || board.equals("m1 e") || board.equals("m3 max")
                        || Build.BOARD.toLowerCase().equals("m3 note")) {
                    sIsMeizuOpenGLProblemSystem = true;
                }

            }
        }
    }

    public BaseGLBarrageView(Context context) {
        super(context);
        initGLBarrageView();
    }

    public BaseGLBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGLBarrageView();
    }

    /**
     * The EGL version, config chooser and surface format must be set before setRenderer, because
     * GLSurfaceView rejects these calls once a renderer exists.
     */
    private void initGLBarrageView() {
        setEGLContextClientVersion(2);// android2.一定要这个,要不图片显示不出来
        setZOrderOnTop(false);// 必须加入,否则无法透明
        setZOrderMediaOverlay(true);// 必须加入，否则无法透明
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);// 多加个透明度,否则surface无法透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);//背景色透明
        // The model must be loaded first because the render constructor takes both its type and
        // the luxury flag from it.
        initBarrageModel();
        mRender = new BarrageRender(this, modelToType(getBarrageModel()), ModelLuxury == getBarrageModel(), getResources().getConfiguration().orientation,
                getInitAlpha(), getRenderType(), getContext());
        setRenderer(mRender);
        // setRenderMode only works after setRenderer has created the GL thread; frames are drawn
        // on demand until switchRender moves to continuous mode.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    protected void initBarrageModel() {
        mModel = new AtomicInteger(BarrageConfig.getBarrageModel());
    }

    protected int getBarrageModel() {
        return mModel.get();
    }

    protected BarrageRender getRender() {
        return mRender;
    }

    protected AtomicInteger getModel() {
        return mModel;
    }

    protected float getInitAlpha() {
        return BarrageConfig.getBarrageAlpha();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The orientation is handed to the render before the superclass passes the new size to the
        // GL thread, so layout for the new size uses the current orientation.
        mRender.setOrientation(getResources().getConfiguration().orientation, isFromFloating());
        super.surfaceChanged(holder, format, w, h);
    }


    /**
     * Duration is 6000 ms in portrait and 8500 ms in landscape unless a non-empty command string
     * is parsed, which can replace the colour, the duration and the render type passed as the
     * second argument.
     */
    protected void offerShell(long timeStamp, String nickName, String text, int type, int color, String xxcmd, Bitmap portrait) {
        int orientation = getResources().getConfiguration().orientation;

        int duration = 6000;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            duration = 8500;

        if (xxcmd != null && !xxcmd.isEmpty()) {
            int[] r = XXBarrageParser.getInstance().parseCmd(xxcmd, 1, color, duration);
            // When the parse gives type 256 and leaves the duration at either default, it is cut
            // to 900; for example a landscape call returning {256, c, 8500} is queued with
            // duration 900.
            if (256 == r[0] && (8500 == r[2] || 6000 == r[2])) {
                r[2] = 900;// 普通编码优化
            }
            // r[0] is also passed to the render as the shell type, and the GunPowder's sixth
            // argument is 1 only when that type is 16.
            mRender.offerShell(new GunPowder(timeStamp, nickName, text, type, r[1], 16 == r[0] ? 1 : 0, r[2], portrait), r[0]);
            return;
        }
        mRender.offerShell(new GunPowder(timeStamp, nickName, text, type, color, 0, duration, portrait), 1);
    }

    /**
     * Duration comes from the speed setting through XXBarrageParser, using the current
     * orientation; the shell is queued with render type 1.
     */
    protected void offerShell(long timeStamp, String nickName, String text, int type, int color, int speed) {
        int orientation = getResources().getConfiguration().orientation;
        boolean isHorizontalScreen = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mRender.offerShell(new GunPowder(timeStamp, nickName, text, type, color, 0,
                XXBarrageParser.getInstance().getDurationFromSpeed(speed, isHorizontalScreen)), 1);
    }

    protected void offerShell(boolean isHorizontalScreen, String text, int type, int color, int speed) {
        offerShell(isHorizontalScreen, text, type, color, speed, null);
    }

    /**
     * The duration is based on the actual configuration orientation, not on the isHorizontalScreen
     * argument, which only goes into the GunPowder.
     */
    protected void offerShell(boolean isHorizontalScreen, String text, int type, int color, int speed, Bitmap portrait) {
        int orientation = getResources().getConfiguration().orientation;
        boolean isScreenH = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mRender.offerShell(new GunPowder(isHorizontalScreen, text, type, color, 0,
                XXBarrageParser.getInstance().getDurationFromSpeed(speed, isScreenH), portrait), 1);
    }

    protected void offerShell(boolean isHorizontalScreen, String text, int type, int color, boolean isProperty, int isLandscape) {
        int orientation = getResources().getConfiguration().orientation;
        mRender.offerShell(new GunPowder(isHorizontalScreen, text, type, color, 0, isLandscape), 1);
    }

    /**
     * The render's alpha is changed on the GL thread through queueEvent, so this may be called
     * from the UI thread.
     */
    protected void setBarrageAlpha(final float alpha) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRender.setGLBarrageAlpha(alpha);
            }
        });
    }

    /**
     * Only ever reports true, and only once at least five items exist; smaller sizes or a missing
     * callback produce no call.
     */
    public void channelSize(int size) {
        if (barrageCallBack != null) {
            if (size >= 5)
                barrageCallBack.isShowGuild(true);
        }
    }

    public void setBarrageCallBack(IBarrageCallBack barrageCallBack) {
        this.barrageCallBack = barrageCallBack;
    }

    /**
     * keepLuxury is forwarded to glCeaseFire on the GL thread; the null check covers a call made
     * before the render exists.
     */
    public void ceaseFire(final boolean keepLuxury) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                if (mRender != null)
                    mRender.glCeaseFire(keepLuxury);
            }
        });
    }

    /**
     * 开始是否演示弹幕
     *
     * @param hasMyShell
     * @param hasPropertyBarrage
     */
    public void delayFireBarrage(boolean hasMyShell, boolean hasPropertyBarrage) {
        // Any own message, any property message or a pending delay state makes the barrage fire at
        // once through cancelDelayFireBarrage.
        if (hasMyShell || hasPropertyBarrage || mHasDelay) {
            cancelDelayFireBarrage();
        } else {
            if (mDelayFireBarrage == null) {
                mDelayFireBarrage = new Runnable() {
                    @Override
                    public void run() {
                        cancelDelayFireBarrage();
                    }
                };
            }
            mHasDelay = false;
            ThreadUtils.runOnMainThread(mDelayFireBarrage, DELAY_FIRE_TIME);
        }
    }

    private Runnable mDelayFireBarrage;

    /**
     * Marks the delay as finished so isCanDelay returns true, then calls fire so rendering can
     * start straight away.
     */
    public void cancelDelayFireBarrage() {
        mHasDelay = true;
        if (mDelayFireBarrage != null) {
            mDelayFireBarrage = null;
        }
        fire();
    }

    protected void fireIfNeed() {
        mCount++;
        if (mCount > 50)
            mCount = 0;
        fire();
    }

    /**
     * Nothing starts in the closed model; otherwise continuous rendering is switched on only if
     * the render still has barrages enabled and isCanDelay allows it.
     */
    private void fire() {
        if (ModelClose == getBarrageModel())
            return;
        if (mRender.isBarrageOn() && isCanDelay()) {
            switchRender(true);
        }
    }

    protected boolean isCanDelay() {
        return mHasDelay;
    }

    /**
     * 切换渲染
     *
     * @param on true刷新  false 保持
     */
    public synchronized void switchRender(boolean on) {
        // Both branches leave the view in continuous mode; on resets the render's smoothing before
        // it starts again, and off requests one more frame so the surface is redrawn once with
        // rendering off.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        if (on) {
            mRender.resetSmooth();
        } else {
            requestRender();
        }
        mRender.setBarrageRenderOn(on);
    }

    /**
     * stop pause two functions  close barrage  only meizu
     */
    public void pause() {
        // Floating views and unflagged devices ignore pause and resume; for them the GL thread is
        // paused by start and stop instead.
        if (!(this instanceof GLBarrageViewForFloating)) {
            if (sIsMeizuOpenGLProblemSystem) {
                // Barrages are cleared and rendering turned off before onPause suspends the GL
                // thread, because queued events only run while that thread is active.
                ceaseFire(true);
                mIsStopped = true;
                switchRender(false);
                onPause();
            }
        }
    }

    public void resume() {
        if (!(this instanceof GLBarrageViewForFloating)) {
            if (sIsMeizuOpenGLProblemSystem) {
                mIsStopped = false;
                onResume();
                ceaseFire(true);
            }
        }
    }

    public void start() {
        mStopSeq++;
        // The condition is the inverse of the one in pause and resume, so for any view exactly one
        // of the two pairs acts.
        if ((this instanceof GLBarrageViewForFloating) || (!sIsMeizuOpenGLProblemSystem)) {
            mIsStopped = false;
            onResume();
            ceaseFire(true);
        }
    }

    public void stop() {
        // start runs first so the surface is active and cleared, and the delayed task can then
        // pause it after 100 ms; start also advances mStopSeq once.
        start();
        // From mStopSeq 0, start makes it 1 and this makes it 2; if start runs again within 100 ms
        // it becomes 3 and the scheduled task finds 2 != 3 and does nothing.
        final int seq = ++mStopSeq;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The condition is checked again when the delayed task runs, with the same test as
                // start(), and the task does nothing if start() has run since.
                if (seq == mStopSeq && ((BaseGLBarrageView.this instanceof GLBarrageViewForFloating) || (!sIsMeizuOpenGLProblemSystem))) {
                    mIsStopped = true;
                    onPause();
                    ceaseFire(true);
                }
            }
        }, 100);
    }

    public void onBarrageSizeChanged(final int size) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRender.onBarrageSizeChanged(size);
            }
        });
    }

    public void onBarrageAlphaChanged(float alpha) {
        setBarrageAlpha(alpha);
    }

    public void onScreenOrientationChange(int ori) {
        mRender.setOrientation(ori, isFromFloating());
    }

    public void changeBarragePosition(final BarragePos pos) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                mRender.GLSetBarragePos(pos.getPos());
            }
        });
    }

    /**
     * Repeating the current model does nothing; the model is captured before it is overwritten so
     * the GL task can tell whether the barrage is coming back from closed.
     */
    public void onBarrageModelChanged(final int model) {
        if (model != getBarrageModel()) {
            final int lastModel = getBarrageModel();
            mModel.set(model);
            BarrageConfig.saveBarrageModel(model);
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // type, the luxury auto-increase flag and the close or reopen step are all
                    // applied on the GL thread, in the order the render expects.
                    int type = modelToType(model);
                    mRender.setGLBarrageAutoIncrease(type, ModelLuxury == model);
                    mRender.setGLBarrageType(type);
                    // Closing clears every barrage, including luxury ones; reopening from closed
                    // resets smoothing and fires again so rendering restarts.
                    if (model == ModelClose)
                        ceaseFire(false);
                    else if (lastModel == ModelClose) {
                        mRender.resetSmooth();
                        fireIfNeed();
                    }
                }
            });
        }
    }

    /**
     * 添加我自己的弹幕
     *
     * @param textInfo
     */
    private void addMyBarrage(MessageNotice textInfo, Bitmap bitmap) {
        // Messages are dropped while stopped or while the render reports barrages off, so nothing
        // piles up while nothing is drawn.
        if (mIsStopped)
            return;
        if (!getRender().isBarrageOn())
            return;
        int color = textInfo.tBulletFormat.iFontColor;

        // -1 is passed through unchanged; any other colour is converted with
        // ColorUtil.toHexEncoding before use.
        if (color != -1) {
            color = ColorUtil.toHexEncoding(color);
        }
        if (textInfo.sContent != null && !textInfo.sContent.isEmpty()) {
            // Both values given for the command, the empty string in luxury mode and null
            // otherwise, fail the non-empty check in offerShell, so this shell is queued with type
            // 2, the orientation default duration and render type 1.
            offerShell(0, "", textInfo.sContent, 2, color,
                    getModel().get() == ModelLuxury ? "" : null, bitmap);
            fireIfNeed();
        }
    }

    /**
     * 添加弹幕
     *
     * @param textInfo
     */
    private void addBarrage(MessageNotice textInfo, Bitmap bitmap) {
        // Empty or null content is skipped, and the shell is queued with type 1 and a duration
        // derived from the message's text speed.
        if (mIsStopped)
            return;
        if (!getRender().isBarrageOn())
            return;
        if (TextUtils.isEmpty(textInfo.sContent))
            return;
        offerShell(true, textInfo.sContent, 1, textInfo.tBulletFormat.iFontColor,
                textInfo.tBulletFormat.iTextSpeed, bitmap);
        fireIfNeed();
    }

    /**
     * 对外添加弹幕接口
     *
     * @param textInfo
     * @param isMyBarrage
     */
    public void addBarrage(final MessageNotice textInfo, final boolean isMyBarrage) {

        // Only the first decoration is examined; when the list is null or empty the message is
        // added at once with no icon.
        List<DecorationInfo> vCoreInfo = textInfo.vDecorationPrefix;
        if (vCoreInfo != null && vCoreInfo.size() > 0) {
            DecorationInfo tInfo = vCoreInfo.get(0);
            // A first decoration whose view type is not 2, or whose decoded icon URL is empty,
            // leaves the message unadded, since neither branch has an else.
            if (tInfo.iViewType == 2) {
                MsgCommDecoIcon commDecoIcon = new MsgCommDecoIcon();
                // The icon description is stored as JCE-encoded bytes in vData and is decoded into
                // a MsgCommDecoIcon to get its URL.
                commDecoIcon.readFrom(new JceInputStream(tInfo.vData));
                final String url = commDecoIcon.sUrl;
                if (!CommonUtil.isEmpty(url)) {
                    // Icons are cached per URL in pool 0, so repeat senders skip the network load
                    // and the circle and scale steps.
                    final Bitmap fromPool = BitmapPoolUtil.getPool(0).getBitmap(url);
                    if (null != fromPool) {
                        if (isMyBarrage) {
                            addMyBarrage(textInfo, fromPool);
                        } else {
                            addBarrage(textInfo, fromPool);
                        }
                    } else {
                        // On a cache miss the message is added only when the asynchronous load
                        // completes, so it can appear after messages that arrived later.
                        ImageLoadManager.getInstance().with(CommonApplication.getContext()).url(url).asBitmap(new RequestConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // A null bitmap falls back to the bundled default icon; the image
                                // is cropped to a circle and scaled to a square 8 pixels shorter
                                // than the default barrage height, e.g. 40 gives 32 by 32.
                                Bitmap portrait = bitmap == null ? BitmapFactory.decodeResource(CommonApplication.getContext().getResources(), R.drawable.attach_default) : bitmap;
                                Bitmap scaledBitmap = BitmapUtils.getCircle(portrait);
                                if (null != scaledBitmap) {
                                    Bitmap scale = BitmapUtils.scale(scaledBitmap, ShellBuilder.getDefaultBarrageHeight() - 8, ShellBuilder.getDefaultBarrageHeight() - 8);
                                    if (null != scale) {
                                        // The scaled icon is stored under the URL before use, so
                                        // the next message with this URL takes the pooled path; if
                                        // cropping or scaling returns null the message is dropped.
                                        BitmapPoolUtil.getPool(0).enqueueBitmap(url, scale);
                                        if (isMyBarrage) {
                                            addMyBarrage(textInfo, scale);
                                        } else {
                                            addBarrage(textInfo, scale);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(String uri, Drawable drawable) {
                                // A failed load uses the default icon and caches it under the
                                // failed URL, so later messages with that URL reuse the default
                                // instead of loading again.
                                Bitmap decodeResource = BitmapFactory.decodeResource(CommonApplication.getContext().getResources(), R.drawable.attach_default);
                                Bitmap scaledBitmap = BitmapUtils.getCircle(decodeResource);
                                if (null != scaledBitmap) {
                                    Bitmap scale = BitmapUtils.scale(scaledBitmap, ShellBuilder.getDefaultBarrageHeight() - 8, ShellBuilder.getDefaultBarrageHeight() - 8);
                                    if (null != scale) {
                                        BitmapPoolUtil.getPool(0).enqueueBitmap(url, scale);
                                        if (isMyBarrage) {
                                            addMyBarrage(textInfo, scale);
                                        } else {
                                            addBarrage(textInfo, scale);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else {
            if (isMyBarrage) {
                addMyBarrage(textInfo, null);
            } else {
                addBarrage(textInfo, null);
            }
        }
    }

    /**
     * The render is updated right away and the value is persisted through BarrageConfig.
     */
    public void setSpeed(int speed) {
        mRender.setLandscapeBarrageSpeed(speed);
        BarrageConfig.setBarrageSpeed(speed);
    }

    /**
     * 清理视频弹幕
     */
    public void cleanBarrage() {
        ceaseFire(true);
    }

    /**
     * 改变透明度
     *
     * @param alpha
     */
    public void changeBarrageAlpha(float alpha) {
        // Alpha changes are applied only when the saved video barrage model is 1.
        if (BarrageConfig.getVideoBarrageModel() == 1) {
            setBarrageAlpha(alpha);
        }
    }

    /**
     * 改变弹幕开关
     *
     * @param model 0关闭, 其他开启
     */
    public void changeBarrageModel(int model) {
        BarrageConfig.saveVideoBarrageModel(model);
        // Closing hides barrages by setting alpha to 0 instead of stopping rendering; any other
        // model restores the saved alpha.
        if (model == ModelClose) {
            setBarrageAlpha(0.0f);
        } else {
            setBarrageAlpha(BarrageConfig.getBarrageAlpha());
        }
    }


    /**
     * 转换类型
     *
     * @param model 模型
     * @return
     */
    protected int modelToType(int model) {
        // Closed maps to 0 and simplified to 1; luxury and any other value map to 0x1 | 0x10 |
        // 0x100, which is 273.
        if (model == ModelClose) {
            return 0;
        }
        if (model == ModelSimplify) {
            return 1;
        }
        return 0x1 | 0x0010 | 0x0100;
    }


    /**
     * 弹幕开关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchBarrageEvent(OnSwitchBarrageEvent event) {
        // On close, stop calls start first, which on floating views or unflagged devices sets
        // mIsStopped back to false until the delayed task sets it true 100 ms later.
        mIsStopped = !event.isOpen;
        if (mIsStopped)
            stop();
        else
            start();
    }

    /**
     * Runs on an EventBus background thread; the hit test only reads animation positions and posts
     * an event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSwitchBarrageEvent(BarrageClickEvent event) {
        clicked(event.event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registering on attach and unregistering on detach keeps the bus from holding a view that
        // has left the window.
        EventBusManager.unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusManager.register(this);
    }

    protected boolean isFromFloating() {
        return false;
    }

    public abstract RenderType getRenderType();

    /**
     * The touch is tested against every barrage animation in list order, and the first one whose
     * box contains the raw touch point ends the search.
     */
    private void clicked(MotionEvent e) {
        RectF rectF = new RectF();
        for (GLAnimation animation : mRender.mBarrage.getAnimations()) {
            if (!(animation instanceof AbsBarrageRect.BarrageAnimation))
                continue;
            AbsBarrageRect.BarrageAnimation ani = (AbsBarrageRect.BarrageAnimation) animation;

            // Frame positions are converted to world coordinates so they can be compared with
            // getRawX and getRawY, and size is the animation's base size times the frame scale.
            float x = Coordinate.toWorldPositionX(ani.getCurrentFrame().x());
            float y = Coordinate.toWorldPositionY(ani.getCurrentFrame().y());

            float w = ani.mWidth * ani.getCurrentFrame().scaleX();
            float h = ani.mHeight * ani.getCurrentFrame().scaleY();

            rectF.left = x;
            rectF.top = y - 15;
            rectF.right = x + w;
            // The box is padded 15 pixels above and below, making short barrages easier to hit.
            rectF.bottom = y + h + 15;

            // A box narrower than it is tall is widened by half its height on each side; for w 20
            // and h 30 the box is 60 tall, so 30 is added on each side and it becomes 80 wide.
            if (rectF.right - rectF.left < rectF.bottom - rectF.top) {
                rectF.left -= ((rectF.bottom - rectF.top) / 2);
                rectF.right += ((rectF.bottom - rectF.top) / 2);
            }

            if (rectF.contains(e.getRawX(), e.getRawY())) {
                if (!StringUtil.isEmpty(ani.mText)) {
                    EventBusManager.post(new BarrageCopyEvent(ani.mText, true, 1));
                }
                // A hit ends the search even when the barrage has no text, in which case no copy
                // event is posted.
                break;
            }
        }
    }

}
