/*
 * Shared singleton formatter for chat message times; the caller chooses between the two forms.
 * Each call makes a new SimpleDateFormat, which uses the default time zone rather than the
 * calendar's own. A message at 21:05 on an older day shows its full date followed by "21:05".
 */
package com.dallevex.niko.im_base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Chat message times: "HH:mm" today, "yyyy-MM-dd HH:mm" before.
 */
final class MessageDetailTimePresenter implements TimePresenter {
    private static final MessageDetailTimePresenter INSTANCE = new MessageDetailTimePresenter();

    static MessageDetailTimePresenter instance() {
        return INSTANCE;
    }

    @Override
    public String getTimeForToday(Calendar calendar) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime());
    }

    @Override
    public String getTimeForOther(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(calendar.getTime());
    }
}
