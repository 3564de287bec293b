/*
 * Shared selection flags, label kinds and the hobby selection limit.
 */
package com.dallevex.niko.usersystem.activity.label;

public interface Label {
    int UN_SELECT = 0;
    int SELECT = 1;
    int TYPE_VOCATION = 1;
    int TYPE_HOBBY = 2;
    int MAX_SELECT_COUNT = 10;
}
