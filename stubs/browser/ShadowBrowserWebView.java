package browser;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for a device's browser engine (not rebuilt): a WebView's loadUrl fetches an http page
 * with the headers given, then the WebViewClient hears onPageStarted and onPageFinished (or
 * onReceivedError when nothing answers), on the main looper. It runs no script; of JavaScript it
 * knows "javascript:alert(f())" alone, which alerts through the WebChromeClient's onJsAlert the
 * string literal that the page's own "function f(){return '...'}" returns. tapLink(n) taps the
 * page's n-th link: shouldOverrideUrlLoading decides, else the link is loaded. Nothing is drawn,
 * but the view takes the place its parent lays out for it, as any view does.
 */
@Implements(WebView.class)
public class ShadowBrowserWebView extends ShadowWebView {
	private static final Pattern ALERT = Pattern.compile("javascript:alert\\((\\w+)\\(\\)\\)");
	@RealObject
	private WebView view;
	private String page = "";

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		// A real WebView runs any javascript: URL as script; here only the alert(name()) form does
		// anything, and every other such URL is dropped.
		if (url.startsWith("javascript:")) {
			Matcher alert = ALERT.matcher(url);
			if (alert.matches() && getWebChromeClient() != null) {
				alertWhatReturns(alert.group(1));
			}
			return;
		}
		super.loadUrl(url, headers);
		// Other schemes are not loaded and the client hears nothing, unlike a real WebView.
		if (!url.startsWith("http")) {
			return;
		}
		// The fetch blocks the caller's thread, where a real loadUrl returns at once and loads
		// elsewhere; only the client callbacks are posted to the main looper.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (headers != null) {
				headers.forEach(connection::setRequestProperty);
			}
			InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			page = body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			later(() -> client().onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url));
			return;
		}
		later(() -> {
			client().onPageStarted(view, url, null);
			client().onPageFinished(view, url);
		});
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewReflector.class, view).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewReflector {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	/** Alerts what the page's function f returns, if it is "function f(){return '...'}". */
	private void alertWhatReturns(String f) {
		Matcher function = Pattern.compile("function\\s+" + f
			+ "\\s*\\(\\s*\\)\\s*\\{\\s*return\\s*(['\"])(.*?)\\1").matcher(page);
		if (function.find()) {
			String pageUrl = getUrl();
			later(() -> getWebChromeClient().onJsAlert(view, pageUrl, function.group(2), new JsResult(result -> { })));
		}
	}

	/** Taps the page's n-th link (from 0), as a finger would. */
	public void tapLink(int n) {
		Matcher link = Pattern.compile("href=(['\"])(.*?)\\1").matcher(page);
		for (int i = 0; i <= n; i++) {
			if (!link.find()) {
				throw new IllegalStateException("the page has no link " + n + ": " + page);
			}
		}
		if (!client().shouldOverrideUrlLoading(view, link.group(2))) {
			view.loadUrl(link.group(2));
		}
	}

	private WebViewClient client() {
		return getWebViewClient() == null ? new WebViewClient() : getWebViewClient();
	}

	private static void later(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
