package com.dallevex.niko.usersystem.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * Fills a message center or system notice text: each "{name}" in the body is replaced by the
 * message's attribute of that name.
 */
public class JceMsgStringFormat {

    public static String jceMsgFormat(String body, Map<String, String> attributes) {
        if (TextUtils.isEmpty(body) || attributes == null || attributes.isEmpty()) {
            return body;
        }
        String text = body;
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (entry.getKey() != null) {
                text = text.replace("{" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return text;
    }
}
