package com.dallevex.niko.im_base.util;

import java.util.Calendar;

/**
 * Formats a message or conversation time: one form for times of today, one for older ones.
 */
interface TimePresenter {
    String getTimeForToday(Calendar calendar);

    String getTimeForOther(Calendar calendar);
}
