/*
 * Downloads a video with HTTP GET into a file in the SDK data directory and reports progress,
 * completion, cancellation or failure to a DownloadListener. download blocks its calling thread,
 * while downloadAsync runs it on a new thread through DownloadTask. cancel clears a volatile flag
 * that the copy loop checks after each chunk, and a cancelled download deletes its partial file.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class VideoDownloader {
    private int downloaded = 0;
    private int totalLength = 0;
    /**
     * Volatile so that a cancel from another thread is seen by the loop running inside download.
     */
    private volatile boolean running = true;


    final void download(Context context, String urlStr, String filename, DownloadListener listener) {
        AdUtils.log(Log.INFO, "Start downloading video...");

        try {

            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // The 5 second limit applies only to connecting; no read timeout is set here.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();

            // Opening the output stream creates the file, or empties an existing one with that
            // name, before any data is read.
            File outputFile = new File(AdUtils.getDataDir(context,null), filename);
            FileOutputStream fileOutput = new FileOutputStream(outputFile);

            InputStream inputStream = urlConnection.getInputStream();
            // getContentLength gives -1 when the length is unknown, and the value is passed to the
            // listener as it is.
            totalLength = urlConnection.getContentLength();
            byte[] buffer = new byte[1024];
            int bufferLength;

            float fileSize;
            // Reads chunks of up to 1 KB until read reports the end of the stream. Each chunk is
            // written, counted and reported before the cancel flag is checked, so a cancel takes
            // effect after at most one more chunk.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloaded += bufferLength;
                // Percent done is downloaded bytes over total times 100: 1,000,000 of 5,000,000
                // bytes gives 20.0.
                fileSize = downloaded / (float) totalLength * 100.0f;
                if (listener != null)
                    listener.onProgress(totalLength, downloaded, fileSize);
                if (!running)
                    break;
            }

            // close the streams when complete
            inputStream.close();
            urlConnection.disconnect();
            fileOutput.close();

            // If the flag is still set, the loop reached the end of the stream and the file path
            // is reported. Otherwise the partial file is deleted and onCancel fires.
            if (running) {
                AdUtils.log(Log.INFO, "Downloading of video is complete!");
                if (listener != null)
                    listener.onComplete(outputFile.getPath());
            } else {
                AdUtils.log(Log.ERROR, "Downloading of video is interrupted!");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                if (listener != null)
                    listener.onCancel();
            }
        } catch (final Exception e) {
            // Any exception, from URL parsing to a failed write, ends up here. Its message is
            // logged only when it is not empty, and the listener gets onError.
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                AdUtils.log(Log.ERROR, e.getMessage());
            }
            if (listener != null)
                listener.onError(e);
        }
    }

    void cancel() {
        running = false;
    }

    /**
     * Returns at once; the listener's callbacks then run on the new thread, not on the caller's.
     */
    void downloadAsync(final Context context, final String urlStr, final String filename, final DownloadListener listener) {
        Thread thread = new Thread(new DownloadTask(this, context, urlStr, filename, listener));
        thread.start();
    }
}
