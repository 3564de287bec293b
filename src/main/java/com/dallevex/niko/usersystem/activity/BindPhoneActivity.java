package com.dallevex.niko.usersystem.activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.dallevex.niko.usersystem.login.activity.RegisterOrFindPwdActivity;

/**
 * Binds a phone to the signed-in account: the number is asked for and sent an SMS code.
 */
public class BindPhoneActivity extends RegisterOrFindPwdActivity {

    @Override
    protected String strUser() {
        return "BindPhoneActivity";
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        setMode(VerificationCodeInputActivity.MODE_BIND_PHONE);
    }
}
