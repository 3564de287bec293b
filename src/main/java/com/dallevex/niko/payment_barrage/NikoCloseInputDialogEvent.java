package com.dallevex.niko.payment_barrage;

/**
 * Asks the chat input dialog to close (e.g. to go and top up).
 */
public class NikoCloseInputDialogEvent {
}
