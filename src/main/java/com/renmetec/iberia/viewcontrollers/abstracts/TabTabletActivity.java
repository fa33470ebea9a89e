/*
 * Activity with a tab host whose tab views are all painted with the shared action bar background
 * color. On a fresh start, onCreate reads the starting tab index and a fragment class from the
 * intent, then selects that tab.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

public class TabTabletActivity extends ActionBarActivity {
	
	public static String SELECTED_TAB_KEY="selectedTabKey";
	public static String FRAGMENT_CLASS_KEY="fragmentClassKey";
	
	public static String MOVIES_TAG = "movies";
	public static String TV_TAG = "tv";
	public static String MUSIC_TAG = "music";
	public static String KIDS_TAG = "kids";
	
	private int tag;
	
	private Class<Fragment> fragmentClass;
	
	private FragmentTabHost tabHost;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState==null) {
			// A missing extra defaults to 0, the first tab.
			this.tag=this.getIntent().getIntExtra(SELECTED_TAB_KEY, 0);
			this.fragmentClass = (Class<Fragment>) this.getIntent().getSerializableExtra(FRAGMENT_CLASS_KEY);
		}
	
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	    
	    for (int i=0; i< tabHost.getTabWidget().getChildCount();i++) {
	    	tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(ActionBarActivity.BACKGROUND_COLOR));
	    	
	    }
	    
	    tabHost.setCurrentTab(this.tag);	  
	    
	}
	
	
	 /**
	  * Returns the tab the host shows now, which differs from the starting index once the user
	  * switches tabs.
	  */
	 public int getCurrentTab() {
	    	return tabHost.getCurrentTab();
	 }
	   
}
