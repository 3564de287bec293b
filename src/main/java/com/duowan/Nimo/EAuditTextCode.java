/*
 * Typesafe constants, each pairing an int with a name. Only the two static instances exist,
 * because the constructor is private.
 */
package com.duowan.Nimo;

/**
 * Result codes of the text audit that a sent message passes (SendMessageRsp.reason).
 */
public final class EAuditTextCode implements java.io.Serializable {
    public static final int _kAuditTextBan = 1;
    public static final EAuditTextCode kAuditTextBan = new EAuditTextCode(_kAuditTextBan, "kAuditTextBan");
    public static final int _kAuditTextIllWord = 2;
    public static final EAuditTextCode kAuditTextIllWord = new EAuditTextCode(_kAuditTextIllWord, "kAuditTextIllWord");

    private final int __value;
    private final String __T;

    private EAuditTextCode(int value, String s) {
        __value = value;
        __T = s;
    }

    /**
     * Returns the int code, which is 1 or 2 for the two constants defined here.
     */
    public int value() {
        return __value;
    }

    @Override
    public String toString() {
        // Returns the name passed at construction, which matches the constant's field name.
        return __T;
    }
}
