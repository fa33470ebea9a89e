/*
 * Shows the messages pager inside the shared drawer layout: init adds a PagerMessages fragment to
 * the main container, and setupMenu wires the login button to decisionLogin while refreshing the
 * login and unread-message icons. openLoggedFragment swaps this screen for LoginActivity, passing
 * on the isFusion extra read from this activity's own intent. LoginActivity.openMessages does the
 * reverse, so the two screens hand control back and forth with the same flag.
 */
package com.dornemex.iberia.spring.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.PagerMessages;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.MessagesManager;

import java.util.Observable;

public class MessagesActivity extends HomeActivity
{
	/**
	 * Nothing to do before going home, unlike LoginActivity, which finishes itself here.
	 */
	@Override
	public void beforeGoHome()
	{
	}




	@Override
	public void setupMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		// inflar el layout
		inflater.inflate(R.menu.sboard_menu_messages, menu);
		// añadir accion al logo
		ImageButton menuLogin = (ImageButton) menu.findItem(R.id.ab_login_button).getActionView();
		// A transparent background, so only the icon shows. The padding leaves extra
		// space on the right edge.
		menuLogin.setBackgroundColor(Color.TRANSPARENT);
		// Same padding as the messages button in LoginActivity and SpringBoard.
		menuLogin.setPadding(10, 0, 30, 0);
		menuLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				decisionLogin();
			}
		});
		// actualizar icono
		updateLoginIcon(IBP_LoginModel.getInstance() != null);
		updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(), this);
		// Unlocks the drawer; onOptionsItemSelected only toggles it while it is unlocked.
		setMenuUnLock();
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean anyAction = false;

		if (item.getItemId() == android.R.id.home)
		{
			// Home toggles the left drawer only when it is unlocked; anyAction stays false, so the
			// item still reaches the superclass afterwards.
			if (mDrawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED)
			{
				if (mDrawerLayout.isDrawerOpen(mDrawerLeft))
				{
					closeMenu();
				}
				else
				{
					mDrawerLayout.openDrawer(mDrawerLeft);
				}
			}
		}

		return !anyAction ? super.onOptionsItemSelected(item) : true;
	}




	@Override
	public void openLoggedFragment()
	{
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("isFusion", isFusion());
		startActivity(i);
		overridePendingTransition(R.anim.none, R.anim.none);
		// Finishing after starting LoginActivity replaces this screen instead of keeping it below
		// the new one.
		this.finish();

	}




	@Override
	public int getContainerLayoutID()
	{
		return R.id.main_fragment;
	}




	@Override
	public int getMenuLayoutID()
	{
		return R.id.drawer_left;
	}




	@Override
	public int getMenuDrawerID()
	{
		return R.id.drawer_layout;
	}




	@Override
	public int getRootLayoutID()
	{
		return R.layout.drawer_main;
	}




	@Override
	public boolean isFusion()
	{
		// The flag comes from the extras of the intent that started this screen;
		// LoginActivity.openMessages puts it there.
		return getIntent().getExtras().getBoolean("isFusion");
	}




	@Override
	public void init(Bundle savedInstanceState)
	{
		// Fragment Inicial
		PagerMessages fr = new PagerMessages();
		fr.setHomeController(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		String tag = fr.getClass().getCanonicalName();
		ft.add(getContainerLayoutID(), fr, tag);
		ft.commit();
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
