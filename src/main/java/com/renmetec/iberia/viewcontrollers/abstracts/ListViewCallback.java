/*
 * Receives a clicked list item together with its position.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

public interface ListViewCallback {

	void onMasterListItemClicked(Object item, int position);
}
