package com.dornemex.iberia.spring.activities;

import a.a.a.a.PinCipher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.daltator.iberia.asyncconnection.AsyncClient;
import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.customViews.CustomTextView;
import com.dornemex.iberia.common.interfaces.HomeController;
import com.dornemex.iberia.common.interfaces.LoginDialogListener;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.fragments.Fragment_Login;
import com.dornemex.iberia.spring.ibplus.IBP_LoginModel;
import com.dornemex.iberia.spring.managers.ContentManager;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.dornemex.iberia.spring.models.LoginDataModel;
import com.dornemex.iberia.spring.models.LoginResponse;
import com.dornemex.iberia.spring.models.Warning;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

/**
 * Base screen with an optional side drawer, a custom action bar header, and login and message
 * icons. Subclasses supply the layout ids, the menu, the app id and what happens on going home.
 */
public abstract class HomeActivity extends SherlockFragmentActivity implements HomeController, Observer, LoginDialogListener {
	
	
	/*Header*/
	private Drawable headerBackground;
	
	/*Login Messages*/
	private Menu actionBarMenu;
	private ProgressDialog progress;
	private String titleActionBar;
	
	private AppsFragment gridFragment;
	
	/*Drawer*/
	protected ActionBarDrawerToggle mDrawerToggle;
	protected DrawerLayout mDrawerLayout;
	protected LinearLayout mDrawerLeft;
	/**
	 * Mirrors the drawer state reported by the toggle callbacks, so a tap on the header knows
	 * whether to open or close the drawer.
	 */
	private boolean drawerOpen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(getRootLayoutID());
		
		// A header drawable that is already set is kept; otherwise the default header is loaded.
		if (headerBackground == null)
			headerBackground = getResources().getDrawable(R.drawable.header_iberia);
		
		/*Menú Lateral*/
		if (getMenuDrawerID() != -1) {
			mDrawerLayout = (DrawerLayout) findViewById(getMenuDrawerID());
			mDrawerLeft = (LinearLayout) findViewById(getMenuLayoutID());
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
			
			
			
			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
					mDrawerLayout, /* DrawerLayout object */
					R.drawable.ic_navigation_drawer, /* nav drawer image to
														 replace 'Up' caret */
					R.string.drawer_open, /* "open drawer" description for accessibility */
					R.string.drawer_close /* "close drawer" description for
											accessibility */
			) {
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					drawerOpen = false;
				}

				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					drawerOpen = true;
				}
			};
			
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			// The apps grid fragment is added under its class name as tag, inside the drawer-only
			// branch.
			gridFragment = new AppsFragment();
			gridFragment.setAppID(getAppID());
			gridFragment.setHomeController(this);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			String tag = gridFragment.getClass().getCanonicalName();
			transaction.add(R.id.grid_fragment, gridFragment, tag);
			transaction.commit();
		}
		
		// init runs last, so subclasses can rely on the content view, the drawer and the apps
		// fragment already being in place.
		init(savedInstanceState);
	}

	public abstract void init(Bundle savedInstanceState);
	

	
	@Override
	public void onPause() {
		super.onPause();
		// Observers are removed while paused and added again in onResume, so manager updates only
		// reach a visible activity.
		MessagesManager.getInstance().deleteObserver(this);
		ContentManager.getInstance().deleteObserver(this);
	}
	
	
	
	@Override
	public void onResume() {
	  super.onResume();
	  
	  MessagesManager.getInstance().addObserver(this);
	  ContentManager.getInstance().addObserver(this);
	  
	  // Both icons are refreshed here because any changes made while paused were not observed.
	  updateLoginIcon( IBP_LoginModel.getInstance() != null );
	  updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(), this);
	}
	
	/**
	 * LOGUEO
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Order matters. The header custom view must exist before updateActionBarTitle looks up
		// its icon and text. actionBarMenu must be stored before setupMenu, so icon updates made
		// inside setupMenu can find their items.
		boolean result = super.onCreateOptionsMenu(menu);
		setActionbarMenu();
		actionBarMenu = menu;
		setupMenu(menu);
		updateActionBarTitle();
		return result;
	}
	
	public abstract void setupMenu(Menu menu);
	
	public abstract String getAppID();
	
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restore makes the drawer indicator match the restored drawer state.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/*
	 * Pone fr como contenido principal. Lo mete en la pila con el class name del Fragment
	 */
	public void replaceContent(Fragment fr) {
    	replaceContent(fr, true, fr.getClass().getCanonicalName());
    }
	
	/*
	 * Pone fr como contenido principal y lo mete en la pila de retorno con el nombre tag
	 */
	public void replaceContent(Fragment fr, String tag) {
    	replaceContent(fr, true, tag);
    }
	

	/*
	 * Pone fr como contenido principal, tag es el nombre dentro de la pila y si addToBackStack es true o false lo mete en la pila de retorno
	 */
	public void replaceContent(Fragment fr, boolean addToBackStack, String tag) {
    	// Uses the default open transition; LauncherActivity overrides this method to use no
    	// animation.
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    	transaction.replace(getContainerLayoutID(), fr, tag);
    	if (addToBackStack)
    		transaction.addToBackStack(tag);
    	transaction.commit();
    }
	


	public void replaceFragment(int containerID, Fragment fr, boolean addToBackStack, String tag) {
		// nothing to do here...
	}
	
	
    /*
     * Metodo que vuelve al Home.
     */
    public void returnToHome() {
    	
    	// The stack is emptied first, so whatever beforeGoHome shows starts from an empty back
    	// stack.
    	cleanBackStack();
    	
    	beforeGoHome();
    }
    
    public abstract void beforeGoHome();
    
    public void openSettings() {
    	
    	
    }

    /*
     * Metodo que busca un fragmento por su tag.
     */
    public Fragment findFragmentBtTag(String tag) {
    	return getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    /*
     * Metodo que borra toda la pila.
     */
    public void cleanBackStack() {
    	// A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
    	getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    


	public void addProgressBar() {
		addProgressBar(getString(R.string.loading));
	}

	/**
	 * A single dialog is reused. It is created once, shown again if hidden, and otherwise only its
	 * message is updated. It cannot be cancelled with back.
	 */
	public void addProgressBar(String message) {
		if ( progress == null ) {
			progress = new ProgressDialog(this);
			progress.setMessage(message);
			progress.setCancelable(false);
			progress.show();
		}
		else if ( ! progress.isShowing() ) {
			progress.setMessage(message);
			progress.show();
		}
		else {
			progress.setMessage(message);
		}
	}
	
	public void stopProgressBar() {
		// Dismissing keeps the instance, so the next addProgressBar reuses it.
		if (progress != null) {
			progress.dismiss();
		}
	}
	
	public void setActionbarMenu() {
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(headerBackground);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.header);
		
		// Tapping the header toggles the drawer using drawerOpen. Without a drawer the tap does
		// nothing.
		actionBar.getCustomView().setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if (mDrawerLayout != null) {
					if (!drawerOpen)
						mDrawerLayout.openDrawer(mDrawerLeft);
					else
						mDrawerLayout.closeDrawer(mDrawerLeft);
				}
			}
		});
	}
	
	public void updateActionBarTitle() {
		
		/* Set de icono de Iberia*/
		getSupportActionBar().setIcon(android.R.color.transparent);
		
		View actionBar = getSupportActionBar().getCustomView();

		// With no title, only the logo is shown; with a title, the smaller mark plus the text.
		// changeActionBarTitle only stores the title, which appears on the next call here.
		if (titleActionBar == null) {
			ImageView icon = (ImageView) actionBar.findViewById(R.id.icon);
			icon.setImageResource(R.drawable.iberia_logo);
		}
		else {
			ImageView icon = (ImageView) actionBar.findViewById(R.id.icon);
			icon.setImageResource(R.drawable.imagotipo);
			
			CustomTextView text = (CustomTextView) actionBar.findViewById(R.id.text);
			text.setText(titleActionBar);
		}
	}
	
	public void changeActionBarTitle(String title) {
		titleActionBar = title;
	}
	

	
	/**
	 * Este evento sucedera cuando se pulse el boton de login si no esta logeado
	 */
	public void openLoginDialog(LoginDialogListener listener, boolean warning) {
		// Create an instance of the dialog fragment and show it
		FragmentManager fm = getSupportFragmentManager();
		// Fragment_Login receives the "warningLogin" flag through its arguments bundle.
		Fragment_Login loginDialog = new Fragment_Login();
		Bundle b = new Bundle();
		b.putBoolean("warningLogin", warning);
		loginDialog.setArguments(b);
		loginDialog.setControllers(listener, this);
		loginDialog.show(fm, "loginDialog");
	  
	}
	
	public void openLoginDialog(LoginDialogListener listener) {
		openLoginDialog(listener, false);
	}
	
	
	/*
	 * Menu de la actionBar
	 */
	/**
	 * Remove a menu button from the action bar.
	 */
	public void deleteMenuItem(int id) {
		// This only works after onCreateOptionsMenu has run, because actionBarMenu is null until
		// then.
		actionBarMenu.removeItem(id);
	}

	/**
	 * Add a new menu button in the action bar.
	 */
	@Deprecated
	public MenuItem addMenuItem(String title) {
		return actionBarMenu.add(title);
	}
	
	public MenuItem addMenuItem(String title, int id){
		return actionBarMenu.add(Menu.NONE, id, Menu.NONE, title);
	}
	
	
	/**
	 * Does nothing without an existing session. Otherwise the calling thread blocks on the latch
	 * until the response handler counts it down, on either success or failure, or until the worker
	 * fails before sending the request.
	 */
	public void reLogin() {
		
		final IBP_LoginModel user = IBP_LoginModel.getInstance();
		
		if (user != null) {
			
			final CountDownLatch latch = new CountDownLatch(1);
			
			new Thread(new Runnable() {
				
				public void run() {
					// A failure before the request is sent, such as a missing stored user name,
					// releases the waiting thread too.
					try {
					
						// The stored user name and credential are read from the private preferences
						// file.
						final SharedPreferences preferences = getSharedPreferences("Preferences_Iberia", MODE_PRIVATE);
						final String user = preferences.getString("urs_preference", null);
						String credential = preferences.getString("crd_preference", null);

					
						try {
							credential = PinCipher.decrypt(credential);
						} catch (Exception e) {
							e.printStackTrace();
							// If processing the credential throws, an empty credential is sent
							// instead.
							credential = "";
						}
					
						// Cookies are saved and then cleared before the new login request is sent.
						AsyncClient.saveCookies(HomeActivity.this);
						AsyncClient.cleanCookies(HomeActivity.this);
					
					
						LoginDataModel ldm = new LoginDataModel(credential, HomeActivity.this);
					
						// Every '#' in the login URL is replaced by the stored user name; without one
						// this throws.
						String urlIBP = Constants.URL_LOGIN.replace("#", user);
					
						FragmentManager supportFragmentManager = getSupportFragmentManager();
					
						GSonHttpResponseHandlerV3 gsonListener = new GSonHttpResponseHandlerV3(LoginResponse.class, supportFragmentManager ) {
						
							@Override
							public void onSuccess(Object entity) {
							
								LoginResponse resp = (LoginResponse) entity;
							
								/*Inicia el nuevo modelo*/
								IBP_LoginModel.initialize(resp.getResponse(), user);
							
								IBP_LoginModel.getInstance().refreshData(HomeActivity.this);
							
								// Both callbacks count down exactly once, so the waiting thread is
								// released either way.
								latch.countDown();
							
							}
						
							@Override
							public void onFailure(int code, int serverErrorCode, boolean goHome) {
							
								//Login erroneo.
								latch.countDown();
							
							}

						};
					
						Network.sendRequest(urlIBP, ldm, HomeActivity.this, gsonListener);
					} catch (RuntimeException e) {
						e.printStackTrace();
						latch.countDown();
					}
				}
			}).start();
			
			
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/*
	 * FIN DEL LOGIN
	 */
	
	public void closeMenu() {
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(Gravity.LEFT);
	}
	
	/**
	 * A MessagesManager notification only refreshes the unread badge. A ContentManager
	 * notification carrying a Warning redirects the user according to the warning type.
	 */
	public void update(Observable observable, Object data) {
		if (observable instanceof MessagesManager) 
			updateMessageIcon(MessagesManager.getInstance().getUnreadMessages(),this);
		
		if(observable instanceof ContentManager){

			// Any content notification dismisses the progress dialog, whether or not it carries
			// data.
			stopProgressBar();
			
			// An empty Warning (no type), as an app list without notice carries, asks for nothing.
			if(data!=null && ((Warning)data).getType()!=null){
				closeMenu();
				final Warning war=(Warning)data;

				// "modal" opens the URL in a web view and finishes this screen. "popup" asks
				// before opening the URL. In fusion mode, "internal_ok" opens LauncherActivity
				// with the text as the fragment class. Otherwise the text is handed to another
				// package's launch intent.
				if(war.getType().equals("modal")){
					Intent i = new Intent(this, WebViewActivity.class);
					i.putExtra("title", war.getText());
					i.putExtra("url", war.getUrl());
					i.putExtra("isFusion", isFusion());
					startActivity(i);
					overridePendingTransition(R.anim.none, R.anim.none);
					finish();
				}
				else if(war.getType().equals("popup")){
					AlertFragmentDialog dialog=new AlertFragmentDialog(){

						@Override
						public Bundle init() {
							Bundle b = new Bundle();
							b.putString(AlertFragmentDialog.INTENT_TITLE, getString(R.string.attention));
							b.putString(AlertFragmentDialog.INTENT_MESSAGE, war.getText());
							b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, getString(android.R.string.ok));
							return b;
						}

						@Override
						public void OnPositiveButton() {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(war.getUrl())));
							HomeActivity.this.overridePendingTransition(R.anim.none, R.anim.none);
							getActivity().finish();
						}

						@Override
						public void OnNegativeButton() {
							
						}
					};
					dialog.show(getSupportFragmentManager(), dialog.getClass().getCanonicalName());
				}
				else if(isFusion() && war.getType().equals("internal_ok")){
					String strclass = war.getText();
					Intent i = new Intent(this, LauncherActivity.class);
					i.putExtra("launcher", strclass);
					i.putExtra("isFusion", isFusion());
					startActivity(i);
					overridePendingTransition(R.anim.none, R.anim.none);
				}
				else{
					String path = war.getText();
					
					// Outside fusion mode, "internal_ok" passes the text as the "launcher" extra
					// to that package, when it is installed. Every other type treats the text itself
					// as a package name.
					if (war.getType().equals("internal_ok")) {
						Intent i = getPackageManager().getLaunchIntentForPackage("com.iberia.android");
						if (i != null) {
							i.putExtra("launcher", path);
							startActivity(i);
							overridePendingTransition(R.anim.none, R.anim.none);
							finish();
						}
					}
					else{
						try{
							Intent intent = getPackageManager().getLaunchIntentForPackage(path);
							startActivity(intent);
							overridePendingTransition(R.anim.none, R.anim.none);
							finish();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		updateObservable(observable, data);
	}

	public abstract void updateObservable(Observable observable, Object data);
	
	public void setMenuLock() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		if (mDrawerToggle != null) {
			mDrawerLayout.setDrawerLockMode(3);
			mDrawerToggle.setDrawerIndicatorEnabled(false);
		}
	}
	
	public void setMenuUnLock() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (mDrawerToggle != null) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
		}
	}
	
	/*Icono Messages*/
	public void updateMessageIcon(int unreadMessages, Context context) {
		
		if (actionBarMenu != null) {
		
			MenuItem menuMessages = actionBarMenu.findItem(R.id.ab_messages_button);
			
			if (menuMessages != null) {
			
				ImageButton item = (ImageButton) menuMessages.getActionView();
				
				// The badge drawable is chosen by name and capped at 9; for example, 12 unread
				// selects "message_9".
				String resString = "message_"+(unreadMessages>9?9:unreadMessages);
				
				// getIdentifier returns 0 when no drawable has that name.
				int id = context.getResources().getIdentifier(resString, "drawable", context.getPackageName());
				
				item.setImageResource(id);
			}
		}
	}
	
	public void updateLoginIcon(boolean logged) {
		
		if (actionBarMenu != null) {
			
			MenuItem menuLogin = actionBarMenu.findItem(R.id.ab_login_button);
			if (menuLogin != null) {
				
				ImageButton item = (ImageButton) menuLogin.getActionView();
			
				if (logged)
					item.setImageResource(R.drawable.profile);
				else
					item.setImageResource(R.drawable.login);
			}
		}
	}

	public void decisionLogin() {
		if ( IBP_LoginModel.getInstance() != null )
			openLoggedFragment();
		else
			openLoginDialog(this);
	}

	public void openMessages() {
		/*Lanza actividad de mensajes*/
		Intent i = new Intent(this, MessagesActivity.class);
		i.putExtra("isFusion",isFusion());
		startActivity(i);
		overridePendingTransition(R.anim.none, R.anim.none);	
	}


	public void onLoginSuccess() {
		updateLoginIcon( IBP_LoginModel.getInstance() != null );
		openLoggedFragment();
	}

	public void onLoginFail() {
		
		
	}
	
	public void openLoggedFragment() {
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("isFusion",isFusion());
		startActivity(i);
		overridePendingTransition(R.anim.none, R.anim.none);	
		
	}
	
	
	/**
	 * Observers are removed again in case onPause did not run; removing an absent observer from
	 * java.util.Observable has no effect. A progress dialog still showing is closed with the
	 * screen.
	 */
	public void onDestroy() {
		super.onDestroy();
		stopProgressBar();
		
		MessagesManager.getInstance().deleteObserver(this);
		ContentManager.getInstance().deleteObserver(this);
		
	}

	public int getContainerLayoutID() {
		return R.id.main_fragment;
	}
	
	public int getMenuLayoutID() {
		return R.id.drawer_left;
	}
	
	public int getMenuDrawerID() {
		return R.id.drawer_layout;
	}
	
	public int getRootLayoutID() {
		return R.layout.drawer_main;
	}
	
	public abstract boolean isFusion();
		
	
	@Override
	protected void onStart() {
	 super.onStart();
	 EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	 super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	}
}
