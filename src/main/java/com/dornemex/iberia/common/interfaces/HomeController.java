/*
 * Declares what an implementing host offers its fragments: replacing Fragment content with an
 * optional tag and back-stack entry, and a progress indicator. It also covers ActionBarSherlock
 * menu items and title, and a login dialog that reports back through LoginDialogListener.
 */
package com.dornemex.iberia.common.interfaces;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;

/**
 * Interface for home controller
 * 
 * 
 *
 */
public interface HomeController {
	public void replaceContent(Fragment fr);
	public void replaceContent(Fragment fr, String tag);
	public void replaceContent(Fragment fr, boolean addToBackStack, String tag);
	public void addProgressBar();
	public void addProgressBar(String message);
	public void stopProgressBar();
	/**
	 * Deprecated; the overload below also takes an order value.
	 */
	@Deprecated
	public MenuItem addMenuItem(String text);
	public MenuItem addMenuItem(String text, int order);
	public void returnToHome();
	/**
	 * Deprecated in favour of the overload that takes forceNew.
	 */
	@Deprecated
	public void openLoginDialog(LoginDialogListener listener);
	public void openLoginDialog(LoginDialogListener listener, boolean forceNew);
	public void replaceFragment(int containerID, Fragment fr, boolean addToBackStack, String tag);
	public Fragment findFragmentBtTag(String tag);
	public void openSettings();
	public void deleteMenuItem(int identifier);
	public void changeActionBarTitle(String newTitle);
	public void setActionbarMenu();
	public void reLogin();
    public void cleanBackStack();
	
}
