/*
 * Keeps link navigation inside the WebView: each clicked URL is loaded into the same view, and
 * returning true stops the system from handing the URL to another app.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbera.voa.app.TranslateActivity;

public final class TranslateWebViewClient extends WebViewClient {
	final TranslateActivity activity;

	public TranslateWebViewClient(TranslateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
