package com.dallevex.niko.im_base.events;

/**
 * The "new messages" line was reached: the chat hides its new-message tip.
 */
public class HideNewMsgWidgetEvent {
}
