/*
 * Startup screen: onCreate builds the background, a language-specific text image and a red bottom
 * bar with two logos, all sized from the screen size. onResume does its work once per instance,
 * guarded by the started flag, and on a later turn of the UI loop it either replays a saved login
 * against the server or just waits two seconds. Both paths end in goToApp, which initialises the
 * message and content managers and opens SpringBoard or LauncherActivity according to the launcher
 * extra, then finishes the splash.
 */
package com.dornemex.iberia.spring.activities;

import a.a.a.a.PinCipher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.common.tools.Utils;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.ContentManager;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.dornemex.iberia.spring.models.LoginDataModel;
import com.dornemex.iberia.spring.models.LoginResponse;

import java.util.Locale;

public class Splash extends SherlockFragmentActivity
{

	private RelativeLayout	root;
	/**
	 * Set on the first onResume and never cleared, so later resumes of this instance skip the
	 * startup work.
	 */
	private boolean			started;




	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		root = (RelativeLayout) findViewById(R.id.root);

		// fondo
		root.setBackgroundResource(R.drawable.iberia_fondo);
		// logo iberia
		Point size = new Point();
		// getWidth and getHeight give the display size in pixels; every size and margin below is a
		// fraction of these.
		size.x = getWindowManager().getDefaultDisplay().getWidth();
		size.y = getWindowManager().getDefaultDisplay().getHeight();
		int redHeight;
		int marginTextTop;
		int marginBottom;
		int logoHeight;
		int marginMargins;
		// For a 480x800 screen: bar 96 px, text top margin 96, bottom margin and logo 72, side
		// margins 28. At width 320 or less the else branch applies; for 320x480 it gives bar 72,
		// text margin 43, bottom margin and logo 36, side margins 19.
		if (size.x > 320)
		{
			// altura de la barra
			redHeight = (int) (0.12 * size.y);
			// margen superior texto
			marginTextTop = redHeight;
			// margen inferior
			marginBottom = (int) (0.75 * redHeight);
			// logo
			logoHeight = marginBottom;
			// margenes
			marginMargins = (int) (0.06 * size.x);
		}
		else
		{
			redHeight = (int) (0.15 * size.y);
			// margen superior texto
			marginTextTop = (int) (0.6 * redHeight);
			// margen inferior
			marginBottom = (int) (0.5 * redHeight);
			// logo
			logoHeight = marginBottom;
			// margenes
			marginMargins = (int) (0.06 * size.x);
		}

		// -- obtener el idioma del dispositivo

		String locale = "en";
		try
		{
			// Any failure keeps the default "en".
			locale = Locale.getDefault().getLanguage();
		}
		catch (Exception e)
		{
		}
		// Only es, en and ca have text images; every other language falls back to en, so the
		// lookup below builds iberia_texto_es, iberia_texto_en or iberia_texto_ca.
		if (!locale.equals("es") && !locale.equals("en") && !locale.equals("ca"))
			locale = "en";

		int resImg = getResources().getIdentifier("iberia_texto_" + locale,
				"drawable", getPackageName());

		ImageView image = new ImageView(this);
		image.setImageResource(resImg);
		RelativeLayout.LayoutParams lparamsText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparamsText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lparamsText.topMargin = marginTextTop;
		lparamsText.leftMargin = marginMargins;
		root.addView(image, lparamsText);

		RelativeLayout iberiaBar = new RelativeLayout(this);
		iberiaBar.setBackgroundResource(R.color.IberiaBackground);
		ImageView iberiaImage = new ImageView(this);
		iberiaImage.setImageResource(R.drawable.iberia_logo);
		RelativeLayout.LayoutParams lparamsIberia = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparamsIberia.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparamsIberia.addRule(RelativeLayout.CENTER_VERTICAL);
		lparamsIberia.leftMargin = marginMargins;
		iberiaBar.addView(iberiaImage, lparamsIberia);
		// logo one world
		ImageView oneWorldImage = new ImageView(this);
		oneWorldImage.setImageResource(R.drawable.one_world_solo);
		RelativeLayout.LayoutParams lparamsWorld = new RelativeLayout.LayoutParams(
				logoHeight, logoHeight);
		lparamsWorld.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparamsWorld.addRule(RelativeLayout.CENTER_VERTICAL);
		lparamsWorld.rightMargin = marginMargins;
		iberiaBar.addView(oneWorldImage, lparamsWorld);
		// Añadir la barra al layout principal
		RelativeLayout.LayoutParams lparamsBar = new RelativeLayout.LayoutParams(
				size.x, redHeight);
		lparamsBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// margen inferior
		lparamsBar.bottomMargin = marginBottom;
		root.addView(iberiaBar, lparamsBar);
	}




	@Override
	protected void onResume()
	{
		super.onResume();
		if (root == null)
		{
			root = (RelativeLayout) findViewById(R.id.root);
		}
		// A return to the splash while the login or the wait is under way starts neither again.
		if (started)
			return;
		started = true;
		// Posting defers this work to a later turn of the UI loop, after onResume has returned.
		root.post(new Runnable() {

			@Override
			public void run()
			{
				SharedPreferences sp = getSharedPreferences("Preferences_Iberia", MODE_PRIVATE);
				// Only the stored user name decides whether a login is attempted; the credential
				// is used only when a user is present.
				final String credential = sp.getString("crd_preference", null);
				final String user = sp.getString("urs_preference", null);
				if (user != null) // se ha logeado en el ibplus
				{
					String pass = "";
					try
					{
						// A decryption failure is only printed; the request below is still sent.
						pass = PinCipher.decrypt(credential);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					LoginDataModel ldm = new LoginDataModel(pass, Splash.this);
					// Every "#" in the login URL template is replaced by the saved user name.
					String urlIBP = Constants.URL_LOGIN.replace("#", user);
					GSonHttpResponseHandlerV3 gsonListener = new GSonHttpResponseHandlerV3(
							LoginResponse.class, getSupportFragmentManager()) {
						@Override
						public void onSuccess(Object response)
						{
							LoginResponse resp = (LoginResponse) response;
							// The login model is built from the response and the user name; the
							// other screens test IBP_LoginModel.getInstance() != null to show the
							// login state.
							IBP_LoginModel.initialize(resp.getResponse(), user);
							IBP_LoginModel.getInstance().refreshData(Splash.this);
							goToApp();
						}




						@Override
						public void onFailure(int statusCode, int errorCode, boolean goHome)
						{
							// refresco sin login
							goToApp();
						}
					};
					// Two seconds after the request is sent, the login message view is made
					// visible.
					root.postDelayed(new Runnable() {

						@Override
						public void run()
						{
							findViewById(R.id.message_login).setVisibility(View.VISIBLE);

						}
					}, 2000);
					Network.sendRequest(urlIBP, ldm, Splash.this, gsonListener);

				}
				else
				{
					// Without a saved user, the splash simply stays up for two seconds.
					root.postDelayed(new Runnable() {

						@Override
						public void run()
						{
							goToApp();

						}
					}, 2000);

				}
			}
		});

	}




	// Crea los datos e inicia el muro de aplicaciones
	private void goToApp()
	{
		// The same device id goes into both managers' init, before any loading starts.
		String udid = Utils.getUDID(this);
		MessagesManager messageManager = MessagesManager.getInstance();
		messageManager.init(this, getSupportFragmentManager(), udid);
		// Offline messages are read before the fresh load starts, and offline apps are read the
		// same way.
		messageManager.getOffLineMessages();
		messageManager.loadMessages();

		ContentManager appsManager = ContentManager.getInstance();
		appsManager.init(this, getSupportFragmentManager(), udid);
		appsManager.getOfflineApps();
		String launcherFragment = "launcher";
		String fragment = getIntent().getExtras().getString(launcherFragment);
		Intent i;
		// Only this exact class name opens SpringBoard, which instantiates it by reflection; any
		// other value opens LauncherActivity.
		if (fragment.equals("com.dornemex.iberia.spring.fragments.AppsFragment"))
		{
			i = new Intent(this, SpringBoard.class);
		}
		else
		{
			i = new Intent(this, LauncherActivity.class);
		}
		String internal = "internal";
		boolean fusion = getIntent().getExtras().getBoolean(internal);
		String ID = "id";
		i.putExtra(launcherFragment, fragment);
		// The flag is forwarded: SpringBoard reads "internal", LauncherActivity reads "isFusion".
		i.putExtra(internal, fusion);
		i.putExtra("isFusion", fusion);
		i.putExtra(ID, "1");
		startActivity(i);
		overridePendingTransition(R.anim.none, R.anim.none);
		// Finishing removes the splash, so Back from the next screen does not return here.
		this.finish();

	}




	// ############################################
	// ################ GOOGLE ANALYTICS ##########
	// ############################################
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}




	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}




	// no permitir el back
	@Override
	public void onBackPressed()
	{
		// Ends the whole process instead of finishing only this activity.
		System.exit(0);
	}
}
