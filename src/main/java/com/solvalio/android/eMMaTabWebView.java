package com.solvalio.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * The Class eMMaTabWebView.
 */
public class eMMaTabWebView extends Activity{

	/** The on back. */
	private eMMaOnBackInterface onBack;
	
	/**
	 * Requires extras with "url"; optional "onBack" (an eMMaOnBackInterface) and "topBar" (an
	 * Integer layout id).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		
		String url = getIntent().getExtras().getString("url");
		
		if(getIntent().getExtras().containsKey("onBack")) this.onBack = (eMMaOnBackInterface) getIntent().getExtras().get("onBack"); 
		
		
		WebView webView = eMMaWebView.getWebView(this,url,null,false,true);
		
		View v = webView;
		
		// Add LinearLayout with TopBar
		if(getIntent().getExtras().containsKey("topBar")){
			
			// The top bar is added first so it sits above the web view in the vertical layout.
			v = new LinearLayout(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			v.setLayoutParams(params);
			((LinearLayout)v).setOrientation(LinearLayout.VERTICAL);
			// Create TopBar
			View top = LayoutInflater.from(this).inflate((Integer)getIntent().getExtras().get("topBar"), null);   
			
			// Add topBar to Linear
			((LinearLayout)v).addView(top);
			
			// Add Webview view to Linear
			((LinearLayout)v).addView(webView);
		}

		setContentView(v);
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed(){
		// With a custom handler the default back behaviour is skipped; only the handler runs.
		if(onBack!=null){
			eMMa.Log("Custom back method");
			// Intercept back event
			onBack.onBack(this);
		}else{
			// Call super method. Default mode
			super.onBackPressed();
		}
		
		
	}
}
