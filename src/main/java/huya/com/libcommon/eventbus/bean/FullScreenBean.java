/*
 * Three public, mutable flags, all set by the constructor, that FullScreenEvent carries as its
 * payload.
 */
package huya.com.libcommon.eventbus.bean;

public class FullScreenBean {

    public boolean isFullScreen;
    public boolean isFromTouch;
    public boolean isLandscape;

    public FullScreenBean(boolean isFullScreen, boolean isFromTouch, boolean isLandscape) {
        this.isFullScreen = isFullScreen;
        this.isFromTouch = isFromTouch;
        this.isLandscape = isLandscape;
    }
}
