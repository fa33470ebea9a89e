/*
 * Hosts one HomeFragment subclass whose class name comes in the "launcher" intent extra, creating
 * it by reflection in init and again in beforeGoHome when the user returns home. A back press with
 * fragments on the back stack asks for confirmation through GoHomeDialog unless normalBack is set.
 * The dialog's positive button clears the stack through returnToHome. init and isFusion both read
 * the starting intent's extras, so that intent must carry them.
 */
package com.dornemex.iberia.spring.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.MessagesManager;

import java.util.Observable;

public class LauncherActivity extends HomeActivity {

	
	/**
	 * Set only once the class loads as a HomeFragment subclass. beforeGoHome recreates the home
	 * fragment from it.
	 */
	private String fragmenthome;
	/**
	 * When true, the next back press skips the confirmation. The default handling then runs and
	 * resets it. init and every replaceContent also clear it.
	 */
	private boolean normalBack;
	
	public void setupMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.sboard_menu_without_tutorial, menu);

		ImageButton menuLogin = (ImageButton) menu.findItem(R.id.ab_login_button).getActionView();
		menuLogin.setBackgroundColor(Color.TRANSPARENT);
		
		menuLogin.setPadding(10, 0, 10, 0);
		menuLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				decisionLogin();
			}
			
		});
		
		ImageButton menuMessages = (ImageButton) menu.findItem(R.id.ab_messages_button).getActionView();
		menuMessages.setPadding(10, 0, 30, 0);
		menuMessages.setBackgroundColor(Color.TRANSPARENT);
		
		updateMessageIcon( MessagesManager.getInstance().getUnreadMessages() , this);
		
		menuMessages.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openMessages();
			}
			
		});
		
		setMenuUnLock();
		boolean logged = (IBP_LoginModel.getInstance() != null) ? true : false;
		updateLoginIcon(logged);
		updateMessageIcon( MessagesManager.getInstance().getUnreadMessages() , this);
	}
	
	public boolean onOptionsItemSelected (MenuItem item) {
		
		boolean processed = false;
		
		switch (item.getItemId()) {
		
			case android.R.id.home:
				
				// After setMenuLock the drawer is no longer unlocked, so the home button does
				// nothing here.
				if (mDrawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED) {
					if (mDrawerLayout.isDrawerOpen(mDrawerLeft))
						closeMenu();
					else
						mDrawerLayout.openDrawer(mDrawerLeft);
				} 
				break;
		}
		
		// processed stays false, so every item, home included, also reaches the superclass
		// handler.
		return processed ? processed : super.onOptionsItemSelected(item);
	}
	
	public void onBackPressed() {
		int numberOfFragments = getSupportFragmentManager().getBackStackEntryCount();

		// With two back-stack entries and normalBack false, the dialog is shown. With zero
		// entries, the default back handling runs and leaves the activity.
		if (numberOfFragments > 0 && ! normalBack) {
			
			AlertFragmentDialog alert = new GoHomeDialog();
			
			alert.show(getSupportFragmentManager(), "alertGoHome");
			
			
		} else {
			normalBack = false;
			super.onBackPressed();
		}
	}
	
	/**
	 * The back confirmation; a named class, so the fragment manager can create it again when the
	 * activity is recreated.
	 */
	public static class GoHomeDialog extends AlertFragmentDialog {

		@Override
		public Bundle init() {
			Bundle b = new Bundle();
			
			b.putString(AlertFragmentDialog.INTENT_TITLE, getString(R.string.attention));
			b.putString(AlertFragmentDialog.INTENT_MESSAGE, getString(R.string.goHomeMessage));
				
			b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, getString(R.string.yes));
			b.putString(AlertFragmentDialog.INTENT_BUTTON_NEGATIVE, getString(R.string.no));
			return b;
		}

		@Override
		public void OnPositiveButton() {
			((LauncherActivity) getActivity()).returnToHome();
		}

		@Override
		public void OnNegativeButton() {
			
			
		}
	}
	
	@Override
	public int getContainerLayoutID() {
		return R.id.main_fragment;
	}
	
	@Override
	public int getMenuLayoutID() {
		return R.id.drawer_left;
	}
	
	@Override
	public int getMenuDrawerID() {
		return R.id.drawer_layout;
	}
	
	@Override
	public int getRootLayoutID() {
		return R.layout.drawer_main;
	}
	
	@Override
	public boolean isFusion() {
		return getIntent().getExtras().getBoolean("isFusion");
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		String strclass=getIntent().getExtras().getString("launcher");
		
		HomeFragment fr = null;
		Class<?> fragmentClass;
		
		try {
			// Passing false loads the class without running its static initializers. A null name,
			// an unknown class, or one that is not a HomeFragment throws here. The exception is
			// caught, fr stays null, and no fragment is added.
			fragmentClass = Class.forName(strclass, false, LauncherActivity.class.getClassLoader()).asSubclass(HomeFragment.class);
			fragmenthome = strclass;
			fr = (HomeFragment) fragmentClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (fr!=null) {
			fr.setHomeController(this);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			String tag = fr.getClass().getCanonicalName();
			// Added without a back-stack entry, so the home fragment itself never counts toward
			// the confirmation in onBackPressed.
			ft.add(getContainerLayoutID(), fr, tag);
			ft.commit();
		}
		
		normalBack = false;
	}
	
	@Override
	public void replaceContent(Fragment fr, boolean addToBackStack, String tag) {
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	// Unlike the base class transition, content changes here use no visible animation.
    	transaction.setCustomAnimations(R.anim.none, R.anim.none);
    	transaction.replace(getContainerLayoutID(), fr, tag);
    	if (addToBackStack)
    		transaction.addToBackStack(tag);

    	// Any new content clears normalBack, so the following back press asks for confirmation
    	// again.
    	normalBack = false;
    	transaction.commit();
    }
	
	@Override
	public void beforeGoHome() {
		
		
		HomeFragment fr = null;
		Class<?> fragmentClass;
		
		try {
			// If init never loaded a class, fragmenthome is null and this throws. The exception is
			// caught and the content is left as it is.
			fragmentClass = Class.forName(fragmenthome, false, LauncherActivity.class.getClassLoader()).asSubclass(HomeFragment.class);
			fr = (HomeFragment) fragmentClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fr!=null) {
			fr.setHomeController(this);
			// Not put on the back stack. Because returnToHome has just cleared the stack, the
			// count is zero and the next back press leaves the activity.
			replaceContent(fr,false,fr.getClass().getCanonicalName());
		}
	}

	@Override
	public void updateObservable(Observable observable, Object data) {
		
	}
	
	@Override
	public void decisionLogin() {
		if ( IBP_LoginModel.getInstance() != null )
			super.openLoggedFragment();
		else
			openLoginDialog(this, true);
	}
	
	@Override
	public void onLoginSuccess() {
		updateLoginIcon( IBP_LoginModel.getInstance() != null );
		// Refreshes the data of the session the login just created, then returns to the home
		// fragment instead of opening the logged-in screen.
		IBP_LoginModel.getInstance().refreshData(this);
		returnToHome();
	}

	@Override
	public void onLoginFail() {
		
		
	}

	public void setNormalBack(boolean normalBack) {
		this.normalBack = normalBack;
	}

	@Override
	public String getAppID() {
		// Passed to the apps grid that the base onCreate adds to the drawer.
		return "1";
	}
}
