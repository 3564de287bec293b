/*
 * Holds one boolean, isOpen, set by the constructor.
 */
package huya.com.libcommon.glbarrage.event;

public class OnSwitchBarrageEvent {
    public boolean isOpen = false;

    public OnSwitchBarrageEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
