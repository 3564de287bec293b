package com.dallevex.niko.usersystem.event;

/**
 * Posted after the app language changed, so screens rebuild their texts.
 */
public class ChangeLanguageEvent {
}
