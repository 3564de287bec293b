package com.dallevex.niko.im_base.events;

/**
 * The conversation list changed (a draft saved, a session read or deleted): lists reload it.
 */
public class ConversationUpdateNotify {
}
