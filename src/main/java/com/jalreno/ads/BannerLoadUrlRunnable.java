/*
 * Second stage of a banner load: unless the load is hidden it first runs a 500 ms fade on the
 * inner web view, then requests the banner page with the SDK request headers.
 */
package com.jalreno.ads;

class BannerLoadUrlRunnable implements Runnable {
    final BannerLoadRunnable loader;

    BannerLoadUrlRunnable(BannerLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (this.loader.banner.innerWebView != null && !this.loader.hidden) {
            AdUtils.fadeView(this.loader.banner.innerWebView, true, 500, 0, null);
        }

        if (this.loader.banner.webView != null) {
            String packageName = this.loader.banner.getContext().getPackageName();
            // For example, the base URL followed by
            // banner/request?package=com.example.app&type=banner, then the device query parameters
            // from AdUtils.buildQueryParams.
            String bannerUrl = AdConfig.getBaseUrl()
                    + "banner/request?package=" + packageName + "&type=banner"
                    + AdUtils.buildQueryParams(this.loader.banner.getContext());

            this.loader.banner.webView.loadUrl(bannerUrl, AdUtils.getRequestHeaders());
        }
    }
}
