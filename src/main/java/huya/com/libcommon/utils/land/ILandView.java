package huya.com.libcommon.utils.land;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The screen that turns: the activity showing the live room.
 */
public interface ILandView {

    void setRequestedOrientation(int requestedOrientation);

    boolean isFinishing();

    Resources getResources();

    boolean isFullScreen();

    void onConfigurationChanged(Configuration newConfig);
}
