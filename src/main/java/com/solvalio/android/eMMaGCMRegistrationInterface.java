package com.solvalio.android;

/**
 * Interface used to notify status of GCM registration result.
 */
public interface eMMaGCMRegistrationInterface {
	//Notify registration callback.
	void onGCMRegister(String registrationId);
}
