// Stand-in for the feedback SDK's settings bean (com.dallevex.mtp.feedback.api).
package com.dallevex.mtp.feedback.api;

public class FeedbackInitInfo {
    public String appId;
    public String logDirectory;
    public String logNamePrefix;
    public String logNameSuffix;
}
