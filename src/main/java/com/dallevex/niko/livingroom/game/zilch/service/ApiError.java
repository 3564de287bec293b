/*
 * Pairs the ApiCode of a failed zilch call with the Throwable it failed with; toString prints both
 * for logging.
 */
package com.dallevex.niko.livingroom.game.zilch.service;

/**
 * A failed zilch request and why it failed.
 */
public class ApiError {
    public ApiCode apiCode;
    public Throwable throwable;

    public ApiError(ApiCode apiCode, Throwable throwable) {
        this.apiCode = apiCode;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "ApiError{apiCode=" + apiCode + ", throwable=" + throwable + "}";
    }
}
