/*
 * Shows a splash image chosen by the screen's aspect ratio. After two seconds it initializes the
 * message and content managers with the device identifier, then opens MyHomeActivity with the load
 * flag set. It finishes itself, so it leaves the back stack.
 */
package com.renmetec.iberia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dornemex.iberia.common.tools.Utils;
import com.dornemex.iberia.spring.managers.ContentManager;
import com.dornemex.iberia.spring.managers.MessagesManager;

public class SplashActivity extends SherlockFragmentActivity {

	private static final long DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		
		double ratio = (double) MyApplication.WIDTH / MyApplication.HEIGHT;
		// The ratio is width over height: 1080/1920 = 0.5625 takes the 16:9 image, while 800/1280
		// = 0.625 takes the standard one. A zero HEIGHT gives Infinity or NaN, and both pick the
		// standard image.
		if (ratio < 0.6) {
			// Narrow screens get the 16:9 splash image
			((ImageView) findViewById(R.id.SAimageView)).setImageResource(R.drawable.splash_16_9);
		}else{
			((ImageView) findViewById(R.id.SAimageView)).setImageResource(R.drawable.splash);
		}
		
		// Handler to load the main activity
		findViewById(R.id.SAimageView).postDelayed(new Runnable() {
			@Override
			public void run() {
				((ImageView) findViewById(R.id.SAimageView)).setImageBitmap(null);

				String user = Utils.getUDID(SplashActivity.this);
				MessagesManager messageManager = MessagesManager.getInstance();
				// Each manager gets init with the same device identifier before its offline and
				// load calls.
				messageManager.init(SplashActivity.this, getSupportFragmentManager(), user);
				messageManager.getOffLineMessages();
				messageManager.loadMessages();

				ContentManager appsManager = ContentManager.getInstance();
				appsManager.init(SplashActivity.this, getSupportFragmentManager(), user);
				appsManager.getOfflineApps();

				// Launch next activity
				
				Intent intent = new Intent(SplashActivity.this,MyHomeActivity.class);
				// True makes MyHomeFragment start a data reload on its first creation.
				intent.putExtra(MyHomeFragment.LOAD_FLAG_KEY, true);
				startActivity(intent);
				// Both the enter and exit transitions use the none animation instead of the
				// default one.
				overridePendingTransition(R.anim.none, R.anim.none);

				// Finish
				finish();
			}
		}, DELAY);
	}
	
}
