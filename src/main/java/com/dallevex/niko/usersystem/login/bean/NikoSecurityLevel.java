package com.dallevex.niko.usersystem.login.bean;

/**
 * How safe an account is: Level_0 has no phone bound, Level_1 has a phone and logs in from a
 * trusted device, Level_2 has a phone but logs in from a device it does not trust yet, and is
 * asked to set a password.
 */
public enum NikoSecurityLevel {
    Level_0,
    Level_1,
    Level_2
}
