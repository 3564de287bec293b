package com.dallevex.niko.broadcast.exception;

/** A start-live step that failed because of the user (not the network); already told to the user. */
public class UserException extends RuntimeException {
    public UserException(String message) {
        super(message);
    }
}
