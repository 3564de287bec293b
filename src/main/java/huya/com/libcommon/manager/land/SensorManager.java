/*
 * Turns accelerometer readings into a screen orientation and applies it to the attached ILandView,
 * or shows or hides a lock hint through ILockScreen while NiMoStatusManager reports a live lock.
 * Sensor events come through myListener into calculateOrientation. It classifies gravity as
 * portrait, landscape, reverse landscape or face-up, maps that to an ActivityInfo constant, then
 * passes it through handleResume, isShowLockTips and changOrientationOnLock before setDisplayMode
 * requests the orientation and posts DisplayOrientationChange. The host drives the lifecycle:
 * onResume registers the sensor, and onPause unregisters it, saves the display mode and clears the
 * view. Because of that, setILandView has to be called again after each pause.
 */
package huya.com.libcommon.manager.land;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import huya.com.libcommon.CommonApplication;
import huya.com.libcommon.eventbus.EventBusManager;
import huya.com.libcommon.eventbus.entity.DisplayOrientationChange;
import huya.com.libcommon.log.LogManager;
import huya.com.libcommon.manager.file.NiMoLoaderManager;
import huya.com.libcommon.manager.status.NiMoStatusManager;
import huya.com.libcommon.utils.RomUtil;
import huya.com.libcommon.utils.land.AbsRotation;
import huya.com.libcommon.utils.land.ILandView;
import huya.com.libcommon.utils.land.ILockScreen;

/**
 * Description: 手机方向监听类
 */
public class SensorManager extends AbsRotation {

    private static final String TAG = "SensorManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SensorManager instance;

    private SensorManager() {

    }

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static SensorManager getInstance(){
        if (instance == null){
            synchronized (SensorManager.class){
                if (instance == null){
                    instance = new SensorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 当前手机方向
     */
    private int mCurrentDisplayOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Last orientation the sensor asked for, set by preSetMode and passed to the lock hint
     * alongside mCurrentDisplayOrientation.
     */
    private int mCurrentSensorOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private android.hardware.SensorManager mSensorManager;
    /**
     * 用于标识方向监听功能是否开启
     */
    private boolean mSensorEnabled = true;

    /**
     * 加速度传感器
     */
    private Sensor aSensor;

    /**
     * 是否注册sensor
     */
    private boolean mSensorRegistered;
    /**
     * 加速度传感器采集的数据
     */
    private float[] mAccelerometerValues = new float[3];

    /**
     * 重力感应的x轴，Y轴，Z轴的采集数据
     */
    float mX, mY, mZ;

    /**
     * x轴朝上的模式，竖屏
     */
    public static final int GRAVITY_MODEL_PORTRAIT = 0;

    /**
     * x轴逆时针旋转的模式，横屏，正
     */
    public static final int GRAVITY_MODEL_LANDSCAPE1 = 1;

    /**
     * x轴顺时针旋转的模式，横屏，反
     */
    public static final int GRAVITY_MODEL_LANDSCAPE2 = 2;

    /**
     * xyz无效的状态参数
     */
    private static final int GRAVITY_MODEL_INVALID = -2;

    /**
     * 手机屏幕旋转的状态值
     */
    private int mCurrentModel = GRAVITY_MODEL_PORTRAIT;

    /**
     * Counts skipped sensor events so that only every fifth reading is classified.
     */
    private int isValidData = 0;

    /**
     * Last gravity model acted on; -1 after resetData, which makes the next classified change
     * count as the first one after entering.
     */
    private int mLastModel = -1;

    /**
     * 当前显示模式
     */
    private int mCurDisplayModel = -1;

    /**
     * 上次的显示模式
     */
    private int mLastDisPlayModel = -1;

    /**
     *  用于判断是否第一次弹起竖屏锁屏交互
     */
    private boolean mFirstChangePortrait = true;

    /**
     * Set when a lock hint is first raised for a landscape turn, and read to decide whether the
     * first portrait match should stay silent.
     */
    private int mBeforeModel = -1;

    private ILandView mILandView;

    private ILockScreen mLockScreenListener = null;

    /**
     * 用于横屏模式下上次退出，下次回来会有两次响应，此变量用来判断是否是第一次进入界面
     */
    private boolean mFirstIn = true;

    /**
     * 是否设置过mLastDisPlayModel
     */
    private boolean hasSetLastDisPlayMode = false;
    /**
     *  onPause()保存响应的状态值
     */
    private int mOnPauseDisplayMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * sensor不断监听的listener  重力感应器感应获得变化数据的监听类
     */
    private SensorEventListener myListener = new SensorEventListener() {
        // Every sensor callback goes straight to classification; accuracy changes are ignored.
        public void onSensorChanged(SensorEvent sensorEvent) {
            calculateOrientation(sensorEvent);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * 注册方向监听
     */
    public void registerSensor() {
        // Re-fetches the system service and accelerometer each time, so registration does not
        // depend on earlier state.
        init();
        // Registration is skipped while disableSensor has turned listening off, and also when the
        // device has no accelerometer.
        if (mSensorManager != null && aSensor != null && mSensorEnabled) {
            //注册listener，第一个参数是要监听的对象，第二个参数是传感器，第三个参数是获取数据的频率
            mSensorManager.registerListener(myListener, aSensor,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            mSensorRegistered = true;
        }
    }

    /**
     * 界面onResume后进行监听
     */
    public void onResume() {
        registerSensor();
    }


    /**
     * onPause的时候要移除监听
     */
    public void onPause() {
        LogManager.d(TAG, "SensorHelper onPause ");
        // Unregister first so no late event runs while state is being saved and cleared.
        unregisterSensor();
        // Saving must come before resetData; handleResume later compares the next reading against
        // this saved mode.
        saveOnPauseStatus();
        resetData();
    }

    /**
     * Clearing the paused mode and last display mode means the next screen starts with no memory
     * of this one.
     */
    public void onDestroy() {
        reSetOnPauseDisplayMode();
    }

    /**
     * 重置数据
     */
    public void resetData() {
        LogManager.d(TAG, "SensorHelper resetData ");
        mLastModel = -1;
        hasSetLastDisPlayMode = false;
        mFirstChangePortrait = true;
        mBeforeModel = -1;
        // Dropping the view means doSetOrientation and setDisplayMode do nothing until
        // setILandView is called again.
        if (mILandView != null) {
            mILandView = null;
        }
        mFirstIn = true;
    }

    /**
     * 对Sensor进行初始化的方法，我们我们对自己的加速度传感器进行注册
     */
    private void init() {
        mSensorManager = (android.hardware.SensorManager) CommonApplication.getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null){
            return;
        }
        // Null when the device has no accelerometer, in which case registerSensor does not
        // register.
        aSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速
    }

    /**
     * 传感器监听到数据的变化，是通过onSensorChanged()方法让我们能够动态的处理数据，那我们来写一个判断方向的方法
     */
    private void calculateOrientation(SensorEvent event) {
        // 判断是哪种传感器
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Keeps a reference to the event's own array, not a copy.
                mAccelerometerValues = event.values;
                calculateOrientation(mAccelerometerValues);
                break;
        }
    }

    /**
     * 根据这些得到的数据来判断手机与地面的角度变化，来决定手机屏幕的方向
     *
     * @param values
     */
    private void calculateOrientation(float[] values) {
        // Throttle: events 1 to 4 only bump the counter, and the fifth resets it and is processed.
        if (isValidData < 4) {
            isValidData++;
            return;
        }
        isValidData = 0;
        mX = values[0];
        mY = values[1];
        mZ = values[2];

        // Values are gravity components in m/s². For example, x=0, y=9, z=3 is portrait; x=9, y=0,
        // z=2 is landscape; x=-9, y=0, z=2 is reverse landscape; x=0, y=0, z=9.8 is face-up. A
        // reading that matches none leaves mCurrentModel unchanged.
        if (mX >= -4.0 && mX < 4.0 && mY > 5.0 && mZ <= 9.0) {
            //竖屏
            mCurrentModel = GRAVITY_MODEL_PORTRAIT;
        } else if (mX > 4.0 && mY >= -3.0 && mY <= 3.00 && mZ <= 7) {
            //横屏,正
            mCurrentModel = GRAVITY_MODEL_LANDSCAPE1;
        } else if (mX < -4.0 && mY >= -3.0 && mY <= 3.00 && mZ <= 7) {
            //横屏,反
            mCurrentModel = GRAVITY_MODEL_LANDSCAPE2;
        } else if (mX >= -4.0 && mX < 4.0 && mY > -1.0 && mZ > 9.2) {
            //朝天花板
            mCurrentModel = GRAVITY_MODEL_INVALID;
        }

        //没有发生移动，直接返回
        if (mCurrentModel == mLastModel) {
            // No change in model means nothing to do, so repeated identical readings cost only the
            // comparison.
            return;
        } else {
            // mFirstIn is true only for the first change after a reset, when mLastModel is still
            // -1.
            if (mLastModel == -1) {
                mFirstIn = true;
            } else {
                mFirstIn = false;
            }
            mLastModel = mCurrentModel;
        }

        // Computed even for face-up, where getMode falls back to landscape, because the log and
        // later resume checks read it.
        mCurDisplayModel = getMode(mCurrentModel);
        LogManager.i(TAG, "Change mCurDisplayModel  = %d,mLastDisPlayModel = %d ，mFirstIn = %b", mCurDisplayModel, mLastDisPlayModel, mFirstIn);
        // Face-up readings are recorded as the last model but never drive a rotation.
        if (mCurrentModel == GRAVITY_MODEL_INVALID) {
            return;
        }


        // Handles the first readings after returning to the screen; when it has set or applied a
        // mode, normal handling stops here.
        if (handleResume()) {
            LogManager.d(TAG, "return  handleResume ");
            return;
        }

        // On first entry, if the display is already recorded as portrait, the first reading is
        // only recorded.
        if (mFirstIn && mLastDisPlayModel == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        // Updates the lock hint before deciding whether to rotate, so the hint reflects the new
        // reading even when rotation is then blocked.
        preSetMode(mCurDisplayModel);

        /**
         * liveLock 锁屏
         * 横屏+liveLock => 需要特定锁屏弹窗提示
         * 横屏+非liveLock => 正常passive change,不处理
         * 竖屏+liveLock => 特定锁屏弹窗提示
         * 竖屏+非liveLock => 手动切换竖屏，不处理
         */
        if (NiMoStatusManager.getInstance().isLiveLock()) {
            // Under a live lock, only a 180° flip between the two landscapes gets through; every
            // other change stops here.
            if (!changOrientationOnLock(mCurDisplayModel)) {
                LogManager.d(TAG, "return cause user has lock Screen");
                return;
            }
        } else if (mFirstIn && mLastDisPlayModel == -1 && (mCurDisplayModel == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || mCurDisplayModel == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            //在横屏进入，首次不需要做还原动作
            LogManager.w(TAG, "unlock return  cause user first in with Land but no change orientation");
            // Unlocked, entering in landscape with no display yet recorded (-1) leaves the current
            // orientation in place.
            return;
        }

        // Record the mode before applying it, so the next isShowLockTips delta is taken from this
        // value.
        mLastDisPlayModel = mCurDisplayModel;
        hasSetLastDisPlayMode = true;
        setDisplayMode(mCurDisplayModel);
    }

    @Override
    public void enableSensor() {
        LogManager.i(TAG, "enableSensor: " + mSensorEnabled + " mSensorManager: " + mSensorManager + " aSensor : " + aSensor);
        // Repeated calls do nothing, which avoids registering the same listener twice.
        if (mSensorEnabled) {     // 已经enable了
            return;
        }
        mSensorEnabled = true;
        // Unlike registerSensor, this reuses the service and sensor from the last init, so it
        // registers only after registerSensor has run at least once.
        if (mSensorManager != null && aSensor != null && mSensorEnabled) {
            //注册listener，第一个参数是要监听的对象，第二个参数是传感器，第三个参数是获取数据的频率
            mSensorManager.registerListener(myListener, aSensor,
                    android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            mSensorRegistered = true;
        }
    }

    @Override
    public void disableSensor() {
        LogManager.i(TAG, "disableSensor: " + mSensorEnabled);
        if (!mSensorEnabled) { // 已经disable了
            return;
        }
        mSensorEnabled = false;
        // Turning listening off also blocks later registerSensor calls until enableSensor is
        // called.
        unregisterSensor();
    }

    @Override
    public boolean isSensorEnabled() {
        // Reports false regardless of mSensorEnabled.
        return false;
    }

    @Override
    public void setDisplayMode(int mode) {
        LogManager.d(TAG, "setDisplayMode: " + mode);
        // The single-argument form goes through the two-argument form with forceSet true.
        setDisplayMode(mode, true);
    }

    @Override
    public void setDisplayMode(final int mode, boolean forceSet) {
        LogManager.i(TAG, "mode: " + mode + " force: " + forceSet);
        // Recorded before the UI call so changeMode and the lock hint see the requested mode even
        // if the view is missing.
        mCurrentDisplayOrientation = mode;
        setOrientationOnUiThread(mode);
    }

    /**
     * 设置屏幕方向，非主线程时交由NiMoLoaderManager执行
     *
     * @param mode
     */
    private void setOrientationOnUiThread(int mode) {
        LogManager.d(TAG, "setOrientationOnUiThread");
        // On the main thread the orientation is applied at once; otherwise the work goes to
        // NiMoLoaderManager.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doSetOrientation(mode);
        } else {
            NiMoLoaderManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    doSetOrientation(mode);
                }
            });
        }
    }

    /**
     * Skips the request when the running thread has no Looper or no view is attached. Otherwise it
     * requests the orientation, schedules the ROM-specific configuration check and posts the
     * gravity model, not the display constant.
     */
    private void doSetOrientation(int mode) {
        //非 UI 线程没有 Looper ，所以会为null
        if (Looper.myLooper() == null) {
            LogManager.i(TAG, "Looper.myLooper() is null");
            return;
        }
        if (null == mILandView) {
            LogManager.i(TAG, "null == mIChannelPageView ");
            return;
        }
        mILandView.setRequestedOrientation(mode);
        LogManager.i(TAG, "method->setDisplayMode,mode: " + mode);

        checkOrientationDelay();

        EventBusManager.post(new DisplayOrientationChange(mCurrentModel));
    }

    /**
     * Attaching a view when unlocked and not on first entry immediately applies any pending
     * difference between display and sensor orientation through changeMode.
     */
    public void setILandView(ILandView mIChannelPageView) {
        LogManager.d(TAG, "setIChannelPageView");
        mILandView = mIChannelPageView;
        if (!NiMoStatusManager.getInstance().isLiveLock()) {
            if (mFirstIn) {
                //如果第一次进入 不需要转屏
                return;
            }
            changeMode();
        }

    }

    /**
     * 设置屏幕的显示方向
     *
     * @param mode
     * @param force
     * @param passive
     * @param firstInPassive
     */
    @Override
    public void setDisplayMode(int mode, boolean force, boolean passive, boolean firstInPassive) {
        // Explicit request path, used for example by UI actions. Only mode is used beyond logging,
        // and it hides the lock hint because the user has chosen an orientation.
        LogManager.i(TAG, "setDisplayMode mode:%d,force:%b,activeByOperator:%b,firstInForOritentionChange:%b", mode, force, passive, firstInPassive);
        if (mILandView != null) {
            mCurrentDisplayOrientation = mode;
            mILandView.setRequestedOrientation(mCurrentDisplayOrientation);
            LogManager.i(TAG, "method->setDisplayMode,mode: " + mode);
            // Updating the last display mode here keeps later sensor deltas relative to the
            // explicitly chosen orientation.
            mLastDisPlayModel = mode;
            hasSetLastDisPlayMode = true;

            hideLockScreen();
            checkOrientationDelay();
        }
    }


    /**
     * 小米手机设置方向之后不会调用onConfigurationChanged
     */
    private void checkOrientationDelay() {
        // Removing any pending check first means only one check per orientation request.
        NiMoLoaderManager.getInstance().removeRunAsync(mCheckRunnable);
        // Only ROMs flagged by RomUtil get the delayed check; elsewhere the system's own
        // configuration callback is relied on.
        if (RomUtil.isXiaoMINotRunConfigurationChanged()) {
            NiMoLoaderManager.getInstance().execute(mCheckRunnable, 100);
        }
    }

    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The view may have been cleared or be finishing by the time this delayed task runs.
            if (mILandView == null || mILandView.isFinishing()) {
                return;
            }
            Configuration configuration = mILandView.getResources().getConfiguration();
            boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            // If the view's full-screen state disagrees with the configuration's landscape flag,
            // the configuration callback is invoked by hand to bring them back in line.
            if (mILandView.isFullScreen() != landscape) {
                LogManager.i(TAG, "auto invoke onConfigurationChanged");
                mILandView.onConfigurationChanged(configuration);
            }
        }
    };



    /**
     * 获取系统当前的显示方向
     *
     * @param context
     * @param force
     * @return
     */
    public int getSystemDisplayMode(Context context, boolean force) {
        // With force false the answer is portrait. With force true it is reverse landscape when
        // the display rotation is 270° or the sensor reads reverse landscape, and landscape
        // otherwise.
        int mode;
        if (force) {
            @SuppressWarnings("all")
            int DisplayValue = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int currentDisPlayModel = getMode(mCurrentModel);
            LogManager.d("Rotation ", "DisplayValue:" + DisplayValue + ",currentDisPlayModel =" + currentDisPlayModel);
            if (DisplayValue != Surface.ROTATION_270) {
                mode = currentDisPlayModel == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                mode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else {
            mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        return mode;
    }


    /**
     * 预设置转屏
     */
    private void preSetMode(int currentModel) {
        // Stores the sensor's wish separately from the applied display orientation; changeMode
        // compares the two.
        mCurrentSensorOrientation = currentModel;

        boolean isNeedShowHint = isShowLockTips(currentModel);

        LogManager.d(TAG, "isNeedShowLockTips = %b", isNeedShowHint);

        if (isNeedShowHint) {
            showLockScreenHint();
        } else {
            hideLockScreen();
        }
    }

    /***
     * 显示锁屏
     */
    private void showLockScreenHint() {
        // Without a registered listener the hint is silently skipped.
        if (mLockScreenListener == null) {
            LogManager.i(TAG, "return cause null ==mLockScreenListener");
            return;
        }

        LogManager.d(TAG, "showLockScreenHint mCurrentSensorOrientation = %d,mCurrentDisplayOrientation =%d", mCurrentSensorOrientation, mCurrentDisplayOrientation);
        mLockScreenListener.showScreen(mCurrentSensorOrientation, mCurrentDisplayOrientation);
    }

    /**
     * 隐藏锁屏
     */
    private void hideLockScreen() {
        LogManager.d(TAG, "hideLockScreen");
        if (mLockScreenListener == null) {
            LogManager.e(TAG, "return cause null ==mLockScreenListener");
            return;
        }

        mLockScreenListener.hideScreen();
    }

    /**
     * 是否需要显示锁屏提示
     *
     * @param currentModel
     */
    private boolean isShowLockTips(int currentModel) {
        // Decides from the delta between the new display constant and mLastDisPlayModel
        // (PORTRAIT=1, LANDSCAPE=0, REVERSE_LANDSCAPE=8, unset=-1). For example, portrait to
        // landscape is 0-1=-1, portrait to reverse is 8-1=7, landscape to portrait is 1-0=1,
        // reverse to portrait is 1-8=-7, and a 180° flip is ±8.
        boolean isLiveLock = NiMoStatusManager.getInstance().isLiveLock();

        LogManager.d(TAG, "isShowLockTips currentModel = %d,mLastDisPlayModel = %d isLock =%b ", currentModel, mLastDisPlayModel, isLiveLock);

        if (isLiveLock) {

            // Locked and still in portrait: the hint shows, except for the very first such reading
            // when no landscape hint has been raised yet.
            if (currentModel == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mLastDisPlayModel == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (mFirstChangePortrait) {
                    LogManager.d(TAG, "isShowLockTips mBefroModel = %d , mFirstChangePortrait = %b", mBeforeModel, mFirstChangePortrait);
                    if (mBeforeModel == -1 && mFirstChangePortrait){
                        mFirstChangePortrait = false;
                        return false;
                    }
                }
                return true;
            }

            int detalModel = currentModel - mLastDisPlayModel;

            // Locked, turning from portrait to either landscape (-1 or 7); the first time this
            // happens it is remembered in mBeforeModel.
            if (detalModel == -1 || detalModel == 7) {
                if (mFirstChangePortrait) {
                    //第一次弹起竖屏需要标记
                    mBeforeModel = currentModel;
                }
                return true;
            } else if (detalModel == 8 || detalModel == -8) {
                //180 return
                return false;
            } else if (detalModel == 2) {
                // Delta 2 means portrait with no recorded display (1 - -1). It shows no hint the
                // first time when nothing has been set yet.
                if (!hasSetLastDisPlayMode && mFirstChangePortrait) {
                    //如果没有设置过 不需要弹窗提示
                    LogManager.d(TAG, "hasSetLastDisPlayMode =%b,mFirstChangePortrait =%b", hasSetLastDisPlayMode, mFirstChangePortrait);
                    mFirstChangePortrait = false;
                    return false;
                }
                return true;
            } else if (detalModel == 1 || detalModel == 9 || detalModel == -7) {

                // Deltas 1, 9 and -7 are returns toward portrait, or reverse landscape with
                // nothing recorded (8 - -1 = 9), so the hint shows.
                return true;
            }

        } else {
            int detalModel = currentModel - mLastDisPlayModel;

            // Unlocked first entry with portrait or landscape over an unset or landscape record
            // (delta 1 or 2) shows nothing.
            if (mFirstIn && (detalModel == 1 || detalModel == 2)) {
                //如果第一次进入 不需要转屏
                return false;
            }

            // Unlocked: any portrait/landscape switch shows the hint and a 180° landscape flip
            // does not.
            if (detalModel == 1 || detalModel == 9 || detalModel == 7
                    || detalModel == -1 || detalModel == -7) {
                return true;
            } else if (detalModel == -8 || detalModel == 8) {
                //180 return
                return false;
            }

        }

        // Any delta not handled above, such as 0, gets no hint.
        return false;
    }


    /**
     * 还原转屏
     */
    private boolean changOrientationOnLock(int currentModel) {
        LogManager.d(TAG, "changOrientionOnLock currentModel = %d,mLastDisPlayModel = %d", currentModel, mLastDisPlayModel);

        // Returns true only for a ±8 delta, the flip between landscape and reverse landscape.
        // Deltas 9 and 2 and all other deltas return false.
        if (currentModel - mLastDisPlayModel == -8 || currentModel - mLastDisPlayModel == 8) {
            //180 return
            return true;
        } else if (currentModel - mLastDisPlayModel == 9 || currentModel - mLastDisPlayModel == 2) {
            return false;
        }

        return false;
    }

    /**
     * 转屏 => 设置转屏
     */
    private boolean changeMode() {
        // Returns true when it acted, or when its inner lock check stopped it; false when locked
        // or when display and sensor already agree.
        LogManager.d(TAG, "changeMode");
        if (!NiMoStatusManager.getInstance().isLiveLock()) {
            LogManager.d(TAG, "method->onOrientationChanged,curDisplayOrientation: "
                    + mCurrentDisplayOrientation + " curSensorOrientation: " + mCurrentSensorOrientation);
            if (mCurrentDisplayOrientation != mCurrentSensorOrientation) {

                preSetMode(mCurDisplayModel);
                // Lock state is read again after preSetMode, which may have shown a hint.
                if (NiMoStatusManager.getInstance().isLiveLock() && !changOrientationOnLock(mCurDisplayModel)) {
                    LogManager.i(TAG, "return cause user has lock Screen");
                    return true;
                }

                mLastDisPlayModel = mCurDisplayModel;
                hasSetLastDisPlayMode = true;
                setDisplayMode(mCurDisplayModel);
                return true;
            }
        }

        return false;
    }

    /**
     * 用于保存当前状态值
     */
    private void saveOnPauseStatus() {
        // Saves the display model last derived from the sensor, which may differ from what was
        // last applied.
        mOnPauseDisplayMode = mCurDisplayModel;
    }

    private void reSetOnPauseDisplayMode(){
        // -1 matches no display constant, so the next handleResume's landscape and 180° checks
        // cannot match.
        mOnPauseDisplayMode = -1;
        mLastDisPlayModel = -1;
    }

    /**
     * 在横屏退出，进入
     *
     * @return
     */
    private boolean handleResume() {
        // Returns true when it has handled the reading. On first entry in portrait after pausing
        // in another mode, or landscape after pausing in landscape, it only restores
        // mLastDisPlayModel from the saved mode. A non-portrait reading 180° from the paused mode
        // is applied at once.
        boolean isNeedReturn = true;
        if (mFirstIn && ((mCurDisplayModel == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mCurDisplayModel != mOnPauseDisplayMode) || (mCurDisplayModel == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && mOnPauseDisplayMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
            //如果跳转
            mLastDisPlayModel = mOnPauseDisplayMode;
        } else if (mCurDisplayModel != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (mOnPauseDisplayMode - mCurDisplayModel == 8 || mOnPauseDisplayMode - mCurDisplayModel == -8)) {
            // For example, paused in reverse landscape (8) and now landscape (0): 8-0=8, so
            // landscape is applied directly without a hint.
            mLastDisPlayModel = mCurDisplayModel;
            hasSetLastDisPlayMode = true;
            setDisplayMode(mCurDisplayModel);
        } else {
            // Any other reading continues through the normal hint and lock handling.
            isNeedReturn = false;
        }
        return isNeedReturn;
    }


    /**
     * 注销方向监听
     */
    private void unregisterSensor() {
        LogManager.i(TAG, "unregisterSensor");
        // The registered flag keeps unregister from running twice and records that the listener is
        // off.
        if (mSensorManager != null && mSensorRegistered) {
            mSensorManager.unregisterListener(myListener);
            mSensorRegistered = false;
        }
    }

    /**
     * Listener used by the lock-hint show and hide calls; while it is null they only log.
     */
    public void setScreenListener(ILockScreen lockScreenListener) {
        mLockScreenListener = lockScreenListener;
    }

    /**
     * 得到显示模式
     */
    private int getMode(int mModel) {
        // Maps gravity models to ActivityInfo constants. Any other value, including face-up, maps
        // to landscape.
        int mode;
        switch (mModel) {
            case GRAVITY_MODEL_PORTRAIT:
                mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case GRAVITY_MODEL_LANDSCAPE1:
                mode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case GRAVITY_MODEL_LANDSCAPE2:
                mode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                mode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return mode;
    }
}
