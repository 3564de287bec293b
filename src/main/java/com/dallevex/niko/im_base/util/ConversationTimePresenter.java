/*
 * Shared singleton formatter for the conversation list; the caller decides whether a time is of
 * today. Each call builds a new SimpleDateFormat, so no formatter is shared across threads, and
 * Locale.ENGLISH keeps the digits Western whatever the device locale.
 */
package com.dallevex.niko.im_base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Conversation list times: "HH:mm" today, "MM-dd" before.
 */
final class ConversationTimePresenter implements TimePresenter {
    private static final ConversationTimePresenter INSTANCE = new ConversationTimePresenter();

    static ConversationTimePresenter instance() {
        return INSTANCE;
    }

    @Override
    public String getTimeForToday(Calendar calendar) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime());
    }

    @Override
    public String getTimeForOther(Calendar calendar) {
        return new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }
}
