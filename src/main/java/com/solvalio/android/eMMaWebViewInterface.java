package com.solvalio.android;

/**
 * The Interface eMMaWebViewInterface.
 */
public interface eMMaWebViewInterface {
	
	/**
	 * Called when a link in the eMMa webview is clicked.
	 *
	 * @param url the url
	 */
	void oneMMaWebviewClick(String url);

}
