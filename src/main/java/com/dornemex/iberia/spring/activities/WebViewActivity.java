/*
 * Hosts a WebViewFragment inside the HomeActivity frame. The page URL, the action bar title and
 * the "isFusion" flag all come from the launching intent's extras. setupMenu inflates the action
 * bar menu and links its login and messages action views to decisionLogin and openMessages. It
 * then sets their icons from whether an IBP_LoginModel instance exists and from the
 * MessagesManager unread messages. beforeGoHome and updateObservable do nothing here.
 */
package com.dornemex.iberia.spring.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.WebViewFragment;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.MessagesManager;

import java.util.Observable;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends HomeActivity {
	

	@Override
	public void beforeGoHome() 
	{
	
		
	}
	@Override
	public void setupMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		// The inflated menu must contain the ab_login_button and ab_messages_button items.
		// getActionView on either of them is cast straight to ImageButton.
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
		this.updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(),this);
		menuMessages.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openMessages();
			}
		});
		this.setMenuUnLock();
		// The login icon shows the logged-in state whenever an IBP_LoginModel instance exists.
		this.updateLoginIcon(IBP_LoginModel.getInstance()==null?false:true);
		this.updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(), this);
	}

	@Override
	public void updateObservable(Observable observable, Object data) {
		
		
	}
	@Override
	public void init(Bundle savedInstanceState) {
		
		// The intent must carry extras. The title may be absent, in which case getString returns
		// null.
		this.changeActionBarTitle(this.getIntent().getExtras().getString("title"));
		
		WebViewFragment fr = new WebViewFragment();
		fr.setURL(this.getIntent().getExtras().getString("url"));
		fr.setHomeController(this);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		// The fragment's tag is its class's canonical name, so each fragment class has a single
		// fixed tag.
		String tag = fr.getClass().getCanonicalName();
		ft.add(this.getContainerLayoutID(), fr, tag);
		ft.commit();
	}
	
	@Override
	public boolean isFusion() {
		// getBoolean returns false when the extras have no "isFusion" key.
		return this.getIntent().getExtras().getBoolean("isFusion");
	}

	@Override
	public String getAppID() {
		// A fixed application id of "1".
		return "1";
	}
}
