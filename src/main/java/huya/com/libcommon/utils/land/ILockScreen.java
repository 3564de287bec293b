package huya.com.libcommon.utils.land;

/**
 * Shows and hides the hint that the screen's turning is locked.
 */
public interface ILockScreen {

    void showScreen(int sensorOrientation, int displayOrientation);

    void hideScreen();
}
