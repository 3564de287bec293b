package com.dallevex.niko.usersystem.login.bean;

/**
 * How far an SMS request has got.
 */
public enum SmsStep {
    SMS_STEP_none,
    SMS_STEP_Start,
    SMS_STEP_Success,
    SMS_STEP_fail,
    SMS_STEP_done
}
