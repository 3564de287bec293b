/*
 * Turns a failed request into one short toast. A RuntimeCodeException shows the generic message
 * with the server's code appended, for example "(403)". Any IOException shows the network error,
 * and anything else shows the unknown-error text.
 */
package com.dallevex.niko.broadcast.util;

import com.dallevex.niko.R;

import huya.com.libcommon.http.exception.RuntimeCodeException;
import huya.com.libcommon.utils.ResourceUtils;
import huya.com.libcommon.utils.ToastUtil;

import java.io.IOException;

/** Tells the user why a start-live request failed: the network, or the server's code. */
public class ThrowbleTipsToast {
    public static void show(Throwable throwable) {
        if (throwable instanceof RuntimeCodeException) {
            // The code is appended in brackets after the localized text, so the toast shows the
            // server's number.
            ToastUtil.showShort(ResourceUtils.getString(R.string.common_show_exception)
                    + "(" + ((RuntimeCodeException) throwable).code + ")");
        } else if (throwable instanceof IOException) {
            ToastUtil.showShort(R.string.network_error);
        } else {
            ToastUtil.showShort(R.string.unknown_error_tips_text);
        }
    }
}
