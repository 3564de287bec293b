/*
 * Pairs a GunPowder with a Bitmap; both fields start null and are assigned directly.
 */
package huya.com.libcommon.glbarrage.event;

import android.graphics.Bitmap;

import huya.com.libcommon.glbarrage.shell.GunPowder;

public class GiftEffectEvent {
    public GunPowder gunPowder;
    public Bitmap bitmap;
}
