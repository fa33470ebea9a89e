/*
 * Keeps a ViewPager of mailbox pages and a row of tab views in step. A tab click moves the pager,
 * and any page change, by swipe or click, marks the matching tab selected. Creating the view also
 * sets the action bar title and adds a progress bar while the mailbox is still loading.
 */
package com.dornemex.iberia.spring.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.adapters.AdaptaderMessageFragment;
import com.dornemex.iberia.spring.managers.MessagesManager;

/**
 * Mailbox: four pages of messages (all, purchases, my trips, check-in) with a tab for each.
 */
public class PagerMessages extends HomeFragment {

	/**
	 * Tab i moves the pager to page i, so this order must follow the adapter's page order.
	 */
	private static final int[] TABS = { R.id.tabAll, R.id.tabPurchase, R.id.tabTrips, R.id.tabCheckin };

	private View[] tabs = new View[TABS.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.pager_messages, container, false);
		final ViewPager pager = (ViewPager) root.findViewById(R.id.pagerMessages);
		pager.setAdapter(new AdaptaderMessageFragment(getChildFragmentManager(), homeController));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			// Each listener needs its own final copy of the index, because the loop variable
			// changes.
			final int page = i;
			tabs[i] = root.findViewById(TABS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		// onPageSelected fires only on changes, so the initial page's tab is marked here.
		selectTab(0);

		homeController.changeActionBarTitle(getString(R.string.messagesTitle));
		if (MessagesManager.getInstance().isLoadingMailBox())
			homeController.addProgressBar(getString(R.string.updatingInBox));
		return root;
	}

	/**
	 * Leaves exactly one tab selected, the one at position, and clears the others.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setSelected(i == position);
	}
}
