/*
 * Hosts the signed-in user screen inside the shared drawer layout: init adds an
 * IBPUserLoggedFragment to the main container, and setupMenu fills the action bar with a messages
 * button plus the current login and unread-message state. A step counter, read and written through
 * setStep and getStep, decides whether Back restores the fragment's scroll or leaves the screen.
 * The messages button hands over to MessagesActivity, forwarding the isFusion extra and finishing
 * this activity.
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
import com.dornemex.iberia.spring.fragments.IBPUserLoggedFragment;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.MessagesManager;

import java.util.Observable;

public class LoginActivity extends HomeActivity
{
	/**
	 * Kept as a field because onBackPressed calls restoreScroll on the same instance that init
	 * added.
	 */
	private IBPUserLoggedFragment	fr;
	// Para la vuelta atrás
	private int						step;




	@Override
	public void beforeGoHome()
	{
		finish();
	}




	@Override
	public void setupMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.sboard_menu_login, menu);
		ImageButton menuMessages = (ImageButton) menu.findItem(R.id.ab_messages_button).getActionView();
		menuMessages.setBackgroundColor(Color.TRANSPARENT);
		menuMessages.setPadding(10, 0, 30, 0);
		menuMessages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				openMessages();
			}
		});
		// The login icon follows whether the login model singleton exists, the same object Splash
		// sets up through IBP_LoginModel.initialize after a successful login.
		updateLoginIcon(IBP_LoginModel.getInstance() != null);
		updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(), this);
		setMenuUnLock();
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean anyAction = false;

		if (item.getItemId() == android.R.id.home)
		{
			// The home button only toggles the drawer while the left drawer is unlocked; with it
			// locked nothing happens here.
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

		// anyAction stays false, so every item, home included, is still passed on to the
		// superclass.
		return !anyAction ? super.onOptionsItemSelected(item) : true;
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
		// Reads the flag from the extras of the starting intent; openMessages forwards it so
		// MessagesActivity sees the same value.
		return getIntent().getExtras().getBoolean("isFusion");
	}




	@Override
	public void init(Bundle savedInstanceState)
	{
		step = 0;

		// Fragment Inicial
		fr = new IBPUserLoggedFragment();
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




	@Override
	public void onBackPressed()
	{
		// Step 1 consumes Back: the fragment's scroll is restored and step drops to 0 without
		// leaving. Step 2 drops to 1 and step 0 stays as it is, and both then go on to the default
		// Back handling.
		if (step == 1)
		{
			fr.restoreScroll();
			step = 0;
		}
		else
		{
			if (step == 2)
			{
				step = 1;
			}
			super.onBackPressed();
		}
	}




	public void setStep(int value)
	{
		step = value;
	}




	public int getStep()
	{
		return step;
	}




	@Override
	public void openMessages()
	{
		Intent i = new Intent(this, MessagesActivity.class);
		i.putExtra("isFusion", isFusion());
		startActivity(i);
		// No transition animation in either direction, then finish so this screen is replaced
		// rather than kept below the next one.
		overridePendingTransition(R.anim.none, R.anim.none);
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




	@Override
	public String getAppID()
	{
		return "1";
	}

}
