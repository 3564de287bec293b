// Stand-in for the transport SDK's call failure (com.dallevex.mtp.hyns.NSException).
package com.dallevex.mtp.hyns;

public class NSException extends Exception {
    public NSException(String message, Throwable cause) {
        super(message, cause);
    }
}
