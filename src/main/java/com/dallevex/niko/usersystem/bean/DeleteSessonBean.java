package com.dallevex.niko.usersystem.bean;

/**
 * A message center session the user deleted, and up to when its history is hidden.
 */
public class DeleteSessonBean {
}
