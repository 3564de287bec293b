// Stand-in for the feedback SDK's upload listener (com.dallevex.mtp.feedback.api).
package com.dallevex.mtp.feedback.api;

public interface IProgressListener {
    void onProgress(long current, long total);

    void onFail(String reason);
}
