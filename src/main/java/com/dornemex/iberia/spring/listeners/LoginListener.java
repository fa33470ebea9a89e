/*
 * Callbacks announcing that the URL, credit card or beneficiary refresh has finished.
 */
package com.dornemex.iberia.spring.listeners;

public interface LoginListener {

	public void onUrlsRefreshFinished();
	public void onCreditCardsRefreshFinished();
	public void onBeneficiariesRefreshFinished();
}
