package com.dallevex.niko.usersystem.thirdlogin;

/**
 * A failed or cancelled third-party sign-in: the text to show and which client reported it
 * ("FB", "GG", "TW", "INS").
 */
public class ThirdLoginThrowable extends Throwable {
    private final String mClientSrc;

    public ThirdLoginThrowable(String message, String clientSrc) {
        super(message);
        mClientSrc = clientSrc;
    }

    public String getClientSrc() {
        return mClientSrc;
    }
}
