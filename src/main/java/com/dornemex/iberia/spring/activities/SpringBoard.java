/*
 * Home screen of the launcher: init reads the launcher and internal extras, instantiates the named
 * fragment by reflection and adds it to the main container. It also registers a receiver for
 * package installs and removals, which onDestroy unregisters. setupMenu builds the login and
 * messages buttons and keeps them in fields; showTutorial later measures them, along with two
 * title views of the AppsFragment, and passes their screen rectangles to TutorialActivity. The
 * side menu is locked in init, setupMenu and beforeGoHome.
 */
package com.dornemex.iberia.spring.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.tools.Utils;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.ContentManager;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.dornemex.iberia.spring.receivers.ReceiverStatusApps;

import java.util.Observable;

public class SpringBoard extends HomeActivity
{
	/**
	 * Created and registered in init and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private ReceiverStatusApps	receiver;
	private ImageButton			menuMessages;
	private ImageButton			menuLogin;
	/**
	 * Filled from the internal extra in init and returned by isFusion; Splash writes the same
	 * value under both internal and isFusion.
	 */
	private boolean				inFusion;
	/**
	 * Set only when the reflected fragment is an AppsFragment; while it is null, showTutorial does
	 * nothing.
	 */
	private AppsFragment		appsFragment;




	public void showTutorial()
	{
		if (appsFragment != null)
		{

			// cargar la activity
			Intent i = new Intent(this, TutorialActivity.class);
			// obtener la parte visible de la pantalla
			Rect rectgle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			// The top of the visible frame is taken as the status bar height and passed to
			// getViewBounds with each view.
			int statusBarHeight = rectgle.top;
			// pasar a la activity el rect del login
			Rect rectLogin = Utils.getViewBounds(menuLogin, statusBarHeight);
			i.putExtra("rectLogin", rectLogin);
			// pasar a la activity el rect del mensaje
			Rect rectMensajes = Utils.getViewBounds(menuMessages,
					statusBarHeight);
			i.putExtra("rectMessages", rectMensajes);
			// pasar a la activity el rect de la label instaladas del
			// appsFragment
			Rect rectInstalled = Utils.getViewBounds(
					appsFragment.getInstaledTitleView(), statusBarHeight);
			i.putExtra("rectInstalled", rectInstalled);
			// pasar a la activity el rect de la label no instaladas
			Rect rectNotInstalled = Utils.getViewBounds(
					appsFragment.getNotInstaledTitleView(), statusBarHeight);
			i.putExtra("rectNotInstalled", rectNotInstalled);
			startActivity(i);
			overridePendingTransition(R.anim.none, R.anim.none);
		}
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean anyAction = false;
		int menuID = item.getItemId();
		// The tutorial button opens the tutorial, yet anyAction stays false, so the item still
		// goes on to the superclass.
		if (menuID == R.id.ab_tutorial_button)
		{
			showTutorial();

		}

		return !anyAction ? super.onOptionsItemSelected(item) : true;
	}




	@Override
	public void onBackPressed()
	{
		System.exit(0);
	}




	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ContentManager.getInstance().stopTask();
		// Pairs with registerReceiver in init; the content manager's task is stopped here as well.
		unregisterReceiver(receiver);

	}




	@Override
	public int getContainerLayoutID()
	{
		return R.id.main_fragment;
	}




	@Override
	public int getMenuLayoutID()
	{
		// -1 instead of a drawer resource id such as the other activities return; the same holds
		// for getMenuDrawerID.
		return -1;
	}




	@Override
	public int getMenuDrawerID()
	{
		return -1;
	}




	@Override
	public int getRootLayoutID()
	{
		return R.layout.springboard;
	}




	@Override
	public void init(Bundle savedInstanceState)
	{

		// Both reads dereference getExtras() directly, so this screen must be started with extras,
		// as Splash does.
		inFusion = getIntent().getExtras().getBoolean("internal");
		String fragment = getIntent().getExtras().getString("launcher");
		// -------------------- CARGAMOS EL FRAGMENT INDICADO -------------------------------
		HomeFragment fr = null;
		try
		{
			// The launcher extra must be the full name of a HomeFragment class with an accessible
			// no-argument constructor; any failure is printed and leaves fr null, so no fragment
			// is added.
			fr = (HomeFragment) Class.forName(fragment).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (fr != null)
		{
			// Fragment Inicial
			fr.setHomeController(this);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			String tag = fr.getClass().getCanonicalName();
			ft.add(R.id.main_fragment, fr, tag);
			ft.commit();

		}
		// instanceof is false for null, so a failed load also leaves appsFragment unset.
		if (fr instanceof AppsFragment)
		{
			appsFragment = (AppsFragment) fr;
			appsFragment.setAppID("1");
		}
		// Crear los receivers para obtener información de las apps (instalación desinstalación)
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package install and removal intents carry package: URIs, so the filter needs this scheme
		// for them to match.
		intentFilter.addDataScheme("package");
		// registrar receiver
		receiver = new ReceiverStatusApps();
		registerReceiver(receiver, intentFilter);
		// ocultar el menu lateral
		setMenuLock();

	}




	@Override
	public void beforeGoHome()
	{
		setMenuLock();
		updateLoginIcon(IBP_LoginModel.getInstance() != null);
	}




	@Override
	public void setupMenu(Menu menu)
	{
		changeActionBarTitle(null);
		// Inflar el layout
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.sboard_menu, menu);
		// añadir accion al logo

		menuLogin = (ImageButton) menu.findItem(R.id.ab_login_button)
				.getActionView();
		menuLogin.setBackgroundColor(Color.TRANSPARENT);

		// Right padding of 10, against 30 on the messages button below.
		menuLogin.setPadding(10, 0, 10, 0);
		menuLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				decisionLogin();

			}
		});
		// añadir accion al boton de mensajes
		menuMessages = (ImageButton) menu.findItem(R.id.ab_messages_button)
				.getActionView();
		menuMessages.setBackgroundColor(Color.TRANSPARENT);

		menuMessages.setPadding(10, 0, 30, 0);
		menuMessages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				openMessages();
			}
		});
		// actualizar el icono de login
		updateLoginIcon(IBP_LoginModel.getInstance() != null);
		// actualizar el icono de mensajes
		updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(),
				this);
		// bloquear el menu lateral
		setMenuLock();
	}




	@Override
	public boolean isFusion()
	{
		// Unlike the other activities, this answers from the field read in init rather than from
		// an isFusion extra.
		return inFusion;
	}




	@Override
	public void updateObservable(Observable observable, Object data)
	{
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




	@Override
	public String getAppID()
	{
		return "1";
	}

}
