package com.dallevex.niko.libpayment.utils;

import android.text.TextUtils;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

import java.util.UUID;

public class PaymentUtils {
    /** The app's result codes for a payment-server answer. */
    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_FAILED = 101;

    private static final String PREF = "payment_pref";
    private static final String KEY_UNIQUE_ID = "uniqueId";

    /**
     * The payment server answers 200 when it accepts a purchase: that is RESULT_SUCCESS, any other
     * code RESULT_FAILED.
     */
    public static int parsedResponseCode(int code) {
        return code == 200 ? RESULT_SUCCESS : RESULT_FAILED;
    }

    /**
     * An id of this install, made once and kept, sent with orders so that the server can tell
     * devices apart.
     */
    public static synchronized String getUniqueId() {
        String id = SharedPreferenceManager.ReadStringPreferences(PREF, KEY_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferenceManager.WriteStringPreferences(PREF, KEY_UNIQUE_ID, id);
        }
        return id;
    }
}
