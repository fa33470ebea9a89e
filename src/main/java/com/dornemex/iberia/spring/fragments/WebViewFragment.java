/*
 * Shows one web page with JavaScript enabled and a progress bar. setURL must run before the view
 * is created, because onCreateView loads whatever the field holds at that moment.
 */
package com.dornemex.iberia.spring.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.spring.R;

/**
 * Shows the page at the URL given by setURL; links followed inside it stay in the same view.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends HomeFragment {

	private String url;

	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.webview_fragment, container, false);
		final ProgressBar progress = (ProgressBar) root.findViewById(R.id.webProgress);
		WebView web = (WebView) root.findViewById(R.id.webView);
		web.getSettings().setJavaScriptEnabled(true);
		// Setting any WebViewClient keeps followed links inside this WebView instead of passing
		// them to a browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for each page a link opens, so the bar reappears on every navigation and
				// hides on that page's finish.
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		web.loadUrl(url);
		return root;
	}
}
