package com.dallevex.niko.broadcast.report;

/** Who reports media quality: the anchor publishing, a linked user, or a viewer watching. */
public enum UserLinkType {
    ANCHOR(1), LINKER(2), VIEWER(3);

    private final int value;

    UserLinkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
