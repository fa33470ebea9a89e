/*
 * Activity that hosts one content fragment, named by class in an intent extra, under a sliding
 * drawer menu. onCreate builds that fragment by reflection only when the container is empty, so a
 * restored activity does not get a second copy. Drawer buttons carry a numeric tag that
 * onClickButtons maps to a section class name. navigateToFragmentClassName then creates that
 * fragment, adds it to the same container and closes the drawer. Drawer events swap the arrow
 * image, and onStart and onStop report the activity to the analytics tracker.
 */
package com.renmetec.iberia.viewcontrollers.abstracts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.google.analytics.tracking.android.EasyTracker;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.viewcontrollers.both.KidsSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MoviesSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.MusicSectionFragment;
import com.renmetec.iberia.viewcontrollers.both.TvSectionFragment;
import com.renmetec.iberia.viewcontrollers.tablet.kids.KidsSectionTabletFragment;

public class SlidingMenuActivity extends ActionBarActivity {

	public static String FRAGMENT_CLASS_NAME_ARG_ID = "fragmentClassNameArg";
	
	/*Sliding Menu*/
	private EasyTracker tracker;
	private SlidingDrawer sliding;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sliding_menu_activity);
		FragmentManager fragmentManager=this.getSupportFragmentManager();
		Fragment fragment=fragmentManager.findFragmentById(R.id.fragmentContainer);
		
		if (fragment==null){
			  try {
				@SuppressWarnings("unchecked")
				Class<Fragment> fragmentClass=(Class<Fragment>) Class.forName(this.getIntent().getStringExtra(FRAGMENT_CLASS_NAME_ARG_ID));
				fragment=fragmentClass.newInstance();
				// The whole extras bundle, including the class name, becomes the fragment's
				// arguments.
				fragment.setArguments(getIntent().getExtras());
				fragmentManager.beginTransaction().add(R.id.fragmentContainer,fragment).commit(); 
			}catch(Exception e){};
		}

		sliding=(SlidingDrawer)this.findViewById(R.id.slidingDrawer1);
		sliding.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				((ImageView) findViewById(R.id.sliding_arrow)).setImageResource(R.drawable.sliding_menu_open);
			}
		});
		
		sliding.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				((ImageView) findViewById(R.id.sliding_arrow)).setImageResource(R.drawable.sliding_menu_closed);
			}
		});
	}

	/*Sliding MENU*/
	
	@Override
	protected void onStart() {
		super.onStart();
		// The drawer is closed and the arrow reset on each start, so a returning activity always
		// shows the menu collapsed.
		sliding.close();
		((ImageView) findViewById(R.id.sliding_arrow)).setImageResource(R.drawable.sliding_menu_closed);
		tracker = EasyTracker.getInstance(this);
		tracker.activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		((ImageView) findViewById(R.id.sliding_arrow)).setImageBitmap(null);
		tracker.activityStop(this);
	}
	
	public void onClickButtons(View v) {
		String classString;

		// The tag is parsed as an integer: 1 selects movies, 2 TV and 3 music. Any other number
		// selects kids, using the tablet variant when MyApplication.isTablet is set.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 1:
			classString=MoviesSectionFragment.class.getName();
			 
			break;
		case 2:
			classString=TvSectionFragment.class .getName();
			
			break;			
		case 3:
			classString=MusicSectionFragment.class.getName();
			
			break;
		default:
			classString=(MyApplication.isTablet ? KidsSectionTabletFragment.class : KidsSectionFragment.class).getName();
			
		}
		navigateToFragmentClassName(classString); 
	}
	
	
	
	public void navigateToFragmentClassName(String fragmentClassName,Intent intent){
		FragmentManager fragmentManager=this.getSupportFragmentManager();
		try{
			@SuppressWarnings("unchecked")
			Class<Fragment> fragmentClass=(Class<Fragment>) Class.forName(fragmentClassName);
			Fragment fragment=fragmentClass.newInstance();
			
			if (intent!=null){
				fragment.setArguments(intent.getExtras());
			}
			
			// The new fragment is added to the container on top of whatever it already holds;
			// nothing is removed or replaced.
			fragmentManager
			.beginTransaction()
			.add(R.id.fragmentContainer, fragment)
			.commit();
			
			 if (sliding.isOpened()) {
		    	  sliding.close();
		      }
		}catch(Exception e) {
			
		}
	}
	
	public void navigateToFragmentClassName(String fragmentClassName){
		navigateToFragmentClassName(fragmentClassName,null);
	}
	
	
}
