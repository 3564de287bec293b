/*
 * Matches a step key string against NikoStepKey constant names, exactly and case-sensitively; each
 * predicate checks one constant, and a null or unknown key makes them all false.
 */
package com.dallevex.niko.usersystem.login.bean;

/**
 * Tells which step a step key (the name of a NikoStepKey) stands for.
 */
public class NikoStepUtils {

    private static boolean is(NikoStepKey key, String stepKey) {
        // Calling equals on the constant's name makes a null stepKey give false instead of
        // throwing.
        return key.name().equals(stepKey);
    }

    /**
     * The step's number within the login flow, for the duration reports; -1 for an unknown key.
     */
    public static int getRequestIndex(String stepKey) {
        // A scan is used rather than valueOf, which throws on an unknown name; this way an unknown
        // or null key gives -1. The result is the declaration position, so Key_none gives 0 and
        // Key_LoginAuto_udb gives 2, and reordering NikoStepKey changes the numbers reported.
        for (NikoStepKey key : NikoStepKey.values()) {
            if (key.name().equals(stepKey)) {
                return key.ordinal();
            }
        }
        return -1;
    }

    public static boolean isStepLoginAutoUdb(String stepKey) {
        return is(NikoStepKey.Key_LoginAuto_udb, stepKey);
    }

    public static boolean isStepLoginAutoUdbRetry(String stepKey) {
        // The retry key is a separate constant, so isStepLoginAutoUdb is false for it.
        return is(NikoStepKey.Key_LoginAuto_udb_retry, stepKey);
    }

    public static boolean isStepLoginUdbCancel(String stepKey) {
        // Matches Key_LoginAuto_cancel.
        return is(NikoStepKey.Key_LoginAuto_cancel, stepKey);
    }

    public static boolean isStepLoginAccountPswUdb(String stepKey) {
        return is(NikoStepKey.Key_LoginAccountPsw_udb, stepKey);
    }

    public static boolean isStepLoginAccountPswUdbOfModifyPsw(String stepKey) {
        // Each account-password variant has its own constant; none of these three predicates
        // matches another's key.
        return is(NikoStepKey.Key_LoginAccountPsw_udb_modify_psw, stepKey);
    }

    public static boolean isStepLoginAccountPswUdbOfBindPhone(String stepKey) {
        return is(NikoStepKey.Key_LoginAccountPsw_udb_bind_phone, stepKey);
    }

    public static boolean isStepLoginFacebook(String stepKey) {
        // The plain third-party keys and their udb counterparts below are distinct, so each check
        // matches exactly one of them.
        return is(NikoStepKey.Key_Login_FB, stepKey);
    }

    public static boolean isStepLoginGoogle(String stepKey) {
        return is(NikoStepKey.Key_Login_GG, stepKey);
    }

    public static boolean isStepLoginTwitter(String stepKey) {
        return is(NikoStepKey.Key_Login_TW, stepKey);
    }

    public static boolean isStepLoginFacebookUdb(String stepKey) {
        return is(NikoStepKey.Key_Login_udb_FB, stepKey);
    }

    public static boolean isStepLoginGoogleUdb(String stepKey) {
        return is(NikoStepKey.Key_Login_udb_GG, stepKey);
    }

    public static boolean isStepLoginTwitterUdb(String stepKey) {
        return is(NikoStepKey.Key_Login_udb_TW, stepKey);
    }

    public static boolean isStepLoginSend(String stepKey) {
        return is(NikoStepKey.Key_login_send, stepKey);
    }

    public static boolean isStepLoginSmsUdb(String stepKey) {
        return is(NikoStepKey.Key_login_sms_udb, stepKey);
    }

    public static boolean isStepQueryUserInfoStatus(String stepKey) {
        return is(NikoStepKey.Key_queryUserInfoStatus, stepKey);
    }

    public static boolean isStepQueryUserInfoStatusAndLogin(String stepKey) {
        // True only for Key_queryUserInfoStatus_login, not for the plain query key above.
        return is(NikoStepKey.Key_queryUserInfoStatus_login, stepKey);
    }

    public static boolean isStepRegisterOrLogin(String stepKey) {
        return is(NikoStepKey.Key_registerOrLogin, stepKey);
    }

    public static boolean isStepForgetPswSend(String stepKey) {
        return is(NikoStepKey.Key_forgetPsw_Send, stepKey);
    }

    public static boolean isStepForgetPswVerify(String stepKey) {
        return is(NikoStepKey.Key_forgetPsw_Verify, stepKey);
    }

    public static boolean isStepForgetPswSetup(String stepKey) {
        return is(NikoStepKey.Key_forgetPsw_setup, stepKey);
    }

    public static boolean isStepBindPhoneSend(String stepKey) {
        return is(NikoStepKey.Key_bindPhone_Send, stepKey);
    }

    public static boolean isStepBindPhoneVerify(String stepKey) {
        return is(NikoStepKey.Key_bindPhone_Verify, stepKey);
    }

    public static boolean isStepReBindPhoneOldSend(String stepKey) {
        // The old-phone and new-phone rebind steps each have separate send and verify keys.
        return is(NikoStepKey.Key_ReBindPhone_old_Send, stepKey);
    }

    public static boolean isStepReBindPhoneOldVerify(String stepKey) {
        return is(NikoStepKey.Key_ReBindPhone_old_Verify, stepKey);
    }

    public static boolean isStepReBindPhoneNewSend(String stepKey) {
        return is(NikoStepKey.Key_ReBindPhone_new_Send, stepKey);
    }

    public static boolean isStepReBindPhoneNewVerify(String stepKey) {
        return is(NikoStepKey.Key_ReBindPhone_new_Verify, stepKey);
    }

    public static boolean isStepModifyPswSend(String stepKey) {
        return is(NikoStepKey.Key_modifyPsw_Send, stepKey);
    }

    public static boolean isStepModifyPswVerify(String stepKey) {
        return is(NikoStepKey.Key_modifyPsw_Verify, stepKey);
    }

    public static boolean isStepModifyPswSetup(String stepKey) {
        return is(NikoStepKey.Key_modifyPsw_setup, stepKey);
    }
}
