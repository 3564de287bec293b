package huya.com.libcommon.eventbus.entity;

/**
 * The screen turned; model is the new display mode.
 */
public class DisplayOrientationChange {

    public final int model;

    public DisplayOrientationChange(int model) {
        this.model = model;
    }
}
