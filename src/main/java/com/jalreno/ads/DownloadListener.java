/*
 * Callbacks that report a download's progress, the saved file's path on success, a failure, or a
 * cancellation.
 */
package com.jalreno.ads;

interface DownloadListener {
    void onProgress(int fileLength, int downloadedLength, float progress);

    void onComplete(String filePath);

    void onError(Throwable exception);

    void onCancel();
}
