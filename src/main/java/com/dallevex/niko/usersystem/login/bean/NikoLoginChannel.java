package com.dallevex.niko.usersystem.login.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The way a user logs in: 1 account and password, 7 Google, 8 Facebook, 9 Twitter, 10 SMS;
 * 0 before a login and -1 after it ended.
 */
@IntDef({-1, 0, 1, 7, 8, 9, 10})
@Retention(RetentionPolicy.SOURCE)
public @interface NikoLoginChannel {
}
