/*
 * Turns encoded data into assets the ads use, and builds one inline page. The three static methods
 * share no state and can be called in any order. decodeBase64Bitmap and saveNotificationSound both
 * decode with Base64.DEFAULT: the first into an in-memory Bitmap, the second into a file returned
 * as a file Uri. buildLoaderHtml only joins CSS and markup around the height it is given.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The SDK's built-in assets: images kept as base64 PNG, the notification sound the server sends
 * as base64 data, and the page a web view shows while its ad loads.
 */
class AdAssets {

    /**
     * Broken image data gives null, as the device's decoder does.
     */
    static Bitmap decodeBase64Bitmap(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Saves the sound into the data dir and returns its Uri. Empty or broken data gives the
     * device's default notification sound.
     */
    static Uri saveNotificationSound(Context context, String soundData) {
        if (soundData != null && !soundData.isEmpty()) {
            try {
                // The file name is fixed, so each saved sound overwrites the previous one in the
                // directory that AdUtils.getDataDir returns.
                File soundFile = new File(AdUtils.getDataDir(context, null), "notification_sound");
                FileOutputStream output = new FileOutputStream(soundFile);
                output.write(Base64.decode(soundData, Base64.DEFAULT));
                output.close();
                return Uri.fromFile(soundFile);
            } catch (Exception e) {
                // 6 is android.util.Log.ERROR. Any exception from the decode or the write ends
                // here and falls through to the default sound.
                AdUtils.log(6, "Notification sound cannot be saved: " + e.getMessage());
            }
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * A transparent page with a loading ring centred in a block of the given CSS height, such as
     * "62px;". The ring turns only when animated.
     */
    static String buildLoaderHtml(boolean animated, String height) {
        // height is pasted straight in front of display:flex, so it has to bring its own closing
        // semicolon, or the two CSS declarations run together.
        return "<html><head><style>body{margin:0;background-color:transparent}"
                + "div.box{height:" + height + "display:flex;align-items:center;justify-content:center}"
                + "div.ring{width:24px;height:24px;border:3px solid #c4c4c4;border-top-color:#27a2ff;border-radius:50%;"
                + (animated ? "animation:turn 1s linear infinite" : "") + "}"
                + "@keyframes turn{to{transform:rotate(360deg)}}</style></head>"
                + "<body><div class='box'><div class='ring'></div></div></body></html>";
    }
}
