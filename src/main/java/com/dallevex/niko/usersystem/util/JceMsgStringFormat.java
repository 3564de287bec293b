package com.dallevex.niko.usersystem.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import huya.com.libcommon.http.exception.MsgContextException;

/**
 * Fills a message center or system notice text: each "{name}" in the body is replaced by the
 * message's attribute of that name. A "{name}" that no attribute fills means the body can't be
 * built here (callers show their not-supported text instead).
 */
public class JceMsgStringFormat {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

    public static String jceMsgFormat(String body, Map<String, String> attributes) throws MsgContextException {
        if (TextUtils.isEmpty(body)) {
            return body;
        }
        Matcher m = PLACEHOLDER.matcher(body);
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            if (attributes == null || !attributes.containsKey(m.group(1))) {
                throw new MsgContextException("no value for " + m.group() + " in " + body);
            }
            String value = attributes.get(m.group(1));
            m.appendReplacement(text, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(text);
        return text.toString();
    }
}
