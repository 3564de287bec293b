package huya.com.libcommon.utils.land;

/**
 * Turns the screen between portrait and landscape, following the gravity sensor while it is
 * enabled, or as asked.
 */
public abstract class AbsRotation {

    public abstract void enableSensor();

    public abstract void disableSensor();

    public abstract boolean isSensorEnabled();

    public abstract void setDisplayMode(int mode);

    public abstract void setDisplayMode(int mode, boolean forceSet);

    /**
     * @param force          apply even when it is the mode shown
     * @param passive        asked by the user rather than by the sensor
     * @param firstInPassive the first passive change after entering the screen
     */
    public abstract void setDisplayMode(int mode, boolean force, boolean passive, boolean firstInPassive);
}
