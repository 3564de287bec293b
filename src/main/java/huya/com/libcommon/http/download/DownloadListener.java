/*
 * Receives a download's progress in percent and its outcome: success or an error code.
 */
package huya.com.libcommon.http.download;

public interface DownloadListener {

    void onProgress(int percent);

    void onSuccess();

    void onError(int errorCode);
}
