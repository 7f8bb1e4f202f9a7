/*
 * Static helpers for an ad SDK: reading colors and sizes from views and the screen, decoding
 * bitmaps, building and tearing down WebViews, filling the banner HTML template, collecting device
 * parameters for server requests, and animating views. A second group tracks installed packages by
 * keeping a JSON snapshot in AdPreferences, diffing it against the current list in
 * getNewlyInstalledPackages, and registering each new id in reportNewPackages before re-saving the
 * snapshot. Tracking runs as a JobScheduler job on API 26 and above, or as a started service below
 * that, and startTracking, onPackageUpdated and isAdExpired share the start time and kill flag
 * held in AdPreferences. The shared static refreshTimer and the JOB_ID constant tie together the
 * methods that start, check and cancel the timer and the job.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

class AdUtils {

    static final String SERVER_URL = "https://adserver.example";

    /**
     * Shared by isJobScheduled, scheduleTrackingJob and cancelTrackingJob, so all three act on the
     * same job; JobScheduler replaces a pending job with the same id, and changing the value would
     * leave a job scheduled under the old id unseen by these methods.
     */
    private static final int JOB_ID = 7245;

    /**
     * Single shared timer: startRefreshTimer cancels whatever is here before storing a new one,
     * and cancelRefreshTimer cancels it and sets it back to null.
     */
    static Timer refreshTimer;

    /**
     * Weighted sum of the channels with weights that add up to 1000, divided by 255 * 1000, so the
     * result runs from 0 to 1. For example, white gives 255 * 1000 / 255000 = 1.0, black gives 0,
     * and pure red gives 255 * 299 / 255000 = 0.299. The largest product, 255000, fits easily in
     * an int before the float division.
     */
    static float colorLuminance(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 255000f;
    }

    /**
     * Maps screen density to an icon edge in pixels: below 1.5 gives 24, exactly 1.5 gives 36,
     * above 1.5 up to 2 gives 48, above 2 up to 3 gives 72, and anything above 3 gives 96. For
     * example, a density of 2.625 falls in the third range and yields 72.
     */
    static int getAdSizeForDensity(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (density < 1.5F) ? 24 : ((density == 1.5F) ? 36 : (density > 1.5F && density <= 2F ? 48 : (density > 2F && density <= 3F ? 72 : 96)));
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 5 dp at density 1.5 is 7.5 + 0.5 = 8.0,
     * giving 8. dipToPixels truncates instead and gives 7 for the same input, so the two helpers
     * can differ by one pixel.
     */
    static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Needs API 24 because getColors and getColor on GradientDrawable exist from that level;
     * getBackgroundColor checks the level before calling in. The result is 0 when the shape has
     * neither gradient colors nor a solid color.
     */
    @TargetApi(24)
    static int getLastGradientColor(GradientDrawable backgroundDrawable) {
        int[] colors = backgroundDrawable.getColors();
        // The last color is the one at the gradient's end; a solid shape has no gradient colors.
        if (colors == null) return backgroundDrawable.getColor() == null ? 0 : backgroundDrawable.getColor().getDefaultColor();
        // For a two-color gradient such as the one addPoweredByBanner builds, this is index 1, the
        // bottom color of a top-to-bottom gradient.
        return colors[colors.length - 1];
    }

    /**
     * Finds the nearest drawn background up the view tree and reduces it to one color. Unsupported
     * drawable types, and gradients below API 24, fall through and return 0, which is the same
     * value as no background at all, so callers cannot tell the two apart.
     */
    static int getBackgroundColor(ViewGroup container) {
        int color = 0;
        Drawable backgroundPaint = AdUtils.findBackground(container);
        if (backgroundPaint == null) {
            color = 0;
        } else if (backgroundPaint instanceof ColorDrawable) {
            color = ((ColorDrawable) backgroundPaint).getColor();
        } else if (Build.VERSION.SDK_INT >= 24 && backgroundPaint instanceof GradientDrawable) {
            color = AdUtils.getLastGradientColor((GradientDrawable) backgroundPaint);
        } else if (backgroundPaint instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) backgroundPaint).getBitmap();
            // Samples the bottom-right pixel; getPixel needs coordinates inside the bitmap, so the
            // bitmap must be at least 1x1.
            color = bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        }
        return color;
    }

    /**
     * Unwraps a chain of ContextWrapper objects through getBaseContext until an Activity turns up.
     * The Activity test sits inside the wrapper test because every Activity is itself a
     * ContextWrapper. A context that is not a wrapper ends the chain with null, so an application
     * context whose base is not an Activity also yields null.
     */
    public static Activity getActivity(Context context) {

        if (context == null) {
            return null;
        }
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return AdUtils.getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Decodes in two passes: the first reads only the image size, the second decodes with a
     * power-of-two sample size. The loop halves while both halves stay at or above dstSize, so
     * neither side drops below dstSize. Example: a 1000x800 image with dstSize 200 goes to 500x400
     * (scale 2), then 250x200 (scale 4); 125 is below 200, so decoding uses scale 4 and gives
     * about 250x200. dstSize must be positive for the loop to end, and a missing file returns
     * null.
     */
    static Bitmap decodeSampledBitmap(File src, int dstSize) {
        int scale = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(src), null, options);

            // If the file cannot be decoded, the bounds pass leaves these at -1, the loop does not
            // run, and the second decode returns null.
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            while (imageWidth / 2 >= dstSize && imageHeight / 2 >= dstSize) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(src), null, options2);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Climbs from the container through each parent ViewGroup until one has a background. At the
     * top of the hierarchy the parent is no longer a ViewGroup, so the loop stops there and
     * returns null if nothing on the way had a background. The container itself must be non-null.
     */
    static Drawable findBackground(ViewGroup container) {
        ViewParent viewParent;
        Drawable backgroundPaint;
        ViewGroup viewGroup = container;
        while ((backgroundPaint = viewGroup.getBackground()) == null && (viewParent = viewGroup.getParent()) != null && viewParent instanceof ViewGroup) {
            viewGroup = (ViewGroup) viewParent;
        }
        return backgroundPaint;
    }

    /**
     * Needs API 23 for Icon.createWithBitmap. Decodes the resource, then scales it to a square
     * whose side comes from getAdSizeForDensity, such as 72x72 at density 3.0, with filtering off.
     * resId must name a bitmap image, because decodeResource returns null for anything else and
     * the scaling call needs a bitmap.
     */
    @TargetApi(23)
    static Icon createIconFromResource(Context context, int resId) {
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        int iconSize = AdUtils.getAdSizeForDensity(context);
        int adaptiveIconSize = iconSize;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, adaptiveIconSize, false);
        return Icon.createWithBitmap(scaledBitmap);
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. Going through the
        // application context means the manager is not tied to a short-lived context, and the call
        // returns null when no network is active.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        return connectivityManager.getActiveNetworkInfo();
    }

    static WebView createWebView(Context context, String endpoint) {
        return AdUtils.createWebViewOfClass(context, endpoint, WebView.class);
    }

    /**
     * Builds a WebView of any subclass that has a public (Context) constructor, found by
     * reflection. If construction fails for any reason, it logs an error and returns null.
     * Otherwise the view is set up without scrollbars, loads the loader HTML from AdAssets, fills
     * its parent, and starts fully transparent. It stays invisible until something raises its
     * alpha, for example fadeView with visible set to true.
     */
    static WebView createWebViewOfClass(Context context, String url, Class loadPageClass) {
        WebView webView;
        Object instance = null;
        try {
            // The cast is inside the try, so a class that is not a WebView fails with
            // ClassCastException and is handled by the same catch that returns null.
            instance = (WebView) loadPageClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception exception) {
            AdUtils.log(Log.ERROR, "Failed to create an instance of preloader from " + loadPageClass.getName() + " class");
            exception.printStackTrace();
        }
        if (instance == null) {
            webView = null;
        } else {
            webView = (WebView) instance;
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setOnTouchListener(new LoaderMoveTouchListener());
            webView.loadData(AdAssets.buildLoaderHtml(true, url), "text/html", "utf-8");
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            webView.setLayoutParams(layoutParams);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setAlpha(0f);
        }
        return webView;
    }

    /**
     * Adds two views to appContainer, both aligned bottom-right: an icon ImageView and a 125x20 dp
     * label panel with a gradient background and white text. The alignment rules only take effect
     * when appContainer is a RelativeLayout. The panel is made invisible straight away, and
     * clicking the icon passes the panel and its offset to SlideOutClickListener. The icon view is
     * returned.
     */
    static ImageView addPoweredByBanner(Context context, ViewGroup appContainer, boolean alignLeft, boolean invert, int iconWidthDip, int iconHeightDip, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int slideOutOffsetX, int slideOutOffsetY) {

        RelativeLayout.LayoutParams bannerLayoutParams;
        RelativeLayout.LayoutParams shadowLayoutParams;
        bannerLayoutParams = new RelativeLayout.LayoutParams(AdUtils.dipToPixels(context, 125), AdUtils.dipToPixels(context, 20));
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // When aligned right, the offset is the panel width minus one pixel; at density 2 the
        // width is 250 px, so this is 249.
        int alignRulePx = alignLeft ? 0 : bannerLayoutParams.width - 1;
        // The horizontal margins are equal and opposite, as are the vertical ones, so the panel
        // moves without changing size. With ALIGN_PARENT_RIGHT and a fixed width, the right margin
        // decides where it sits. Example: right-aligned, 250 px wide, slideOutOffsetX 0: the right
        // margin is -249, which pushes the panel 249 px past the parent's right edge and leaves 1
        // px inside. When left-aligned with zero offsets, all four margins are 0.
        bannerLayoutParams.setMargins(alignRulePx - slideOutOffsetX, slideOutOffsetY * -1, (alignRulePx - slideOutOffsetX) * -1, slideOutOffsetY);
        // Rounder corners, 10 dp, when left-aligned; 3 dp otherwise.
        int corderRadiusSize = AdUtils.dipToPixels(context, alignLeft ? 10 : 3);
        // Two opaque ARGB colors (alpha 0xFF), the lighter one drawn at the top of the gradient.
        int[] backTopGrad = {0xFF757775, 0xFF151515};
        GradientDrawable backTopDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backTopGrad);
        backTopDrawable.setCornerRadius(corderRadiusSize);

        RelativeLayout adShadow = new RelativeLayout(context);
        // View.setBackground exists from API 16; older levels fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            adShadow.setBackground(backTopDrawable);
        } else {
            adShadow.setBackgroundDrawable(backTopDrawable);
        }
        // The 1 px padding leaves a thin rim of the gradient showing around the text view.
        adShadow.setPadding(1, 1, 1, 1);
        shadowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shadowLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView bannerText = new TextView(context);
        bannerText.setGravity(Gravity.CENTER);
        bannerText.setTextColor(Color.WHITE);
        bannerText.setText("Ads by AdJalreno Network");
        // A plain setTextSize value is read as sp, so the label follows the user's font scale.
        bannerText.setTextSize(10);
        adShadow.addView(bannerText, shadowLayoutParams);

        RelativeLayout.LayoutParams iconLayoutParams;
        ImageView adBanner;
        iconLayoutParams = new RelativeLayout.LayoutParams(AdUtils.dipToPixels(context, iconWidthDip), AdUtils.dipToPixels(context, iconHeightDip));
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adBanner = new ImageView(context);
        adBanner.setBackgroundColor(Color.TRANSPARENT);
        adBanner.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        String base64 = "iVBORw0KGgoAAAANSUhEUgAAAKwAAAAtCAQAAACZ1EguAAAXk0lEQVRo3u2aeVzO2dvHP2VJKYpMohqSUgmVkGQbsmZNkT1kpOx71kgqIcbMqCxZG6OxZUkZ2bOVaMUUYtqJ9rrv+/P8cX/vuzvLmN/zen7P83vN43u9Xl66r++5vue8zznXuc51Doiv8u8QEDV/KSJIQLABTavHFi/L3ZYd8nxvVsiL7TnLy0axLUFIIPqCjf9/8gWwAlSTCs/skw8yz0hCuJmruIgLuYTe3CqKSHsQVjmcDQhC/Lc+KFKQ/9mm/Lvs/hvAikHQsnj748zf6MOJtKMxdanFJtSkNvVowm4cwSU1F06W9yFqwC82SlxnslSj+n+oGdUfTMPq/1ywIhBs+y7g8Z/hdKcNm33SkSizKXVpwQXFySuq6pV/gJYN2JZGNKQhDdmeelQi1mOKIO4QQ/KXsCSgtry8EXUJkdAdVKUh29FQ+FedSjFyu6448Tdnz/8BWBEIyZinycfoTjMqf8FPq1GNdowNzVHPA0GIUA0R2Crn1I3MuOdXM69l3si69cInI3FpIhQf/iVYMSoHJz6+8SIu61rm9ay456HpmRtZ7w0ISfPME9cy455fzbyeeee5X2bAqTztpgp293xx3fg/AisB1cp842s2sKsC1IaS+gRBDYlzjSsH04YtanUE9Xk6/IlqMh6gEiJQvTB6GwfQkt3YnT1pR9C9INS0tvkxX2g+8STCnb1pxe7swR7U5re8cqBCpQIcFsxBtGQ32tGG4NCyTX2gJLO78G/7+/9lsGJQt/CXU5yuAK41J5QNqtEkCJoyJOP7CPdj3pfXZXhW9BLeaEDwW8ZtiYQb3oLK1cd+puUHI3sAA5fL2u/zBawiUPdCpnkdtwNq8txhqr31caOKgsY7q+N0NJDa9f1P9bFi8NvXseEczHpCtdvRufREdkzJKDYkCNpwQUzD/jDQ6mQ52H3BjhPriiwIgkoEh0qixx4DwaDdH2EF2/CHiNaNAcAU/OJ45eiNH3j2BgTV+OTU+9u2Cr+acWmC0kjpiN30H4L1I7ASUDf79xDaC5VuTBd6Zvxw/v7LDdQSRo0dl0Sq6gsDT9lId7nTwfNj5c1cfS9LPWF2r8944+UPbA0BYPMXvSBxc8enbTSiVZ2/R9LtKEwBTcT8x2D9AKwYbJx7MoS95GNhRdno2PEbb1w7Sh2C5jUqBB244KBK61pfqQ533Sg/txppGQtem7/dzTVqaNrAvIGFDvkyGZQ/pNCuyDpWwwZojDdfBCvB746u54e/HFA0sKDWikP+wALrgi7Phz8bnDuwwCF/SMGg4pHZ+t7QMkHeF2dBDaqFgO+vA73qf7mDPvbqCmBFIN5tOcT+AtZe9M03P2zjmrgvjuYEB9fML1cnOJpzdiu1UFzdNeGhfH3xWCFI9U8t7Z5vGbkoJCAsYK9/rezfun+75xx9U6CH9EVVtmYr6grSijpUlkbDlDZN9XmfI6v3BIUF7PcP99/nH+a/13+vf5j/Xr/Da46s3ucXFhAW8FtA8IY2y2EP/AmCzevYa0VVafhHZepSj3psTmUiFnHCNoJK1GVreQmp6FGLyjW4B7G0E7QVbOpSl62pI3jJ+mzF1mxNdSoJNdamHvVkejlYQjT6nGSsEAf05uZXWrvb2z9d9bimH8GWPFewokyb4AS6bUFTfPBswA0/E4KgE1OyryZcehideCnhUmKtxD08nBR86a5ZI7iBYI9n1+9k3EqLT41PjU+9kxqfHpNy5TRHEDl4BjEqhybfuvkwOjE6MSbxQmLEw6jE36V2Ei4lXkyKTrqUGJN4/eHOxHmnl5irIxLsWHwg6dHt9HjB4t20uPST1wunEhKlnB/vpN7PuJ2xJPH2nBsANKQdq517/E7a7XTp+1J5kHYrY1lCwrStmAiC3YqOPHxcazM+9W5qQsbG5L0BFSjXeXH2bnpCxvmMFfHpfX/CY0jmP0i6n/EgY+PjSP/sWrASUDcx2YtaBEFL+uc03aXbOcv1Zcl4gg25Iv9o/KJybYLTqiashmpdrC0RjD+b/BanT7AJh3AgB3EIB9eRMdSnBu+vM0AA2LTo7nL2Y3f2Yi/2oj3t2Z1t6SB6OfcCVoBIPenOQfyOQzmEpmzJFuzFIXVsDuNwgn3FQf2ngdavnwdwJHvSTm6xDxvQjI/60voUh7MP9Qluj7TXBAZJwQbv4hB2k5foxV50oB7B7Ud01faAw9ILfDmctgpvfEcrgqOSQ5tnTg3jUPZmfYLbVjVVetnsxXNn9mdngp6pXoYCWBGIt+u2U7q+t+Dmd233qXRJ7VP8eh5BcLJo7im/iCUSNYKzS0YtkAU3wFJcQAYqQVDr6c0JX0z6rH1g2Soehf42n9Fb8lifKWDLcy+MFX5dUDy35tPvexTazAjVufzA4DP2fjyS5N9SbnvTaVgB60GUjZ762Rp4Raob5Bjvqfzmk3oVzr89u9eJg7KAz4nDAlXrVzg4ymN6v8TmQwWwEtDocvYYSrcAcyXDz6NPrJn4oQ81CPal16OucyJC3ahEcF7RwJlQlmI1VPhiWXAYe3wR7My3E+3jlEOi2uWblJlXdam0rurErrSmGTtUmldaVndhf59h4MAdbKkQZq17EnFs5puPrWlwbpbW2OPG8x+1KTaqsKrsTEt2pRmNq80rzCttqjpXzzm3apdZdqfyLlXdq1yqe+9De+nO7NfN7d/olxpWGVUbVdVK+6qOonGi9qEWTZMHdS9s+a51paFc366qjciYXenIrudGdtmx2SjPqMq4xqjaMVvJczRy7Tplty81qjYXOXB0LPoQkO7A367xpRFB0JqLn2D6TiOe+4n6BA24oaCh3wjzO0cdCCpzyStbF9l4PSo4EqLa7QxHCx3zVzKKs9wXorz36/OpWY9eJr88krLs0oyoiedWxVxLT3mZ8frkH919Fzcs855JTXmZzpxxRav3Kae1ObJ4WSZWnPJ7m67ptuJ9fyY8fX7xD5/rXmcnnvc8eyHh8cuUF6nZWx+P2nV2Y1XU0ycZryOfjT6jPBmNgXQQr9q92vD49u3Ht5PiH0rl9sM7SamPztwbHImJ49UlXasCn165nXT7kaBNuvrgUmzg0bGne0VhySITOr8/+uBBfErco+DLgesLHDm+IjDtalLK9UT3i42XQZ+Q1lDvStoYNiCoRM+qzrumWknCItmZYD16lVqGK5nf0k6O705Qg8ufdhouxdqkdgW3uVXkziayySSeIHHkCDpyHId+ANaa3wcuQc2ccFGwZGdNP5FNwdypMIVhyLJTVWGijSIjyfTQp1oJZ3vLNyigEyfvh24XnHf0zVSvA3YU++1c1iHv0s/cJZ4r0q/x2KVugXZBk64UhYqDRT1Fps/u7Yh5/xODa5xFJlVLljXSBoBHICp7Rr8+WBZStq9EJvtLfin1KrV7M2tWA5Xfm2XGHX2/v3Rv6b5SqW5v6e73vlmhBxfZon3n5m8WXS0+UhJasq90X8mR0vNVp3mo5sj7iJLAUutir22mraAsgC2dvoUdhNExPWHguGz/q+xHEJxR4Rs7c+mtyfz5cokVwZZc8ciknxSsBwgxJKDmHzd9+K28uRvfbY0eFz453PXAlNBjV+vuwDTp+csp3bTokTRkC4IT365yBULA9TNpSjWC88+lOf6SZaJQxvOd7UqoA6dRFDagzqyY8dZyVtTQM2IbtiKoz59+gMYKcKU3O7M5QfenxTc82IEtCfaW7Fyq1BgwQSWInG1z2ZWG7CAXM5oT7E1/dxWIm/m9a0ZjmijoLahHE17eugvP8erGCHagETuwA01pTEO2pREtWJ+qDPuxTXNAAJu6fxKbEgSdK6ftuLDhUc04guB31bH5l1IfPXsgDhNyB0ZceVuvuxRsmuBGioPC2E3uD1U5N6+TJ9rCAG3RIrifd27d6Tv7Vtqko9kGwjZ4ZW4zD4B4E2MrZMq8rpzc6i/Slb/fkstT1ccC7mC9uzH2CmCbc1py7/7Jy5YKmQNnTgxDi0K8i5XV5uDT86+6C/+fUz58E5oDi0Cwwc0bXT7pqhZU2K9Bw1xcOfixTolgN16zFRkef9v6M65uGL0Oo4MMrN7pR/ZUJtiYXinHdz/O96QqQRWJa/Vm0UZOZXe2FhrUhSsva3cCAGsQEhDicRckYwR0XTiuSo2LMzs7yrxwIS6crwt25h8Fv3iLpSuuEd3uwT4QdPpFJG1oWwb+evS3WVSXv9+XXlGwAl6B1mHvjRQs9eSYk25WKccHSY8w6P624ZJ6YPtfS4wE8DfStr8zETbCXi9UpwBtpFsJi73v2gpWuohmlw4oHVQ2qGxYxZDq0amYASShqvn8Y31z+5X0fde/eHyplkT2TT0Grr8325fS+mtzbrVL1feVxiKZflblAH/oCGCrHLZUtpc2VHIhMelFbfJDjZofLEg9ufS0hjEAXJCC7ZD4cp4w2jV48q17SWOuvKPXR4p1N4hkn8Z1LIwr/jPbRRhjEyWeIR7tOS6zaAalbzmUh+06fL+vQldMrxkZhJYtQNBjERVDoPFi+81BXX9/3I4gaMjNSS37hINe3kJebnBp0uMFQhfacsNlA8slqAJBSGYtlufuAop+2j9ppecKL+9Vq0dswjJ0PKVEg2rj5L6nl4UG7A78YVNexO4KWUd/w9CQi8dcqUoQHC3ec6V7wIVf14qbCLmVpS/0p6KeALZgtpfwGafSJ0XB0hNCKiksH4qpvwWHVfQBHekZg+qri1uEaKIR576LiB1VZMGlxxt2AWRb15oR3etYsK08WW4n69+qRzfexibQQ/h+G86+77clvKC9QqZ38Z/tZqPBHBBPDw0TGiQ4lYK2k4/32JWnKoz+yOc3Q+n3+rmrUPNtf5xLHSPk5AZLYlNu/Uxf+mf7JH3/5LwzGwlWgot/PX9me2zQ1Z0HAteNM9VYAHrczr6ed/lZzJ2Y6xduXr6ekhYi1hPeNuL5w0ce95S5l5LWa7W1b61bItTfkouvobc0iQ8i1WcsmxJU4pyKIIl0senHTSUexR7vPN57lMwuWVbiXNGASgRHcO5PSt8Aa6WL3qZwecpmrnh8lM/WMZXDq2f44lsAcJAqDOa8UnQGRhIntha6zpzruJr2QiMbc+k7+6DwbdsVMsEduTQe3wG/gDqX0xUXQgPOT1K2v2+wOEf6dxOO53b6cSalEPqIT8bueylD8C29uIPrOJnggvKE7O7ycH8gtzCYu7iaWvwpYjv+UC5ImsjutOEAjqYTXTiSHeXz1jXnVETo+/bCQrzkDzjuASMGCs7IiVP2wlAO9l7wd1Kfyu40JQgaMzDbMbyrd+/lvVf1Wt1x6Sq/8BcdqUTQhTMCoQk8ASEefUnsLCCbSre7utMj1thxdnovN2gCgLHAYF/056LahsJ4ki5S3hU9T/UddeuE4jZjLGccgjGQD45YQrU6c2fOaRjfQfwhWSJchWpCA8HBnPdg5/GV1RryRbURG7MhwW/5ImFlaSOFnZQaValOsAE3RHc2yLbbU6PymfqO5LLze85MFL5iS49YmD43iH2uJVv63vdYDnU52Fs/9qAKwfpCvzThhrL+R+GApmiMpmiCehFdf82UjpYpNZPXobEzCJokZS0SwnhHrn6CFTMNTx2w5epDGg6opwg2adVfbxrq0YiOXJzf8xzGbTdYnaZ4ajCrrMsqaOiASF5Zt9QEDghEMx+w3aq7nRRchBq7cmblpKQOyzz3N/zoW3oMSFpz7dP16MuhZ1q3vTlV85Padpwqcro/wMv9Sm18bbNLVbWoh6Xc9oL0pmNl53kgbu60omIVPCXTr2AiGstW9mDQdut7fenKWzpyEeqfBFVfXQwUvGtP+r1qEQSjFKMlWZOfTfKEubRcXyFueKm/fNfk+07pzinOyR+KS/L4lHGPJt4YEqG+Fv20cBs3nBYeH//YKd0l2TV1RJr5SfTXx1kQz4x8tky/6ZQ+LsU52TV1VJrVJYxtjnO4D5+WSzdPujbhsUuKS4pzyoTE8TGWP2OqbovjZlsDpsVLSzgnOydPSHFJHXKvhb/duM2bPK46pY9Lra3HhBTntL73scxM6Vmz7RvcrtfVjk8ZmzI+vuchzLD+JrLPxpCJCS5PxqR3uwJXa5TVC1k6+5Jz2sSno7PMj6CrAtg7vpYKa/9QeidrLEErGdaTIMpdFwjr8bw35rO0UQXJxkO0E9yGf2HHMPRYiuwZAwvXbNUdJEsqWgsmn+MXo6PLDuwIDzwY8CkJ9ffb4LNwz/ib/cptaUub627hW/YHHQw4FBC6dePaIy7iXrRjL9q8GnLce19QeMDBgEMBe7f6+oRMed+bduz5R9foQZGeRzcdDDgYEB74g9/G1VtmRw7PtqPl62ERa6QlDgYcDDgUEB7ov8V3/sN+hd+dXlH7u1R3YGuA39Y5TwfQ6s2AyBX7ghRreyhgf4Cf7/qFx0a/tqNVssuhTQe27QvavHHP9MK+tCnvdXbh8W0HfYfOxyBoKYDN8KrNNRnT50+jbbCQYf0NBJG1agq1CDbkwpxvnBaBg+NEzgRBHfqV9DuOIU1QoeJ3YMavk0fBTFZ2CAgxxJDg1ubjr2LyzuZGfUpyzuVeyruaH194p/hq+cnyU+/OFUTlRuVINZfzb7+7XB5ZcaLit9KoN1F5UTkyTUzereK48hMVpyqulF4tvJRzLkeqO597Oe9Gwd03N0rOlJwpkpfIjcqNyonKuZh3vTCuOOrNWcXfBV103o03V8t+KzvzJupjbW503rX8O2+ulpx+f7ZQ+v6lvFvFV8ojy88UX84PyxvyIsR9oMLRPojiwQ7CVRJ1+r4fdAT9pT4SCBIm86OdjmxMUJPuz2zsE/WL0hZRg6Aq11SPPQ8XqIXhVY8xQWucmlvXJsFXyq5XIDXQml3YkZ0+IxbsSDN2oAlN2IHmdTRmNBHEjBZ1NOZCCROa0lxBZ0Fzmn6ihFQ6sgNNP/G7TGfyF1pToX4WdWpgRiuCmozY0k6jDli2mpciDYhU6Vs0zEOWxtaG9E4W61850YcqBHU46c6mfkX7f6YhQSUulMy8hllo3gAv6m+z8e5p2wG6tSf8e+RJ9KpRHf/x1wtdJdN/hlFdsDgeKlN/Jwlf9Z2gnCfFCmqfuG3NegRbck30veDfhdh1OhclqCyGPnATZY28mzpqoDkayky3Fg73RBCB7ea+/KeDnV/SY63MwwpgJcgbbiUPfYKT4gxHQANtcRYSaVLQOPSZNJ9vILmW9LBwuhDTrU1vuh7t1RGFXOWTynZAA5kLAYD5wk0uMSpRrhwS+c/GasDFGTrjUdfHilHZaLc8iO/AyzuPI0p+pEvU9PF7L81G9ai4+34j1Qj25eYXLYNgYYEnSNXYqO6o9OHx4l6F71Yiy279uXl/fl/kkf/PE898r8KpudbHlLp9AJZ4iyeDHWrk91lESd+/kJ/SE8UTFlOHIDikylvSimAX+ue2+hFdJ0FS/6LNcrPDKkYfcsVg7MZO7MQP2AVPuKJ/G4tpZgs7enX0/KeJhafFPD0vOEL7I7DEC1zc1kp+R8qtLGNWIURCvvXVomnUIliP7diMoD43FOmFottO0GrnhjnTQ1vZNJCdgv3lUx8qaPiPFBU0qj1grQ23UIJbuKZ9KKap4Gfrc6okMVB2nvcwaBTVBeRgQ84r7nnAduCDzk/WT0uYu2tH587N0AhfH3wEdhuCEID9uGnyY3xrIWWhziE8mpgzj7qsn3DMQX67T5krS/ZE/7D597DVOcNKfXautm9pDK2/NV7//4E1wLdog7aYjYsd91+qvRBnTk8eTy05mpUmOzNXlbhVXsj1y5pZ2Z+j8/wDXAbDCi2+Yv0M2NpnKLYYHP5h/vv28mSbISfSk+0Ubsrq0YKOxT6nl65oOwHdPr5s9PX5BFhAByPUtkzcEe1V0l/hyoQ0XmhGU9pzStHqOM8dpnMwBO2h8hXh3wQrhdujjbvb2oOrExfkTa8YJx5FZ8nkGvfS+XkL02ZFD9ih8z0GwwRqX/H9i2ABQAmaOqY9+04Z7T1+u+sel7ARP/b277BMcyocYAEd1P+K7r8JVnZjG+rQgQHaoS1aozlUofQV2t8G+1X+HfJf3lBkXRW8Ha0AAAAASUVORK5CYII=";
        // The embedded base64 image data is decoded by AdAssets.decodeBase64Bitmap and wrapped
        // with the app resources, so it scales with screen density.
        Drawable iconDrawable = new BitmapDrawable(context.getResources(), AdAssets.decodeBase64Bitmap(base64));
        if (invert) {
            // Color matrix that maps each RGB channel to 255 minus its value and keeps alpha
            // unchanged. For example, a pixel of (200, 100, 0) becomes (55, 155, 255).
            float[] matrixArray = {-1.0f, 0, 0, 0, 255, 0, -1.0f, 0, 0, 255, 0, 0, -1.0f, 0, 255, 0, 0, 0, 1.0f, 0};
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixArray);
            iconDrawable.setColorFilter(filter);
        }
        adBanner.setImageDrawable(iconDrawable);

        // A 10 ms fade to alpha 0 with fillAfter keeps the panel invisible afterward, while it
        // stays VISIBLE for layout and remains in the hierarchy for the click listener to work
        // with.
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(10);
        alphaAnim.setFillAfter(true);
        adShadow.startAnimation(alphaAnim);

        // The listener receives the same offset used for the margins, so it can compute movement
        // relative to the panel's starting position.
        adBanner.setOnClickListener(new SlideOutClickListener(alignRulePx, adShadow));
        // The icon is added before the panel, and later children draw on top, so the panel
        // overlays the icon when both are shown.
        appContainer.addView(adBanner, iconLayoutParams);
        appContainer.addView(adShadow, bannerLayoutParams);

        return adBanner;
    }

    /**
     * Returns a fixed folder under the app cache directory, or a subfolder of it when subdir is
     * non-empty, creating it if it is missing. The subfolder branch uses mkdirs so that the parent
     * folder and any nested path segments in subdir are created too. The results of mkdir and
     * mkdirs are not checked, so the File is returned whether or not creation succeeded. Because
     * this sits in the cache directory, the system may clear it.
     */
    static File getDataDir(Context context, String subdir) {

        File adJalrenoDirectory = new File(context.getCacheDir(), "AdJalrenoData");
        File applicationDirectory;
        if ((subdir == null) || (subdir.isEmpty())) {
            applicationDirectory = adJalrenoDirectory;
            if (!applicationDirectory.exists()) {
                applicationDirectory.mkdir();
            }
        } else {
            applicationDirectory = new File(adJalrenoDirectory, subdir);
            if (!applicationDirectory.exists()) {
                applicationDirectory.mkdirs();
            }
        }

        return applicationDirectory;
    }

    /**
     * Formats as day/month/year hour:minute:00 in the default time zone. Seconds are always
     * written as 00, and day, month, hour and minute are zero-padded to two digits.
     */
    static String formatTimestamp(long timstampMillis) {

        Calendar date;
        String year;
        String month;
        String day;
        String hour;
        String minute;
        date = Calendar.getInstance();
        date.setTimeInMillis(timstampMillis);
        year = "" + date.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January, stored as 0, is written as 01.
        month = String.format("%02d", date.get(Calendar.MONTH) + 1);
        day = String.format("%02d", date.get(Calendar.DATE));
        hour = String.format("%02d", date.get(Calendar.HOUR_OF_DAY));
        minute = String.format("%02d", date.get(Calendar.MINUTE));
        return day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + "00";
    }

    /**
     * Every pair starts with '&', so the result is appended after an existing query parameter.
     * Keys match addDeviceParams, but debug here comes from AdJalrenoSDK.isDebug() and there from
     * AdPreferences.
     */
    static String buildQueryParams(Context context) {
        StringBuilder append = new StringBuilder("");
        append.append("&lang=").append(Locale.getDefault().getLanguage());
        // Unlike the Build values below, the language and boolean values are appended without URI
        // encoding.
        append.append("&debug=").append(AdJalrenoSDK.isDebug());
        append.append("&brand=").append(android.net.Uri.encode(Build.BRAND));
        append.append("&hardware=").append(android.net.Uri.encode(Build.HARDWARE));
        append.append("&model=").append(android.net.Uri.encode(Build.MODEL));
        append.append("&android_sdk=").append(Build.VERSION.SDK_INT);
        // Fixed SDK version string; addDeviceParams sends the same value under the same key.
        append.append("&adnolesh_sdk=").append("1.0");
        append.append("&landscape_orientation=").append(Utils.isLandscapeOrientation(context));
        append.append("&tablet=").append(Utils.isTablet(context));
        append.append("&wifi=").append(Utils.isWifiAvailable(context));
        append.append("&country_code=").append(AdPreferences.getCountryCode(context));
        append.append("&private_app=").append(AdPreferences.isPrivateApp(context));
        // The stored installed-app list is URI-encoded so that any separators inside it do not
        // break the query string.
        append.append("&installed_app_ids=").append(android.net.Uri.encode(AdPreferences.getInstalledAppIds(context)));
        return append.toString();
    }

    /**
     * Compares the stored package snapshot with the current package list. If no snapshot exists
     * yet, it saves one and returns null, so a first call never reports anything. Otherwise it
     * returns current ids minus stored ids, which may be an empty list; packages that were removed
     * do not appear. For example, stored [a, b] and current [a, b, c] give [c]. A parse error is
     * printed and returns null. The snapshot is not updated here; reportNewPackages does that.
     */
    static List getNewlyInstalledPackages(Context context) {
        List newlyInstalledPackageIds = null;
        String installedPackagesString = AdPreferences.getInstalledPackages(context);
        if (installedPackagesString.isEmpty() == true) {
            saveInstalledPackages(context);
        } else {
            try {
                JSONArray installedPackagesArray = new JSONArray(installedPackagesString);
                JSONArray currentPackagesArray = getInstalledPackagesJson(context);
                List installedPackageIds = AdUtils.jsonArrayToList(installedPackagesArray);
                List currentPackageIds = AdUtils.jsonArrayToList(currentPackagesArray);
                // removeAll drops every occurrence of each stored id, so duplicates in the current
                // list cannot survive as false positives.
                currentPackageIds.removeAll(installedPackageIds);
                newlyInstalledPackageIds = currentPackageIds;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return newlyInstalledPackageIds;
    }

    /**
     * A JSONException from any element propagates to getNewlyInstalledPackages, which catches it
     * and returns null.
     */
    private static List jsonArrayToList(JSONArray jsonArray) throws JSONException{
        //noinspection unchecked
        List idStringList = new ArrayList();
        for (int n = 0; n < jsonArray.length(); n++) {
            idStringList.add(jsonArray.getString(n));
        }

        return idStringList;
    }

    /**
     * A new map is built on each call with the single API-TOKEN entry, so a caller can add headers
     * without affecting anyone else.
     */
    static Map getRequestHeaders() {
        //noinspection unchecked
        Map requestHeaders = new HashMap();
        requestHeaders.put("API-TOKEN", AdConfig.apiToken);
        return requestHeaders;
    }

    /**
     * The unchecked cast expects Utils.getInstalledPackageList to return Strings; any other
     * element type would fail with ClassCastException while iterating.
     */
    static JSONArray getInstalledPackagesJson(Context context) {

        JSONArray appArray = new JSONArray();
        List packages = Utils.getInstalledPackageList(context, true);
        for(String currPackage : (List<String>)packages) {
            appArray.put(currPackage);
        }
        return appArray;
    }

    /**
     * Setting the field to null after cancelling lets callers test whether a timer is active, and
     * a later startRefreshTimer skips cancelling a dead timer.
     */
    static void cancelRefreshTimer() {
        AdUtils.cancelTimer(AdUtils.refreshTimer);
        AdUtils.refreshTimer = null;
    }

    /**
     * Error messages are logged every time; other levels are logged only in debug mode. Null or
     * empty messages are dropped, and Log.DEBUG or any unrecognised level goes to Log.d. For
     * example, log(Log.WARN, "x") with debug off prints nothing.
     */
    static void log(int importance, String message) {
        if ((AdJalrenoSDK.isDebug() == true) || (importance == Log.ERROR)) {
            if ((message != null) && (message.isEmpty() == false)) {
                switch (importance) {
                    case Log.ERROR:
                        Log.e("AdJalreno SDK", message);
                        break;
                    case Log.WARN:
                        Log.w("AdJalreno SDK", message);
                        break;
                    case Log.INFO:
                        Log.i("AdJalreno SDK", message);
                        break;
                    case Log.VERBOSE:
                        Log.v("AdJalreno SDK", message);
                        break;
                    default:
                        Log.d("AdJalreno SDK", message);
                        break;
                }
            }
        }
    }

    /**
     * Records the start time that isAdExpired measures its 75-minute window from, and clears the
     * kill flag that would otherwise make isAdExpired return true. On API 26 and above, when no
     * job with JOB_ID is pending, it saves the package snapshot first so later diffs start from
     * the list as it is now, then schedules the job; if a job is already pending, the snapshot is
     * left as it is. Below API 26 it starts the tracking service instead.
     */
    static void startTracking(Context context) {

        AdPreferences.saveServiceStartTime(context);
        AdPreferences.setKillService(context, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isJobScheduled(context) == false) {
                AdUtils.saveInstalledPackages(context);
                scheduleTrackingJob(context);
            }
        } else {
            AdUtils.setTrackingServiceRunning(context, true);
        }
    }

    static void registerPackageReceiver(Context context, BroadcastReceiver packageReceiver) {
        if (packageReceiver != null) {
            IntentFilter intentFilter;
            // Package broadcasts carry a package: URI as their data, and a filter that lists no
            // data scheme does not match intents that have data, so the addDataScheme call below
            // is required for the receiver to be called at all.
            intentFilter = new IntentFilter(android.content.Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(packageReceiver, intentFilter);
        }
    }

    /**
     * Enables JavaScript and DOM storage, which the script in loadBannerHtml needs for its fade
     * and text-fitting functions. The client and the chrome client share the same eventListener,
     * so page events and browser events reach a single callback. The touch listener here differs
     * from the LoaderMoveTouchListener that createWebViewOfClass installs.
     */
    static void setupWebView(Context context, WebView webView, boolean trackUrls, WebViewListener eventListener) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(new MoveTouchListener());
        AdWebViewClient webClient = new AdWebViewClient(trackUrls, context, eventListener, webView);
        webView.setWebViewClient(webClient);
        AdWebChromeClient chromeClient = new AdWebChromeClient(eventListener);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each call cancels the old timer and
     * creates a new one. The first run is immediate and then repeats every 60000 ms at a fixed
     * rate, so delayed runs are made up in quick succession. The task runs on the timer's own
     * background thread, not the UI thread.
     */
    static void startRefreshTimer(Context context, Runnable refreshCallback) {

        AdUtils.cancelTimer(AdUtils.refreshTimer);
        AdUtils.refreshTimer = new Timer();
        long initialDelayMillis = 0;
        long intervalMillis = 60 * 1000;
        AdUtils.refreshTimer.scheduleAtFixedRate(new ConnectionCheckTask(context, refreshCallback), initialDelayMillis, intervalMillis);
    }

    /**
     * Updates to the host app's own package are ignored. For any other package, it sets the kill
     * flag, so isAdExpired returns true until startTracking clears the flag, and then it stops
     * tracking: it cancels the job on API 26 and above, and stops the service below that.
     */
    static void onPackageUpdated(Context context, String packageName) {

        if (context.getPackageName().equals(packageName) == false) {
            AdPreferences.setKillService(context, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AdUtils.cancelTrackingJob(context);
            } else {
                AdUtils.setTrackingServiceRunning(context, false);
            }
        }
    }

    /**
     * Sends the same keys as buildQueryParams, but the values are raw, not URI-encoded, and
     * numbers and booleans are turned into strings with "" +. The debug flag here comes from
     * AdPreferences rather than from AdJalrenoSDK.isDebug().
     */
    static void addDeviceParams(Context context, ArrayList requestParameters) {
        requestParameters.add(new NameValuePair("lang", Locale.getDefault().getLanguage()));
        requestParameters.add(new NameValuePair("debug", "" + AdPreferences.isDebugMode(context)));
        requestParameters.add(new NameValuePair("brand", Build.BRAND));
        requestParameters.add(new NameValuePair("hardware", Build.HARDWARE));
        requestParameters.add(new NameValuePair("model", Build.MODEL));
        requestParameters.add(new NameValuePair("android_sdk", "" + Build.VERSION.SDK_INT));
        requestParameters.add(new NameValuePair("adnolesh_sdk", "1.0"));
        requestParameters.add(new NameValuePair("landscape_orientation", "" + Utils.isLandscapeOrientation(context)));
        requestParameters.add(new NameValuePair("tablet", "" + Utils.isTablet(context)));
        requestParameters.add(new NameValuePair("wifi", "" + Utils.isWifiAvailable(context)));
        requestParameters.add(new NameValuePair("country_code", AdPreferences.getCountryCode(context)));
        requestParameters.add(new NameValuePair("private_app", "" + AdPreferences.isPrivateApp(context)));
        requestParameters.add(new NameValuePair("installed_app_ids", AdPreferences.getInstalledAppIds(context)));
    }

    /**
     * Both branches use an intent naming the same service class, so stopService matches what
     * startService started. startTracking and onPackageUpdated call this only below API 26, where
     * starting a background service is allowed.
     */
    static void setTrackingServiceRunning(Context context, boolean runIt) {
        Intent trackingIntent = new Intent(context, AppDownloadTrackingService.class);
        if (runIt == true) {
            context.startService(trackingIntent);
        } else {
            context.stopService(trackingIntent);
        }
    }

    /**
     * Animates the height from the measured height down to 1 px, not 0, using ints and the default
     * decelerate interpolator. The view must already have been measured, because getMeasuredHeight
     * is 0 before the first layout and the animation would then run from 0 to 1.
     */
    static void collapseView(View view, int durationMils) {

        int fromValue = view.getMeasuredHeight();
        int toValue = 1;
        AdUtils.animateValue(true, fromValue, toValue, durationMils, null, null, new CollapseHeightSetter(view));
    }

    static void expandView(View view, int targetHeightPx, int durationMils) {
        int widthSpec;
        widthSpec = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightSpec;
        heightSpec = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.measure(widthSpec, heightSpec);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is set to 1 px before the view becomes visible, so it first appears as a
        // sliver rather than at its full size; the change takes effect at the layout that
        // setVisibility triggers.
        layoutParams.height = 1;

        view.setVisibility(View.VISIBLE);
        int fromValue = 1;
        int toValue = targetHeightPx;
        // Animates from 1 px up to the target height given in pixels; that target is not derived
        // from the measurement above.
        AdUtils.animateValue(true, fromValue, toValue, durationMils, null, null, new ViewHeightSetter(view));
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space. A null
     * view is ignored.
     */
    static void setVisible(View view, boolean isVisible) {
        if (view == null) return;
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * When fading in, the view is made VISIBLE first, because animating the alpha of a GONE view
     * shows nothing. When fading out, visibility is left to FadeAnimatorListener, which receives
     * the final alpha. Duration and delay are in milliseconds. setListener replaces any listener
     * already set on this view's animator.
     */
    static void fadeView(View view, boolean visible, int duration, int delay, Runnable onAnimationEnd) {
        if (view != null) {
            final float finalAlpha = visible ? 1f : 0f;
            if (visible) {
                view.setVisibility(View.VISIBLE);
            }

            view.animate().alpha(finalAlpha).setDuration(duration).setStartDelay(delay).setListener(new FadeAnimatorListener(view, finalAlpha, onAnimationEnd));
        }
    }

    /**
     * Assembles the banner page from a template: each section is inserted first, and then the
     * placeholders inside those sections are filled, so the three section replacements must run
     * before the others or those placeholders would not exist yet. Mode 0 is the normal banner,
     * mode 1 is service unavailable, mode 2 is no content, and any other value shows the
     * network-error text. messageMode picks the vertical offsets, and noAnimation skips the
     * fade-in.
     */
    static void loadBannerHtml(WebView webView, int mode, boolean messageMode, boolean noAnimation) {

        String html = "<html>__CSS__ __JS__ __BODY__</html>";
        html = html.replace("__CSS__", "<style type='text/css'>TD.rightcol,desc,h{text-align:center}body{background-color:transparent;margin:0 10px}TD.leftcol{width:70px;vertical-align:middle}TD.rightcol{vertical-align:top}h{font-style:normal;font-weight:700;letter-spacing:0.075em;font-size:12px}desc{font-style:italic;font-weight:400}table{border:2px solid __BORDER_COLOR__;width:100%;height:50px;border-spacing:5px 2px;padding:0;border-radius:10px}img{width:57px;height:57px}#content{opacity:0;display:block;border-radius:10px;background:#777;background:linear-gradient(to bottom, rgba(127,127,127,1) 0%,rgba(15,15,15,1) 100%);margin-top:__MARGIN_TOP__px}#logo{width:35px;height:10px;top:__LOGO_TOP_OFFSET__px;position:absolute;right:15px}h,desc{text-shadow:#000000 -1px -1px 1px,#000000 1px -1px 1px,#000000 -1px 1px 1px,#000000 1px 1px 1px;}</style>");
        // On load, the page fades in over 700 ms unless __NOANIM__ is true, in which case opacity
        // is set to 1 at once. fadeOut fades over 500 ms. Each 50 ms tick changes opacity by 50
        // divided by the duration, so 700 ms gives steps of about 0.071 over roughly 14 ticks.
        // fitText shrinks the font of each h and desc element, starting at 27 px, until the
        // content is no taller than 70 px.
        html = html.replace("__JS__", "<script type='text/JavaScript'>function fade(t,e,n){void 0===n&&(n=!1);var i=document.getElementById('content'),o='in'===t,a=o?0:1,l=50/e;o&&(i.style.display='block',i.style.opacity=n?1:a,fitText('desc',27,70),fitText('h',27,70));var d=n?null:window.setInterval(function(){a=o?a+l:a-l,i.style.opacity=a,a<=0&&(i.style.display='none'),(a<=0||a>=1)&&window.clearInterval(d)},50)}function getBannerHeight(){return document.getElementById('content').getBoundingClientRect().height}function fitText(t,e,n){var i=document.getElementsByTagName(t);for(l in i){var o=i[l];if(null!=o.parentElement){var a=e;o.style.fontSize=a+'px';for(var l=0;getBannerHeight()>n&&(a--,o.style.fontSize=a+'px',!(l>=e-1));)l++}}}function fadeOut(){fade('out',500,!1)}window.onload=function(){fade('in',700,__NOANIM__)};</script>");
        html = html.replace("__BODY__", "<body><div id='content'> <table> <tbody> <tr> <td class='leftcol' rowspan='2'> <img src='__ICON__'> </td><td class='rightcol'> <h style='color:__HEADER_COLOR__'>__HEADER_CONTENT__</h> </td></tr><tr> <td class='rightcol' style='padding-bottom:5px;'> <desc style='color:#fff'>__BODY_CONTENT__</desc> </td></tr></tbody></table><img src='data:image/png;base64,__LOGO__' id='logo' style='filter: invert(100%);'/></div></body>");

        String borderColor;
        // Mode 0 gets a grey border and a light-blue heading; every other mode uses one color for
        // both the border and the heading.
        switch (mode) {
            case 0:
                borderColor = "#555";
                html = html.replace("__BORDER_COLOR__", borderColor);
                html = html.replace("__HEADER_COLOR__", "#adf");
                break;
            default:
                borderColor = "#f4645f";
                html = html.replace("__BORDER_COLOR__", borderColor);
                html = html.replace("__HEADER_COLOR__", borderColor);
                break;
        }

        String headerContent = "";
        String bodyContent = "";
        // A Java switch matches cases by value, not by where they appear, so default applies only
        // to modes other than 0, 1 and 2, even though it is written before case 1. Every branch
        // ends in break.
        switch (mode) {

            case 2:
                headerContent = "NO CONTENT";
                bodyContent = "Today there are no offers for you.<br>Try again later to see other apps from AdJalreno Network";
                break;
            default:
                headerContent = "NETWORK ERROR";
                bodyContent = "Cannot connect to the server!<br>Enable WiFi or mobile network to see other apps from AdJalreno Network";
                break;
            case 1:
                headerContent = "SERVICE IS NOT AVAILABLE";
                bodyContent = "An error occurred while getting the requested content!<br>Try again later to see other apps from AdJalreno Network";
                break;
            case 0:
                headerContent = "AdJalreno Network";
                bodyContent = "Free cross promotion system for Android apps";
                break;
        }

        html = html.replace("__HEADER_CONTENT__", headerContent);
        html = html.replace("__BODY_CONTENT__", bodyContent);
        html = html.replace("__ICON__", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAQAAAD/5HvMAAAP70lEQVRo3rVaB1gUV9e+y+66LLCgLL0sSF1sIFaMMcSuvyXWT1ETW0z8bbH9RBMlibFEMYkxqMgnliAJ9hL9YkEUUUHsIGIBA7LUlbZ15k757gLLzmwDjf/M4/PI3Cnvnvuec95z7gUQvIPTBgqgCLpCbyiBATAIBqN/AdAPeqFrItgBctr/rjZvoK2e6FM8KCL81GMUqxQHlFeUt1QP1IWqJ6onivyG3Pqr1aml3+SNzvS5bw9tLLzh3QHSQYG+2EDNSvVx9UP1K0xBEBRFGw6KINTqennF45dHnyzN7vHMVWer/xdAaIqE0JPoo43VZmAlJE63eWg1NYUvU3ImZPkWCt4xIATGDvph07Qn8L9pin6jQ1Fb/NfZsZe9IP8dAUKMEaJJmo5dIRrptzzqawuOHhpw2PEdAIJ86KmdgP1J1NP/8HhZmDJnn+cf3H8ACE2UCHbDDxK19Ds5ahvOx/8kjevwloCQP3lgs+EDyx+gzPzP+qHBL6Wt6blE8BaAoC0Mwn60ZptGmmT8dY38t+q3+pMNl5XZmuewliItPKWGx/9YHrGA/2aAOCjs9YeXLYMpok/gRZB5ZZui+xnpd+Hrem3s//OIg4uvJDzPapQR5p5VwsP7F3WJ5rUfkA3sqJ1APLNgdDqb/Fk5+fnxFwTDCJDeXOUdC0KAB/AB/o5hnaPCJ0Wvnnc4+Um+yhRVnXbbD5MkgNM+QDZQjM0kXpk1N32T/Lah950BKcdP4Gr2yNelPvNBR71vAhtg6+gikUaNmRh3IPel2vhNT+Wfzh/l3B5AXOiGLSJfm4Ih6SxyeV33bO9dkQuvxJFGn6inFz1znQFE7HAKOKBDgMfQ6Flxl1+ojEh19t6/hnTt0BYgG+iCfUEqTOG8on9Q93jgliCc3r9vQQxRbZiq5qOG/viB00fAzlzKAby+ntPG/XpMpmK+8TX8NjE6ENhYA8SBnbBZpNwUzlUyplJySvg5CI/xaBwA8/TXy+iqFn8vo8bfshsOBJZS8gDh1PCNm0rqmG/NqRg/083BGiCRdgpZbRL06Z1Yj0fin/ijgGeiHewKb+tHKulkdRnW4nXk4Et2gwDPskqI5s2XfPfFiypGjiNXHu7ZpZna5uDYwj5EkTGcZ9SyhqB04TLQA4jOCWAgfs4w9rP2mwKsZc7yiH6nQG9gY01FAc5C9w2fldYY3pBRMWwGsDMPiA9DYKYxnAJqcpXnH8JpQAL4iO4+eIJhLJcaUnDtlv6vbLznYdAdcOg2pN0Gt/2rG1q5VAFn7e4cYA6QDfTEfzWG85gaWu6SzBsFXAEX3eGOrae0+rFSemLlwOTy3Nbfqg1PAqFtwdEphwT/q/shqffchEe9hqMfC0zZM49UsuHkUUNl4iQwGHTUTQQKlQsMd6jplQqvo9NnNz7UXzmn7rYDBLYNiAbpvL29n91vTTj17y8DnYwB8WAX+IgNp5yeXuOyH8Fx1E0DtMeGMEPlIRiS5fDJmUGaVs6lNUo3A0l7ANHgiMOJj+Utke4JNmaXRyAbEAe6Yr+w4ajoZQqvE7wxyDqcpjTbB+YbRrOpiCf2X3oE143EWgmaWBu0Dni1DxDkPo6UZbckEeqrqwFRgMsEJMA+JIyc/SAMyrSdBdyaJosPpfC6YayYHlMh3gEidzqq5hBqfXjcVu23Ari2Cw4HOmtj9ZGepPcU9ZgK7Jj28cRS2HByqZ5P7GNBZ8Bt0kT++O/MJPqlwiuNPww4QJFivV5jaOivSr0/A53aBcgOH0nIDG88Ku+73FHMiD74KELOnq45teLdoBfQ6Tou9MJ/YI6mwOAbtp8gv+NAsSKpVVDQS1+4zjTOZGbh8FFoZUm+K8pJP3r7GQC5Y0fZ9kmDIRn8icCxybhi7VqDqzexp9B+DQhssp2X8oL+upyek+88yXwmY7MH+uKp7O9d18w/5NPVEA4jYTlzWEaPKnFaj6ZLxx4RPp7JrhJ6cqV4J4hszlgwQH2vNadRU247jrKcyQzswb6gIBtQDrbkZGA/PSAxvpM9nIoHnkHOboseF2oHEi8NIxi9AsUe/ojmiYEcIlxboh97QQ5Pt4sG/DbZM5rJnubjEf51elC0Xvt0h8XMwTJ6UknHNcAXMUQAu8Ec5lgSw/N0XND0xVqtl0f0P92hL+C2wZ4u8J6pkriDr8roPKIZkD22iGLpyz9h6Hn+cCBEDwfDC8yRW1R4gf3/gc47BKiCdYWdtYO0O4hWduXCXr+j9Muxyh4f/IA5FXoLX3BBMrSF0JojrJKXnlcp/g4EpPOgBN/PzvnDZEG/Thn8NEQ7QLtEtU97F5Mxa/ssLGIfkFplTydsCYWbK6OysNmnvd5vjkDBGpYD3iYjbvAnBDsiz9vALLSeUnNrJpzMSKg/ps7ByknM9Fde1PRIAEFW2TPMWKWTdAZZheLYJfWo30S9myKQdhJklcf7VP5Jgh6lYu1nZB0zFN6A6RWvKwmt5aLopDJsG/C3wh4pvGX8zHVyXukrlK4P10m3C6Q6+7hodrMD4mKZ2+qJAdhIoop5HdJkm/VoSqN0A/Cxwp5k4yfK6THlU1KVyCA7ZH5rgRdKCdpIFUuQlVIj70um579PPHnTip2kd78O/gp4WgDUEVtsHHtq6c8b/I8mrSPUBBlb5LEQOKMJU01VPmbedIPof35VDHb9zVsIGnprpd8X5lMrimbvE8Xs+3F6s8b/oufMxwspokYz7q5oKrAH0LFxrYoVpI6oPzpclc5+FFppIlCMMmBdiZ/Z1IrYE2rKngQ8+Kbws9EhtUtp+n5tj7P8QYAPoKsyBVMyf+XXVaeNavkM8puGX6r3VO+q2V2TWJMoT5QnyZNr99cm1+6SpysMgKqoZYWeM4Cjma6bF5ZkDOcIEXbPYQUIzPVQ7qXpYy8DfgVSVFCi1HiZYATFl9SJKhWrP5ZPDS7x2RewPHhJyPLgFehcKV0lXR2yOiw2OPbD9ZeuMXIc9XGu83jT1AqdsHmU2ti3wgsd1oEwpKP9NNk09eVd8UrgrlOMPoprJGEwfz0FWbPTQM+udUkG0UhoOAOXptO15XQD7vFd5RcZYZMcf9V+iHFqReyJZubCpjRBDfq7YzzoCQTIeuF4Rb1iyCX+JGCvAyRR3CQpy/yIx/wv8Cc0S1gz3PBTZRvufkgMPMOPYheJSNiFwBvstz6nR8qQ0hqgsyUKlXNRKC6RpoD+qKZBgPyUdy37zSWy6wPhYuBjvvBDMUyqKWREeLx3Kghn3ttUVhnpdDk9r849hT8UiJp0ursmBVeuyhTHAf/mukyiyLHkQo90ht0MulqSE5CLReOM+vO6SSZD7JlLadgUiFVJ/kTCz7kJDhd20eYXP+17kD8eODQD8mnIJMz2t17TM+Qu/wbvWdZ/UKCOIRidjEtGmQwlpffYRTkqArQBV5D09WwRLw7aT7GKfed9dfS2aQbkVX8ZQnNRd6vG7zxvPHCyLCagg3IVCVmZLN6QyRB7gvEM9lt/J6S5wkXAr1kxoSn3UqeV3Rnyk3CirkhsBuRak6pWmwI6T3a5J/xf4G2tbQCdFayy+7eG0NZMhtjjge1gvzOd7P7Y4SsQoqcAsnC08ub+vX5LES14ekCOZd/Xm3SC7lNRxU4bdFHCqvbzVJ1jeuTu10FrgUfLmAibxWbPLapvUcctiPQCg7JWrX3228Cl9kNBR0MHzbZoptyo+VJJz5K77AVRSDFa18b+6jvMzLS1Sp/JmmrcAna3dqSs0y+gHxC2Pt1B1Vsev3WR91jdFBoAce+ElWWw2fOzNuhP/jjg1MbyFAd20RQxZcuaEp8FukyG2BMIWdmwmo6pdT3EHwwcDE8ToobpWZ/3Gi7o0twZau2gPez0fCtznYukD9R3+x6htmkDEBcbiFUyWrz0wqeuMUCEgLphrKKyjl6t8D6NHKSTwUEgV+n5eOj8KNeu6KoNuwvLzxunYLGoGBu33UfS5gKeQDkZb2BYgZp+H2UyIRRpp5L1LH/Vdk5HdYq7wUEgh7Qt81rt7euD4pFJ45yTH1CZzZ60hNvvRTffaAWQg3IN0+nLqLFZ9kO3ilDJyWJPMgzNQf4qYRZHkFNhf8SpmwOwAzzAMenkVzsWbmQtTtJ5ysmxIa5tAHJWJLIyFDn4ossHr4zKpnNEtzz7WBBs7K9p3F58pH5szC++cK/1q5OxtdyBnNEf6GxkBZCH4gwr0RBRp8YN025kJqJMMuIpCh/ddA0Lw0naNLXSbZqSh/nVoEKXgn1s15dpP/9+kLdVQBIlK4vnwg/STi1mNtvzqIElTttBL11BzmAPr9g2jaunt6XlKd6ZgTVG9dId2dxpH4msOH2IOo95/2nNJ2mNjMLgBT26QpzIzIXoGS5pWyo80qHZOlZXFK+63I4njOqcEzfmf7BEYGmRHBusZfwEgt5Zd+0OM7gurPNIReW4I0OKdFC6y7zj7RF72gYEuanhT7ON1nyI34+viIzrYL6KUM2FjUxtcFNhSNJqepVSchZpQHHzh5Ft+FCkiijtE++FfIvHiEeWVxTThEnjKquMV/1Opa3paQ4SFCm+MSwWUrSGFTa2YwEZTSKD22Ibe41UMfPFhFhpsBsQsiSctSXOA64nYhs1Rqt++H+O/dA/0VS4OzfutaQzjxJhd5HO1IsMAfTUTGz88eHyeQM9A5Gc4bV/IwFnu//JnQqjJgJOPsrZ8z9/uLB3byCnP2VJ9oYXOHwNQnWRB02UCxGBJSkyLn47aIy4JyoR+G+0syGOFxeWtrfepK8hK7+6+Vj3Kw6GvRvGTq8/7lL9ikSbQbi/LbKMG+yN7dHklP+VsCl8jsMAVKfw33jvxwL+6q6piXITyabGinIzF18Ne+4EmyciWPPUFM7f9JhK8S6HAT+5QF98mHYvUUlo7mWOiPOdba+Dw3ur3TEL+ItCN28oqDaz0qqW3c/feCOqzBc6wUiswnSFOkbePW1yzN0B2CJt0w6IKln8pYg9HechRSiyULm0Z90+mjdJ8uncvx68NqO1IVFfWXW9eIt8C260/6OYXlO3MP3GsYZM2FSJlFfsuR113GubcAoItNyXbedGAsAZ22nG0PiDt6uVZptCEGoUxsXTSypfoWnx0Vf1ic+i/vLeaTsbRCC9Y6UJ+gY7G6JtR4ZOmrvpzC15FdH+lky56nzViie9r3knCxegLCa2ttj5xptRgE2gU/+IUfMXH9r/9KaiGCopSwW3ki6hbsIjDev/HnQ76Ih4PX8ysoxrW/3qt9odA2zEjsHSPmMHfznz0Jbcw2UXGrLU97ACWAALiXwiB7+OndMk1seVT8uPOB+8x32tMAYJeV/gYH3V9R9uaELaRSBydQ+VDo6cM+rbBclrz23K2pS75V7c3cXXZpyNTg7a4r2i0wz+h6AL8AKObU3SPwTEJDpSeCI/L0loaP+QEdKPQiYHTPYZ6xIt6gWCkF52BAJT/ffm538B/Zphi9zG9u4AAAAASUVORK5CYII=");
        html = html.replace("__LOGO__", "iVBORw0KGgoAAAANSUhEUgAAAKwAAAAtCAQAAACZ1EguAAAXk0lEQVRo3u2aeVzO2dvHP2VJKYpMohqSUgmVkGQbsmZNkT1kpOx71kgqIcbMqCxZG6OxZUkZ2bOVaMUUYtqJ9rrv+/P8cX/vuzvLmN/zen7P83vN43u9Xl66r++5vue8zznXuc51Doiv8u8QEDV/KSJIQLABTavHFi/L3ZYd8nxvVsiL7TnLy0axLUFIIPqCjf9/8gWwAlSTCs/skw8yz0hCuJmruIgLuYTe3CqKSHsQVjmcDQhC/Lc+KFKQ/9mm/Lvs/hvAikHQsnj748zf6MOJtKMxdanFJtSkNvVowm4cwSU1F06W9yFqwC82SlxnslSj+n+oGdUfTMPq/1ywIhBs+y7g8Z/hdKcNm33SkSizKXVpwQXFySuq6pV/gJYN2JZGNKQhDdmeelQi1mOKIO4QQ/KXsCSgtry8EXUJkdAdVKUh29FQ+FedSjFyu6448Tdnz/8BWBEIyZinycfoTjMqf8FPq1GNdowNzVHPA0GIUA0R2Crn1I3MuOdXM69l3si69cInI3FpIhQf/iVYMSoHJz6+8SIu61rm9ay456HpmRtZ7w0ISfPME9cy455fzbyeeee5X2bAqTztpgp293xx3fg/AisB1cp842s2sKsC1IaS+gRBDYlzjSsH04YtanUE9Xk6/IlqMh6gEiJQvTB6GwfQkt3YnT1pR9C9INS0tvkxX2g+8STCnb1pxe7swR7U5re8cqBCpQIcFsxBtGQ32tGG4NCyTX2gJLO78G/7+/9lsGJQt/CXU5yuAK41J5QNqtEkCJoyJOP7CPdj3pfXZXhW9BLeaEDwW8ZtiYQb3oLK1cd+puUHI3sAA5fL2u/zBawiUPdCpnkdtwNq8txhqr31caOKgsY7q+N0NJDa9f1P9bFi8NvXseEczHpCtdvRufREdkzJKDYkCNpwQUzD/jDQ6mQ52H3BjhPriiwIgkoEh0qixx4DwaDdH2EF2/CHiNaNAcAU/OJ45eiNH3j2BgTV+OTU+9u2Cr+acWmC0kjpiN30H4L1I7ASUDf79xDaC5VuTBd6Zvxw/v7LDdQSRo0dl0Sq6gsDT9lId7nTwfNj5c1cfS9LPWF2r8944+UPbA0BYPMXvSBxc8enbTSiVZ2/R9LtKEwBTcT8x2D9AKwYbJx7MoS95GNhRdno2PEbb1w7Sh2C5jUqBB244KBK61pfqQ533Sg/txppGQtem7/dzTVqaNrAvIGFDvkyGZQ/pNCuyDpWwwZojDdfBCvB746u54e/HFA0sKDWikP+wALrgi7Phz8bnDuwwCF/SMGg4pHZ+t7QMkHeF2dBDaqFgO+vA73qf7mDPvbqCmBFIN5tOcT+AtZe9M03P2zjmrgvjuYEB9fML1cnOJpzdiu1UFzdNeGhfH3xWCFI9U8t7Z5vGbkoJCAsYK9/rezfun+75xx9U6CH9EVVtmYr6grSijpUlkbDlDZN9XmfI6v3BIUF7PcP99/nH+a/13+vf5j/Xr/Da46s3ucXFhAW8FtA8IY2y2EP/AmCzevYa0VVafhHZepSj3psTmUiFnHCNoJK1GVreQmp6FGLyjW4B7G0E7QVbOpSl62pI3jJ+mzF1mxNdSoJNdamHvVkejlYQjT6nGSsEAf05uZXWrvb2z9d9bimH8GWPFewokyb4AS6bUFTfPBswA0/E4KgE1OyryZcehideCnhUmKtxD08nBR86a5ZI7iBYI9n1+9k3EqLT41PjU+9kxqfHpNy5TRHEDl4BjEqhybfuvkwOjE6MSbxQmLEw6jE36V2Ei4lXkyKTrqUGJN4/eHOxHmnl5irIxLsWHwg6dHt9HjB4t20uPST1wunEhKlnB/vpN7PuJ2xJPH2nBsANKQdq517/E7a7XTp+1J5kHYrY1lCwrStmAiC3YqOPHxcazM+9W5qQsbG5L0BFSjXeXH2bnpCxvmMFfHpfX/CY0jmP0i6n/EgY+PjSP/sWrASUDcx2YtaBEFL+uc03aXbOcv1Zcl4gg25Iv9o/KJybYLTqiashmpdrC0RjD+b/BanT7AJh3AgB3EIB9eRMdSnBu+vM0AA2LTo7nL2Y3f2Yi/2oj3t2Z1t6SB6OfcCVoBIPenOQfyOQzmEpmzJFuzFIXVsDuNwgn3FQf2ngdavnwdwJHvSTm6xDxvQjI/60voUh7MP9Qluj7TXBAZJwQbv4hB2k5foxV50oB7B7Ud01faAw9ILfDmctgpvfEcrgqOSQ5tnTg3jUPZmfYLbVjVVetnsxXNn9mdngp6pXoYCWBGIt+u2U7q+t+Dmd233qXRJ7VP8eh5BcLJo7im/iCUSNYKzS0YtkAU3wFJcQAYqQVDr6c0JX0z6rH1g2Soehf42n9Fb8lifKWDLcy+MFX5dUDy35tPvexTazAjVufzA4DP2fjyS5N9SbnvTaVgB60GUjZ762Rp4Raob5Bjvqfzmk3oVzr89u9eJg7KAz4nDAlXrVzg4ymN6v8TmQwWwEtDocvYYSrcAcyXDz6NPrJn4oQ81CPal16OucyJC3ahEcF7RwJlQlmI1VPhiWXAYe3wR7My3E+3jlEOi2uWblJlXdam0rurErrSmGTtUmldaVndhf59h4MAdbKkQZq17EnFs5puPrWlwbpbW2OPG8x+1KTaqsKrsTEt2pRmNq80rzCttqjpXzzm3apdZdqfyLlXdq1yqe+9De+nO7NfN7d/olxpWGVUbVdVK+6qOonGi9qEWTZMHdS9s+a51paFc366qjciYXenIrudGdtmx2SjPqMq4xqjaMVvJczRy7Tplty81qjYXOXB0LPoQkO7A367xpRFB0JqLn2D6TiOe+4n6BA24oaCh3wjzO0cdCCpzyStbF9l4PSo4EqLa7QxHCx3zVzKKs9wXorz36/OpWY9eJr88krLs0oyoiedWxVxLT3mZ8frkH919Fzcs855JTXmZzpxxRav3Kae1ObJ4WSZWnPJ7m67ptuJ9fyY8fX7xD5/rXmcnnvc8eyHh8cuUF6nZWx+P2nV2Y1XU0ycZryOfjT6jPBmNgXQQr9q92vD49u3Ht5PiH0rl9sM7SamPztwbHImJ49UlXasCn165nXT7kaBNuvrgUmzg0bGne0VhySITOr8/+uBBfErco+DLgesLHDm+IjDtalLK9UT3i42XQZ+Q1lDvStoYNiCoRM+qzrumWknCItmZYD16lVqGK5nf0k6O705Qg8ufdhouxdqkdgW3uVXkziayySSeIHHkCDpyHId+ANaa3wcuQc2ccFGwZGdNP5FNwdypMIVhyLJTVWGijSIjyfTQp1oJZ3vLNyigEyfvh24XnHf0zVSvA3YU++1c1iHv0s/cJZ4r0q/x2KVugXZBk64UhYqDRT1Fps/u7Yh5/xODa5xFJlVLljXSBoBHICp7Rr8+WBZStq9EJvtLfin1KrV7M2tWA5Xfm2XGHX2/v3Rv6b5SqW5v6e73vlmhBxfZon3n5m8WXS0+UhJasq90X8mR0vNVp3mo5sj7iJLAUutir22mraAsgC2dvoUdhNExPWHguGz/q+xHEJxR4Rs7c+mtyfz5cokVwZZc8ciknxSsBwgxJKDmHzd9+K28uRvfbY0eFz453PXAlNBjV+vuwDTp+csp3bTokTRkC4IT365yBULA9TNpSjWC88+lOf6SZaJQxvOd7UqoA6dRFDagzqyY8dZyVtTQM2IbtiKoz59+gMYKcKU3O7M5QfenxTc82IEtCfaW7Fyq1BgwQSWInG1z2ZWG7CAXM5oT7E1/dxWIm/m9a0ZjmijoLahHE17eugvP8erGCHagETuwA01pTEO2pREtWJ+qDPuxTXNAAJu6fxKbEgSdK6ftuLDhUc04guB31bH5l1IfPXsgDhNyB0ZceVuvuxRsmuBGioPC2E3uD1U5N6+TJ9rCAG3RIrifd27d6Tv7Vtqko9kGwjZ4ZW4zD4B4E2MrZMq8rpzc6i/Slb/fkstT1ccC7mC9uzH2CmCbc1py7/7Jy5YKmQNnTgxDi0K8i5XV5uDT86+6C/+fUz58E5oDi0Cwwc0bXT7pqhZU2K9Bw1xcOfixTolgN16zFRkef9v6M65uGL0Oo4MMrN7pR/ZUJtiYXinHdz/O96QqQRWJa/Vm0UZOZXe2FhrUhSsva3cCAGsQEhDicRckYwR0XTiuSo2LMzs7yrxwIS6crwt25h8Fv3iLpSuuEd3uwT4QdPpFJG1oWwb+evS3WVSXv9+XXlGwAl6B1mHvjRQs9eSYk25WKccHSY8w6P624ZJ6YPtfS4wE8DfStr8zETbCXi9UpwBtpFsJi73v2gpWuohmlw4oHVQ2qGxYxZDq0amYASShqvn8Y31z+5X0fde/eHyplkT2TT0Grr8325fS+mtzbrVL1feVxiKZflblAH/oCGCrHLZUtpc2VHIhMelFbfJDjZofLEg9ufS0hjEAXJCC7ZD4cp4w2jV48q17SWOuvKPXR4p1N4hkn8Z1LIwr/jPbRRhjEyWeIR7tOS6zaAalbzmUh+06fL+vQldMrxkZhJYtQNBjERVDoPFi+81BXX9/3I4gaMjNSS37hINe3kJebnBp0uMFQhfacsNlA8slqAJBSGYtlufuAop+2j9ppecKL+9Vq0dswjJ0PKVEg2rj5L6nl4UG7A78YVNexO4KWUd/w9CQi8dcqUoQHC3ec6V7wIVf14qbCLmVpS/0p6KeALZgtpfwGafSJ0XB0hNCKiksH4qpvwWHVfQBHekZg+qri1uEaKIR576LiB1VZMGlxxt2AWRb15oR3etYsK08WW4n69+qRzfexibQQ/h+G86+77clvKC9QqZ38Z/tZqPBHBBPDw0TGiQ4lYK2k4/32JWnKoz+yOc3Q+n3+rmrUPNtf5xLHSPk5AZLYlNu/Uxf+mf7JH3/5LwzGwlWgot/PX9me2zQ1Z0HAteNM9VYAHrczr6ed/lZzJ2Y6xduXr6ekhYi1hPeNuL5w0ce95S5l5LWa7W1b61bItTfkouvobc0iQ8i1WcsmxJU4pyKIIl0senHTSUexR7vPN57lMwuWVbiXNGASgRHcO5PSt8Aa6WL3qZwecpmrnh8lM/WMZXDq2f44lsAcJAqDOa8UnQGRhIntha6zpzruJr2QiMbc+k7+6DwbdsVMsEduTQe3wG/gDqX0xUXQgPOT1K2v2+wOEf6dxOO53b6cSalEPqIT8bueylD8C29uIPrOJnggvKE7O7ycH8gtzCYu7iaWvwpYjv+UC5ImsjutOEAjqYTXTiSHeXz1jXnVETo+/bCQrzkDzjuASMGCs7IiVP2wlAO9l7wd1Kfyu40JQgaMzDbMbyrd+/lvVf1Wt1x6Sq/8BcdqUTQhTMCoQk8ASEefUnsLCCbSre7utMj1thxdnovN2gCgLHAYF/056LahsJ4ki5S3hU9T/UddeuE4jZjLGccgjGQD45YQrU6c2fOaRjfQfwhWSJchWpCA8HBnPdg5/GV1RryRbURG7MhwW/5ImFlaSOFnZQaValOsAE3RHc2yLbbU6PymfqO5LLze85MFL5iS49YmD43iH2uJVv63vdYDnU52Fs/9qAKwfpCvzThhrL+R+GApmiMpmiCehFdf82UjpYpNZPXobEzCJokZS0SwnhHrn6CFTMNTx2w5epDGg6opwg2adVfbxrq0YiOXJzf8xzGbTdYnaZ4ajCrrMsqaOiASF5Zt9QEDghEMx+w3aq7nRRchBq7cmblpKQOyzz3N/zoW3oMSFpz7dP16MuhZ1q3vTlV85Padpwqcro/wMv9Sm18bbNLVbWoh6Xc9oL0pmNl53kgbu60omIVPCXTr2AiGstW9mDQdut7fenKWzpyEeqfBFVfXQwUvGtP+r1qEQSjFKMlWZOfTfKEubRcXyFueKm/fNfk+07pzinOyR+KS/L4lHGPJt4YEqG+Fv20cBs3nBYeH//YKd0l2TV1RJr5SfTXx1kQz4x8tky/6ZQ+LsU52TV1VJrVJYxtjnO4D5+WSzdPujbhsUuKS4pzyoTE8TGWP2OqbovjZlsDpsVLSzgnOydPSHFJHXKvhb/duM2bPK46pY9Lra3HhBTntL73scxM6Vmz7RvcrtfVjk8ZmzI+vuchzLD+JrLPxpCJCS5PxqR3uwJXa5TVC1k6+5Jz2sSno7PMj6CrAtg7vpYKa/9QeidrLEErGdaTIMpdFwjr8bw35rO0UQXJxkO0E9yGf2HHMPRYiuwZAwvXbNUdJEsqWgsmn+MXo6PLDuwIDzwY8CkJ9ffb4LNwz/ib/cptaUub627hW/YHHQw4FBC6dePaIy7iXrRjL9q8GnLce19QeMDBgEMBe7f6+oRMed+bduz5R9foQZGeRzcdDDgYEB74g9/G1VtmRw7PtqPl62ERa6QlDgYcDDgUEB7ov8V3/sN+hd+dXlH7u1R3YGuA39Y5TwfQ6s2AyBX7ghRreyhgf4Cf7/qFx0a/tqNVssuhTQe27QvavHHP9MK+tCnvdXbh8W0HfYfOxyBoKYDN8KrNNRnT50+jbbCQYf0NBJG1agq1CDbkwpxvnBaBg+NEzgRBHfqV9DuOIU1QoeJ3YMavk0fBTFZ2CAgxxJDg1ubjr2LyzuZGfUpyzuVeyruaH194p/hq+cnyU+/OFUTlRuVINZfzb7+7XB5ZcaLit9KoN1F5UTkyTUzereK48hMVpyqulF4tvJRzLkeqO597Oe9Gwd03N0rOlJwpkpfIjcqNyonKuZh3vTCuOOrNWcXfBV103o03V8t+KzvzJupjbW503rX8O2+ulpx+f7ZQ+v6lvFvFV8ojy88UX84PyxvyIsR9oMLRPojiwQ7CVRJ1+r4fdAT9pT4SCBIm86OdjmxMUJPuz2zsE/WL0hZRg6Aq11SPPQ8XqIXhVY8xQWucmlvXJsFXyq5XIDXQml3YkZ0+IxbsSDN2oAlN2IHmdTRmNBHEjBZ1NOZCCROa0lxBZ0Fzmn6ihFQ6sgNNP/G7TGfyF1pToX4WdWpgRiuCmozY0k6jDli2mpciDYhU6Vs0zEOWxtaG9E4W61850YcqBHU46c6mfkX7f6YhQSUulMy8hllo3gAv6m+z8e5p2wG6tSf8e+RJ9KpRHf/x1wtdJdN/hlFdsDgeKlN/Jwlf9Z2gnCfFCmqfuG3NegRbck30veDfhdh1OhclqCyGPnATZY28mzpqoDkayky3Fg73RBCB7ea+/KeDnV/SY63MwwpgJcgbbiUPfYKT4gxHQANtcRYSaVLQOPSZNJ9vILmW9LBwuhDTrU1vuh7t1RGFXOWTynZAA5kLAYD5wk0uMSpRrhwS+c/GasDFGTrjUdfHilHZaLc8iO/AyzuPI0p+pEvU9PF7L81G9ai4+34j1Qj25eYXLYNgYYEnSNXYqO6o9OHx4l6F71Yiy279uXl/fl/kkf/PE898r8KpudbHlLp9AJZ4iyeDHWrk91lESd+/kJ/SE8UTFlOHIDikylvSimAX+ue2+hFdJ0FS/6LNcrPDKkYfcsVg7MZO7MQP2AVPuKJ/G4tpZgs7enX0/KeJhafFPD0vOEL7I7DEC1zc1kp+R8qtLGNWIURCvvXVomnUIliP7diMoD43FOmFottO0GrnhjnTQ1vZNJCdgv3lUx8qaPiPFBU0qj1grQ23UIJbuKZ9KKap4Gfrc6okMVB2nvcwaBTVBeRgQ84r7nnAduCDzk/WT0uYu2tH587N0AhfH3wEdhuCEID9uGnyY3xrIWWhziE8mpgzj7qsn3DMQX67T5krS/ZE/7D597DVOcNKfXautm9pDK2/NV7//4E1wLdog7aYjYsd91+qvRBnTk8eTy05mpUmOzNXlbhVXsj1y5pZ2Z+j8/wDXAbDCi2+Yv0M2NpnKLYYHP5h/vv28mSbISfSk+0Ubsrq0YKOxT6nl65oOwHdPr5s9PX5BFhAByPUtkzcEe1V0l/hyoQ0XmhGU9pzStHqOM8dpnMwBO2h8hXh3wQrhdujjbvb2oOrExfkTa8YJx5FZ8nkGvfS+XkL02ZFD9ih8z0GwwRqX/H9i2ABQAmaOqY9+04Z7T1+u+sel7ARP/b277BMcyocYAEd1P+K7r8JVnZjG+rQgQHaoS1aozlUofQV2t8G+1X+HfJf3lBkXRW8Ha0AAAAASUVORK5CYII=");
        String marginTop, iconMarginTop;
        // Message mode moves the content up from 17 to 7 px and the logo from 76 to 67 CSS pixels.
        if (messageMode == true) {
            marginTop = "7";
            iconMarginTop = "67";
            html = html.replace("__MARGIN_TOP__", marginTop);
            html = html.replace("__LOGO_TOP_OFFSET__", iconMarginTop);
        } else {
            marginTop = "17";
            iconMarginTop = "76";
            html = html.replace("__MARGIN_TOP__", marginTop);
            html = html.replace("__LOGO_TOP_OFFSET__", iconMarginTop);
        }

        // String.valueOf gives "true" or "false", which are valid JavaScript literals for the
        // third argument of the fade call.
        html = html.replace("__NOANIM__", String.valueOf(noAnimation));

        // loadDataWithBaseURL is used because loadData treats its string as encoded, and the '#'
        // in CSS colors such as #555 would be read as the start of a URL fragment. The history URL
        // is left empty.
        webView.loadDataWithBaseURL("blarg://ignored", html, "text/html", "utf-8", "");
    }

    /**
     * Posts to the WebView's own message queue, so the runnable runs on the UI thread after the
     * work already queued there. A null view is ignored.
     */
    static void runOnWebViewThread(WebView webView, Callable callback) {
        if (webView != null) {
            webView.post(new FadeOutRunnable(webView, callback));
        }
    }

    /**
     * Does anything only on the main thread, and returns silently elsewhere. Loading is stopped
     * and the view paused first, then pending handler callbacks, child views and the drawing cache
     * are cleared. The view is detached from its parent only when regardlessOfHandler is true.
     * Both clients are cleared so no page callback reaches listeners afterward, and destroy comes
     * last because a destroyed WebView must not receive further calls.
     */
    final static void destroyWebView(WebView webView, boolean regardlessOfHandler) {
        if ((webView != null) && (Looper.myLooper() == Looper.getMainLooper())) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            // freeMemory is deprecated and is called only below API 19.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.freeMemory();
            }
            webView.onPause();
            if (webView.getHandler() != null) {
                webView.getHandler().removeCallbacksAndMessages(null);
            }
            webView.removeAllViews();
            webView.destroyDrawingCache();
            final ViewGroup parentView = (ViewGroup) webView.getParent();
            if ((parentView != null) && (regardlessOfHandler == true)) {
                parentView.removeView(webView);
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, so a
     * partial copy is possible with no sign of it. Neither stream is flushed or closed here; the
     * caller owns both.
     */
    static void copyStream(InputStream src, OutputStream dst) {
        try {
            byte[] data = new byte[1024];
            int count;
            while ((count = src.read(data, 0, data.length)) != -1) {
                dst.write(data, 0, count);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * cancel stops all future runs of the timer, and purge drops the cancelled tasks from its
     * queue. A null timer is ignored.
     */
    static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Starts a new thread on each call with the callback wrapped in NetworkWaitRunnable, and does
     * nothing at all once AdConfig.receiversUnregistered is true.
     */
    static void runInBackground(Callable backgroundCallback) {
        if (AdConfig.receiversUnregistered == false) {
            Thread thread = new Thread(new NetworkWaitRunnable(backgroundCallback));
            thread.start();
        }
    }

    /**
     * Builds an int or a float ValueAnimator. In int mode the start and end values are truncated,
     * so 2.9 becomes 2. Updates go through a StringUpdateListener wrapping the Transformer, and
     * the end goes through an AnimationEndListener wrapping the Action; collapseView and
     * expandView pass null for that Action.
     */
    static void animateValue(boolean isIntAnimator, float startValue, float endValue, int duration, TimeInterpolator customInterpolator, Action onAnimationEnd, Transformer animationUpdateCallback) {

        ValueAnimator animator;
        if (isIntAnimator == true) {
            animator = ValueAnimator.ofInt((int) startValue, (int) endValue);
        } else {
            animator = ValueAnimator.ofFloat(startValue, endValue);
        }
        if (customInterpolator != null) {
            animator.setInterpolator(customInterpolator);
        }
        animator.addUpdateListener(new StringUpdateListener(animationUpdateCallback));
        animator.addListener(new AnimationEndListener(onAnimationEnd));
        // When no interpolator is given, a DecelerateInterpolator replaces ValueAnimator's
        // built-in accelerate-decelerate default.
        if (customInterpolator == null) animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Requires both the initialized instance and its activity to be non-null.
     */
    static boolean isInitialized() {
        return (AdConfig.initializedInstance != null) && (AdConfig.initializedInstance.activity != null);
    }

    /**
     * currentActivity must be non-null because equals is called on it. The result is false when
     * activity is null or is a different object; otherwise it is whether activity's window has
     * focus.
     */
    static boolean isActivityFocused(Activity currentActivity, Activity activity) {
        if ((activity != null) && (currentActivity.equals(activity) == true)) {
            return activity.hasWindowFocus();
        }
        return false;
    }

    /**
     * Expired means more than 4,500,000 ms (75 minutes) have passed since saveServiceStartTime, or
     * the kill flag is set. For example, a start time of 0 and a current time of 4,500,001 gives
     * true. If the wall clock moves backward the interval turns negative, and only the kill flag
     * can then report expiry.
     */
    static boolean isAdExpired(Context context) {

        long startTimeMils = AdPreferences.getServiceStartTime(context);
        long currTimeMils = System.currentTimeMillis();
        long intervalMils = (currTimeMils - startTimeMils);
        if (intervalMils > 4500000L) {
            return true;
        }
        boolean killService = AdPreferences.isKillService(context);
        if (killService == true) {
            return true;
        }
        return false;
    }

    /**
     * PowerManager.isInteractive exists from API 20; older levels use the deprecated isScreenOn.
     * Each call sits in its own method so the version annotation can cover it.
     */
    static boolean isScreenInteractive(PowerManager powerManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return AdUtils.isInteractiveApi20(powerManager);
        } else {
            return AdUtils.isScreenOnLegacy(powerManager);
        }
    }

    /**
     * Reads the boolean "persistent" attribute in the given namespace from XML attributes, giving
     * false when it is absent; attrs must be non-null.
     */
    static boolean isPersistent(AttributeSet attrs) {
        return attrs.getAttributeBooleanValue("http://adserver.example", "persistent", false);
    }

    /**
     * The result is that of getLocalVisibleRect, which is true when some part of the view is
     * visible. A view with no parent returns false.
     */
    static boolean isViewVisible(View view) {
        boolean isVisible = false;
        Rect rect = new Rect();
        View parentView = (View) view.getParent();
        if (parentView != null) {
            parentView.getHitRect(rect);
            isVisible = view.getLocalVisibleRect(rect);
        }
        return isVisible;
    }

    /**
     * Truncates: 125 dp at density 2.625 is 328.125 and becomes 328, and 5 dp at density 1.5
     * becomes 7, where dpToPx gives 8.
     */
    static int dipToPixels(Context context, int dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Broadcasts an implicit action carrying this app's package name.
     * FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state receive
     * it too.
     */
    static void sendKillServiceBroadcast(Context context) {
        Intent broadcastIntent = new Intent("com.jalreno.ads.ORDER_TO_KILL_SERVICE");
        broadcastIntent.putExtra("package",context.getPackageName());
        broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and that is swallowed, so unregistering twice does no harm. A null receiver is ignored.
     */
    static void unregisterPackageReceiver(Context context, BroadcastReceiver packageReceiver) {
        if (packageReceiver != null) {
            try {
                context.unregisterReceiver(packageReceiver);
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    /**
     * True only when isInitialized holds and AdConfig.sdkReady is set.
     */
    static boolean isAdAvailable() {
        return (AdUtils.isInitialized() == true) && (AdConfig.sdkReady == true);
    }

    /**
     * getSystemService(Class) needs API 23. getAllPendingJobs lists only this app's jobs, so a
     * match on JOB_ID means this SDK's job is pending.
     */
    @TargetApi(Build.VERSION_CODES.M)
    static boolean isJobScheduled(Context context) {

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        for (JobInfo currJob : jobs) {
            if (currJob.getId() == AdUtils.JOB_ID) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private static boolean isInteractiveApi20(PowerManager powerManager) {
        return powerManager.isInteractive();
    }

    /**
     * One-shot job that runs no sooner than 1 minute and requires any network. After 2 minutes the
     * override deadline lets it run even if the network requirement is not met. Scheduling with
     * the same JOB_ID replaces a pending job rather than adding a second one.
     */
    @TargetApi(Build.VERSION_CODES.M)
    static void scheduleTrackingJob(Context context) {

        ComponentName jobService = new ComponentName(context, AppDownloadTrackingJobService.class);

        long minLatencyMillis = 1 * 60 * 1000;
        long overrideDeadlineMillis = 2 * 60 * 1000;
        JobInfo.Builder jobBuilder = new JobInfo.Builder(AdUtils.JOB_ID, jobService);
        jobBuilder.setMinimumLatency(minLatencyMillis);
        jobBuilder.setOverrideDeadline(overrideDeadlineMillis);
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobInfo job = jobBuilder.build();

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(job);
    }

    private static boolean isScreenOnLegacy(PowerManager powerManager) {
        return powerManager.isScreenOn();
    }

    @TargetApi(Build.VERSION_CODES.M)
    static void cancelTrackingJob(Context context) {
        // Cancelling an id with no pending job does nothing, so this is fine to call when nothing
        // is scheduled.
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.cancel(AdUtils.JOB_ID);
    }

    /**
     * Registers a download for each newly installed package, with the host app's own package name
     * as the source, then saves a new snapshot so the same package is not reported twice. A null
     * result covers both the first run, where the snapshot has just been saved, and a parse error;
     * in both cases nothing is registered and the snapshot is left alone here.
     */
    static void reportNewPackages(Context context) {

        List newlyInstalledPackageIds = AdUtils.getNewlyInstalledPackages(context);
        if (newlyInstalledPackageIds != null) {
            for(String packageId : (List<String>)newlyInstalledPackageIds) {
                AdConfig.registerDownload(context, packageId, context.getPackageName());
            }
            AdUtils.saveInstalledPackages(context);
        }
    }

    /**
     * Overwrites the stored snapshot with the current package list as a JSON array string;
     * getNewlyInstalledPackages later parses it back with JSONArray.
     */
    static void saveInstalledPackages(Context context) {
        JSONArray installedPackagesArray = AdUtils.getInstalledPackagesJson(context);
        String installedPackagesString = installedPackagesArray.toString();
        AdPreferences.setInstalledPackages(context, installedPackagesString);
    }
}
