// Stand-in for the feedback SDK's init callback (com.dallevex.mtp.feedback.api).
package com.dallevex.mtp.feedback.api;

public interface FeedbackInitCallback {
    FeedbackInitInfo getInitInfo();

    String getDeviceId();

    long getUid();

    boolean isInter();
}
