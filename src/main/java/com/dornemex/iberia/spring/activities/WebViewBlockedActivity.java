/*
 * Also hosts a WebViewFragment for the URL in the intent extras. It supplies its own drawer
 * layout, content container and menu ids, and sets the action bar title inside setupMenu. The home
 * button toggles the left drawer, but only while that drawer is unlocked. A successful login
 * refreshes the login icon, asks IBP_LoginModel to refresh its data with this activity, and then
 * returns home.
 */
package com.dornemex.iberia.spring.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.WebViewFragment;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.MessagesManager;

import java.util.Observable;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewBlockedActivity extends HomeActivity {

	@Override
	public void setupMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.sboard_menu_without_tutorial, menu);
		//BOTON LOGIN
		ImageButton menuLogin = (ImageButton) menu.findItem(R.id.ab_login_button).getActionView();
		menuLogin.setBackgroundColor(Color.TRANSPARENT);
		menuLogin.setPadding(10, 0, 10, 0);
		menuLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				decisionLogin();
			}
		});
		
		// BOTON MENSAJES
		ImageButton menuMessages = (ImageButton) menu.findItem(R.id.ab_messages_button).getActionView();
		menuMessages.setPadding(10, 0, 30, 0);
		menuMessages.setBackgroundColor(Color.TRANSPARENT);
		menuMessages.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMessages();
				
			}
		});
		this.setMenuUnLock();
		this.updateLoginIcon(IBP_LoginModel.getInstance()==null?false:true);
		this.updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(), this);
		// The title is set from the "title" extra each time the menu is built, rather than in
		// init.
		this.changeActionBarTitle(this.getIntent().getExtras().getString("title"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  // mRes is never set to true, so the item is always passed on to the superclass as well.
		  boolean mRes = false;   
		  int menuItem = item.getItemId();   
		  if (menuItem == android.R.id.home) {
			  // If the left drawer is locked, a home press does nothing here. Otherwise it closes
			  // an open drawer through closeMenu and opens a closed one.
			  if(mDrawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED)
			  {  
				   if (mDrawerLayout.isDrawerOpen(this.mDrawerLeft)) 
					  this.closeMenu(); 
				   else
				  mDrawerLayout.openDrawer(this.mDrawerLeft);
			  }
		  }
		  return  mRes ? true : super.onOptionsItemSelected(item);
	}
	
	@Override
	public int getContainerLayoutID() {
		// The fragment container, menu panel and drawer ids below must all exist in the
		// drawer_main layout returned by getRootLayoutID.
		return R.id.main_fragment;
	}
	
	@Override
	public int getMenuLayoutID() {
		return R.id.drawer_left;
	}
	
	@Override
	public int getMenuDrawerID() {
		return R.id.drawer_layout;
	}

	@Override
	public int getRootLayoutID() {
		return R.layout.drawer_main;
	}

	@Override
	public boolean isFusion() {
		// getBoolean returns false when the extras have no "isFusion" key.
		return this.getIntent().getExtras().getBoolean("isFusion");
	}
	
	@Override
	public void init(Bundle savedInstanceState) 
	{
		
		
		// The fragment is added on every init call, tagged with its class's canonical name, into
		// the main_fragment container.
		WebViewFragment fr = new WebViewFragment();
		fr.setURL(this.getIntent().getExtras().getString("url"));
		fr.setHomeController(this);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		String tag = fr.getClass().getCanonicalName();
		ft.add(this.getContainerLayoutID(), fr, tag);
		ft.commit();
		
		
	}

	@Override
	public void beforeGoHome() {
	
		
	}

	@Override
	public void updateObservable(Observable observable, Object data) {
		
		
	}

	@Override
	public void onLoginSuccess() {
		
		
		// The login icon is updated before refreshData is called and before the screen returns
		// home.
		this.updateLoginIcon(IBP_LoginModel.getInstance()!=null?true:false);
		IBP_LoginModel.getInstance().refreshData(this);
		this.returnToHome();
	}

	@Override
	public void onLoginFail() {
		
		
	}

	@Override
	public String getAppID() {
		// A fixed application id of "1".
		return "1";
	}
}
