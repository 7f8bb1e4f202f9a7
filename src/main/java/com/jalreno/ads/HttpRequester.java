/*
 * Sends HTTP POST and GET requests that carry an API-TOKEN header. Each request either blocks and
 * returns the body, or runs on a new thread and reports through a ResponseCallback. sendPost and
 * executeGet do the work. post, postPair and fetch call them with no callback, while postAsync,
 * postPairAsync and fetchAsync wrap them in PostTask, PostPairTask or FetchTask. buildQuery
 * form-encodes POST bodies, and one timeout covers both connecting and reading.
 */
package com.jalreno.ads;

import android.content.Context;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HttpRequester
 * <p>
 *  Performs requests, queries are supposed to be encoded in UTF-8
 */
class HttpRequester {
    /**
     * Applies to both the connect and the read timeout. It is 30000 ms unless the second
     * constructor sets it.
     */
    int timeout = 30000; // ms
    public HttpRequester() {}
    public HttpRequester(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the joined body on 200, the status message on 498 or 499, and an empty string for
     * other codes. If the callback is given, it gets onResponse in the first two cases and onError
     * otherwise, including for any exception.
     */
    String sendPost(Context context, String url, ResponseCallback callback,
                    NameValuePair... pairs) {
        String response = "";
        try {
            URL urlObject = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObject.openConnection();
            // The token comes from AdPreferences here, while executeGet reads AdConfig.apiToken
            // instead.
            connection.setRequestProperty("API-TOKEN", AdPreferences.getApiToken(context));

            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setRequestMethod("POST");

            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The body is written, flushed and closed before getResponseCode reads the reply.
            OutputStream ostream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ostream, "UTF-8"));

            writer.write(buildQuery(pairs));
            writer.flush();
            writer.close();
            ostream.close();

            int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        // Lines are joined without their line breaks, so a body "a\nb" comes back
                        // as "ab".
                        response += inputLine;
                    }
                    if (callback != null) {
                        callback.onResponse(response, responseCode);
                    }
                    break;
                case 498:
                case 499:
                    // For these two codes the body is not read, and the reason phrase is returned
                    // in its place.
                    response = connection.getResponseMessage();
                    if (callback != null) {
                        callback.onResponse(response, responseCode);
                    }
                    break;
                default:
                    response = "";
                    if (callback != null) {
                        callback.onError(new Throwable(
                                "Error: response code = " + responseCode));
                    }
            }

            connection.disconnect();

        } catch (Exception e) {
            // An exception skips disconnect and returns whatever response held at that point.
            e.printStackTrace();
            if (callback != null)
                callback.onError(e);
        }
        return response;
    }

    /**
     * Reads the whole body and passes it with the status code to the callback. With
     * HttpURLConnection, codes of 400 or above make getInputStream throw, so they go to onError
     * instead. Returns whatever body was read, which is empty on an early failure.
     */
    String executeGet(String url, ResponseCallback callback) {
        // A permit-all StrictMode policy lets this call run on the main thread without a
        // network-on-main-thread exception. The policy stays set on this thread after the call
        // returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpURLConnection con = null;
        StringBuilder input = new StringBuilder();

        try {
            URL urlObject = new URL(url);
            con = (HttpURLConnection)urlObject.openConnection();
            con.setRequestProperty("API-TOKEN", AdConfig.apiToken);
            con.setReadTimeout(timeout);
            con.setConnectTimeout(timeout);

            BufferedInputStream response = new BufferedInputStream(con.getInputStream());

            BufferedReader br = new BufferedReader(new InputStreamReader(response));

            String strLine;
            while ((strLine = br.readLine()) != null) {
                input.append(strLine);
            }

            // Close the stream
            br.close();

            if (callback != null) {
                callback.onResponse(input.toString(), con.getResponseCode());
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        } finally {
            // Disconnects whether or not the read succeeded.
            if (con != null) {
                con.disconnect();
            }
        }
        return input.toString();
    }

    /**
     * Joins the pairs as URL-encoded name=value parts separated by "&". Any pair whose name or
     * value is null or empty is skipped. For example, (a,"x y") and (b,"") give "a=x+y".
     */
    private String buildQuery(NameValuePair... pairs) throws UnsupportedEncodingException {
        String query = "";
        boolean isFirst = true;
        for (NameValuePair pair : pairs) {
            if (pair.name != null && pair.value != null
                    && !pair.name.isEmpty() && !pair.value.isEmpty()) {
                // isFirst keeps an "&" from coming before the first kept pair, even when earlier
                // pairs were skipped.
                if (isFirst) {
                    isFirst = false;
                } else {
                    query += "&";
                }
                query += URLEncoder.encode(pair.name, "UTF-8") + "=" +
                        URLEncoder.encode(pair.value, "UTF-8");
            }
        }
        return query;
    }

    /**
     * A blocking POST with no callback. It returns the sendPost result.
     */
    public String post(Context context, String url, NameValuePair... pairs) {
        return sendPost(context, url, null, pairs);
    }

    public String postPair(Context context, String url, String name, String value) {
        return post(context, url, new NameValuePair(name, value));
    }

    public String fetch(String url) {
        return executeGet(url, null);
    }

    /**
     * Starts the POST on a new thread and returns that thread so the caller can join or interrupt
     * it. Callbacks run on that thread, not the caller's.
     */
    public Thread postAsync(Context context, String url, ResponseCallback callback,
                            NameValuePair... pairs) {
        Thread t = new Thread(new PostTask(this, context, url, callback, pairs));
        t.start();
        return t;
    }

    /**
     * Works like postAsync for a single pair, but returns no thread handle.
     */
    public void postPairAsync(Context context, String url, ResponseCallback callback,
                              String name, String value) {
        new Thread(new PostPairTask(this, context, url, callback, name, value)).start();
    }

    /**
     * Callbacks run on the new background thread.
     */
    public void fetchAsync(String url, ResponseCallback callback) {
        new Thread(new FetchTask(this, url, callback)).start();
    }

} // class HttpRequester
