package com.dallevex.niko.livingroom.event;

/**
 * Asks the room to show the consume-verify dialog.
 */
public class OnShowConsumeVerifyDialogEvent {
}
