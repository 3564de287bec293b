package com.dallevex.niko.livingroom.event;

/**
 * Asks the gift dialog to close.
 */
public class NikoGiftDialogDismissEvent {
}
