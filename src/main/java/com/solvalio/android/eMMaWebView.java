package com.solvalio.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * The Class eMMaWebView. Builds the webviews used to show web content.
 */
public class eMMaWebView {
	
	/**
	 * The Class eMMaWebViewCliente.
	 */
	static class eMMaWebViewCliente extends WebViewClient{
				
		/** The progress bar. */
		private ProgressDialog progressBar = null;
		
		/** The alert dialog. */
		private AlertDialog alertDialog;
		
		/** The callback. */
		private eMMaWebViewInterface callback;
		
		/**
		 * Instantiates a new eMMa web view cliente.
		 *
		 * @param pDialog the progress dialog
		 * @param aDialog the alert dialog
		 * @param callback the callback
		 */
		public eMMaWebViewCliente(ProgressDialog pDialog, AlertDialog aDialog, eMMaWebViewInterface callback) {
			progressBar = pDialog;
			alertDialog = aDialog;
			this.callback = callback;
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Play Store links open in an external activity, when one handles them; every other url
			// loads in this same view. true is returned either way, and the callback fires for both.
			if (url != null && url.startsWith("market://")) {
		        eMMa.Log("startview: link to Google Play");
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// No app on the device handles store links; the link is left unopened.
					eMMa.Log("startview: no app for the Google Play link");
				}
				if(callback!=null) callback.oneMMaWebviewClick(url);
		        return true;
		    } else {
		        view.loadUrl(url);
		        if(callback!=null) callback.oneMMaWebviewClick(url);
		        return true;
		    }
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Dismisses the progress dialog only if one was given and is still showing.
			if (progressBar != null && progressBar.isShowing() ) {
				progressBar.dismiss();
			}
			// The parent is made visible once a page finishes, so a container hidden during
			// loading shows when the page is ready.
			ViewParent v = view.getParent();
            if (v != null && v instanceof View){
                    ((View)v).setVisibility(View.VISIBLE);
            }
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The OK button only closes the dialog.
			alertDialog.setTitle("Error");
			alertDialog.setMessage(description);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
				}
			});
			alertDialog.show();
		}
	}
	
	/**
	 * Creates a new configured WebView and starts loading the url.
	 *
	 * @param context the context
	 * @param url the url
	 * @param callback the callback
	 * @param pbar the pbar
	 * @param consZoomOut whether zoom is enabled
	 * @return the new WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	static WebView getWebView(Context context, String url, eMMaWebViewInterface callback, boolean pbar, boolean consZoomOut) {
		WebView webView = new WebView(context);

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		ProgressDialog progressBar = null;
        
		// Each web view gets its own alert dialog; progressBar passed here is null, so no loading
		// dialog is shown.
		webView.setWebViewClient(new eMMaWebViewCliente(progressBar, alertDialog, callback));
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // Enables pinch zoom without on-screen controls and fits the page to the screen width.
        if(consZoomOut){
	        webView.getSettings().setBuiltInZoomControls(true);
	        webView.getSettings().setDisplayZoomControls(false);
	        webView.getSettings().setSupportZoom(true);
	        webView.getSettings().setLoadWithOverviewMode(true);
	        webView.getSettings().setUseWideViewPort(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.requestFocus(View.FOCUS_DOWN);
        
        // Request focus when touched
        webView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		      // Focus is requested on touch down and up; returning false lets the WebView handle
		      // the touch as usual.
		      switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		          v.requestFocusFromTouch();
		          break;
		      }
		      return false;
		    }
		});
        
        return webView;
	}
	
	/**
	 * Inflate.
	 *
	 * @param v the v
	 * @param ctx the ctx
	 * @param url the url
	 * @return the view
	 */
	public static View inflate(View v, Context ctx, String url){
		// Reuses v when given and builds a new web view only when it is null.
		if(v==null){
			v= getWebView(ctx, url, null, false, true);
		}
		// A view that still has a parent cannot be added to another, so it is detached first.
		if (v.getParent() != null)
			((ViewManager)v.getParent()).removeView(v);
		
		return v;
	}
	
}
