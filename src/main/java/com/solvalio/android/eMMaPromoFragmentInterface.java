package com.solvalio.android;

/**
 * Interface used to receive promotion add tab callback.
 */
public interface eMMaPromoFragmentInterface {
	//Called when a new promotion tab needs to be added.
	void onAddeMMaTab(String url, String title, String imageUrl);
}
