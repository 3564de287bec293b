package com.dallevex.niko.usersystem.login.eventbean;

import android.text.TextUtils;

import com.dallevex.niko.usersystem.login.bean.NikoSecurityLevel;

/**
 * The security state of an account: its bound phone (masked) and whether this device is trusted.
 */
public class NikoSecurityInfo {
    public final long mUdbId;
    public final String mMobileMask;
    public final boolean mIsTrustTerminal;
    public final NikoSecurityLevel mSecurityLevel;

    /** No account. */
    public NikoSecurityInfo() {
        this(0, "", true);
    }

    /** An account whose device trust is unknown; it counts as trusted. */
    public NikoSecurityInfo(long udbId, String mobileMask) {
        this(udbId, mobileMask, true);
    }

    public NikoSecurityInfo(long udbId, String mobileMask, boolean isTrustTerminal) {
        mUdbId = udbId;
        mMobileMask = mobileMask;
        mIsTrustTerminal = isTrustTerminal;
        if (TextUtils.isEmpty(mobileMask)) {
            mSecurityLevel = NikoSecurityLevel.Level_0;
        } else if (isTrustTerminal) {
            mSecurityLevel = NikoSecurityLevel.Level_1;
        } else {
            mSecurityLevel = NikoSecurityLevel.Level_2;
        }
    }
}
