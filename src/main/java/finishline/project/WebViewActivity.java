package finishline.project;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The product page: shows URL, set by the product list before it starts this screen.
 */
public class WebViewActivity extends Activity {
	static String URL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewlayout);
		WebView webView = (WebView) findViewById(R.id.WebView1);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(URL);
	}
}
