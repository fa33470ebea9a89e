package com.dornemex.iberia.common.interfaces;

/**
 * Interface to communicate is login was ok or not
 * 
 * 
 *
 */
public interface LoginDialogListener {
	/**
	 * Called when the login dialog finishes; exactly one of these two is expected per attempt.
	 */
	public void onLoginSuccess();
	public void onLoginFail();
}
