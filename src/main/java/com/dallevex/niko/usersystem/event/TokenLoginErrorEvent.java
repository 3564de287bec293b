package com.dallevex.niko.usersystem.event;

/**
 * Posted when the saved login token was refused and the user has to log in again.
 */
public class TokenLoginErrorEvent {
}
