/*
 * Pager adapter with a fixed set of four pages. Each page is a new MessageListFragment initialised
 * with its position and the shared HomeController.
 */
package com.dornemex.iberia.spring.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dornemex.iberia.common.interfaces.HomeController;
import com.dornemex.iberia.spring.fragments.MessageListFragment;

public class AdaptaderMessageFragment extends FragmentPagerAdapter {
	
	private HomeController controller;

	public AdaptaderMessageFragment(FragmentManager fragmentManager, HomeController controller) {
		super(fragmentManager);
		this.controller = controller;
	}

	@Override
	public int getCount() {
		// Fixed at four, so getItem is asked only for positions 0 to 3, and those values are what
		// MessageListFragment.init receives.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		MessageListFragment fr = new MessageListFragment();
		fr.init(position,this.controller);
		return fr;
	}
}
