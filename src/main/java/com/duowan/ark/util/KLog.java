/*
 * Level-filtered logging to android.util.Log. Every public method fixes a level and passes its tag
 * and text to print, or a Throwable to printThrowable. Both drop the call when the level is below
 * sLogLevel, a static threshold shared by all callers. tagOf turns the tag argument into a string,
 * and format builds the text, falling back when the pattern does not fit the arguments.
 */
package com.duowan.ark.util;

import android.util.Log;

import com.duowan.ark.ArkValue;

import java.util.IllegalFormatException;

/**
 * The app's logger: each call goes to android.util.Log under the given tag (or the app's tag), with
 * printf-style arguments formatted when there are any. A trailing Throwable argument is logged with
 * its stack trace.
 */
public class KLog {
    /**
     * These are the numbers of android.util.Log's priorities, so they pass straight to Log.println
     * and compare by order, VERBOSE lowest and ERROR highest.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    public static boolean isStoreExist = false;
    /**
     * Calls with a lower level are dropped; the starting value, DEBUG, drops only VERBOSE.
     */
    private static int sLogLevel = DEBUG;

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static String defaultTag() {
        return ArkValue.gTag == null ? "KLog" : ArkValue.gTag;
    }

    /**
     * A null tag gives the default tag, a Class its simple name, and any other object its class's
     * simple name, so a caller can pass this.
     */
    private static String tagOf(Object tag) {
        if (tag == null) {
            return defaultTag();
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag.getClass().getSimpleName();
    }

    /**
     * Without arguments the text is returned as is, so a plain message holding a literal % does
     * not throw. When the pattern does not fit, as in format("%d", "x"), the arguments are
     * appended after spaces instead, giving "%d x".
     */
    static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(fmt);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private static void print(int level, Object tag, String fmt, Object... args) {
        if (level < sLogLevel) {
            return;
        }
        Throwable tr = null;
        // Only the last argument is checked; the throwable is still passed to format along with
        // the rest.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        String msg = format(fmt, args);
        // When a %s has already put the throwable's toString into the text, no stack trace is
        // appended.
        if (tr != null && !msg.contains(String.valueOf(tr))) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tagOf(tag), msg);
    }

    private static void printThrowable(int level, Object tag, Throwable e) {
        if (level < sLogLevel) {
            return;
        }
        Log.println(level, tagOf(tag), Log.getStackTraceString(e));
    }

    /**
     * The single-argument forms log under the default tag; a null msg is printed as "null".
     */
    public static void verbose(Object msg) { print(VERBOSE, null, String.valueOf(msg)); }
    public static void verbose(Object tag, String msg) { print(VERBOSE, tag, msg); }
    public static void verbose(Object tag, String fmt, Object... args) { print(VERBOSE, tag, fmt, args); }

    public static void debug(Object msg) { print(DEBUG, null, String.valueOf(msg)); }
    public static void debug(Object tag, String msg) { print(DEBUG, tag, msg); }
    public static void debug(Object tag, String fmt, Object... args) { print(DEBUG, tag, fmt, args); }
    /**
     * A Throwable second argument selects this overload, which logs only the stack trace, with no
     * message.
     */
    public static void debug(Object tag, Throwable e) { printThrowable(DEBUG, tag, e); }

    public static void info(Object msg) { print(INFO, null, String.valueOf(msg)); }
    public static void info(Object tag, String msg) { print(INFO, tag, msg); }
    public static void info(Object tag, String fmt, Object... args) { print(INFO, tag, fmt, args); }
    public static void info(Object tag, Throwable e) { printThrowable(INFO, tag, e); }

    public static void warn(Object msg) { print(WARN, null, String.valueOf(msg)); }
    public static void warn(Object tag, String msg) { print(WARN, tag, msg); }
    public static void warn(Object tag, String fmt, Object... args) { print(WARN, tag, fmt, args); }
    public static void warn(Object tag, Throwable e) { printThrowable(WARN, tag, e); }

    /**
     * Unlike the other single-argument methods, this one checks for a Throwable at run time and
     * logs its stack trace.
     */
    public static void error(Object msg) {
        if (msg instanceof Throwable) {
            printThrowable(ERROR, null, (Throwable) msg);
        } else {
            print(ERROR, null, String.valueOf(msg));
        }
    }
    public static void error(Object tag, String msg) { print(ERROR, tag, msg); }
    public static void error(Object tag, String fmt, Object... args) { print(ERROR, tag, fmt, args); }
    public static void error(Object tag, Throwable e) { printThrowable(ERROR, tag, e); }
}
