/*
 * Runnable that holds the arguments for one VideoDownloader.download call, so downloadAsync can
 * run that call on a new thread. The listener's callbacks therefore run on that worker thread.
 */
package com.jalreno.ads;

import android.content.Context;

class DownloadTask implements Runnable {
    final Context context;
    final String url;
    final String fileName;
    final DownloadListener listener;
    final VideoDownloader downloader;

    DownloadTask(final VideoDownloader downloader, final Context context, final String url, final String fileName, final DownloadListener listener) {
        this.downloader = downloader;
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run() {
        downloader.download(this.context, this.url, this.fileName, this.listener);
    }
}
