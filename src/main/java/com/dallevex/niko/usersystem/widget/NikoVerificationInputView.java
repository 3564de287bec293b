package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SMS code field of the code input screen: a VerificationInputView.
 */
public class NikoVerificationInputView extends VerificationInputView {
    public NikoVerificationInputView(Context context) {
        this(context, null);
    }

    public NikoVerificationInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
