/*
 * Keeps the shared list of launchable apps. It asks the server for the list, saves it to a file
 * for offline use, marks which apps can be launched on this device and passes the server's
 * warnings to observers. init must run before any request, because it sets the context, the cache
 * folder and the response handler. Each request records its kind in code, and NetworkAppListener
 * brings the response back to result, which branches on that kind. A normal request also schedules
 * one background refresh after the server's wait time.
 */
package com.dornemex.iberia.spring.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentManager;

import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.spring.listeners.NetworkAppListener;
import com.dornemex.iberia.spring.models.Aplication;
import com.dornemex.iberia.spring.models.AplicationsList;
import com.dornemex.iberia.spring.models.Warning;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class ContentManager extends Observable {
	
	private static ContentManager instance;
	private NetworkAppListener listener;
	private File offlinePath;
	private AplicationsList apps;
	private Context context;
	/**
	 * Timer for the one pending background refresh; it is null when none is scheduled.
	 */
	private Timer timerTask;
	private String language;
	private int versionCode;
	private String witdh;
	private String heigth;
	private String appID;
	private String userID;
	/**
	 * App being opened by openApp or openFragmentInternal; result reads it back to build a default
	 * warning.
	 */
	private Aplication auxApp;
	/**
	 * Kind of the latest request sent, one of the *_REQUEST codes; result reads it to choose how
	 * to handle the response.
	 */
	private int code;
	
	//---- result callbacks ----//
	
	private static final int SUCCESS = 0;
	private static final int FAILED = 1;
	
	//----- codes ----//
	
	private static final int NORMAL_REQUEST = 0;
	private static final int BACKGROUND_REQUEST = 1;
	private static final int OPEN_REQUEST = 2;
	private static final int OPEN_INTERNAL_REQUEST = 3;
	
	//---- counters ---//
	
	private int appsInstalled = 0;
	private int appsNotInstalled = 0;

	public static ContentManager getInstance(){
		if(instance == null)
			instance = new ContentManager();
		return instance;
	}
	
	private ContentManager() {
		apps = new AplicationsList();		
	}
	
	public void init(Activity activity, FragmentManager fm, String userID) {
		
		apps = new AplicationsList();
		// Cache folder for appsInfo.dat, under the app's private files directory; mkdir leaves an
		// existing folder as it is.
		offlinePath =  new File(activity.getFilesDir(), "data");
		offlinePath.mkdir();
		listener = new NetworkAppListener(AplicationsList.class,fm);
		listener.setCallBack(this);
		auxApp = null;
		context = activity;
		
		//--- Obtener versionCode
		
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try{
			info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode; 
		} catch (PackageManager.NameNotFoundException e) {
			// versionCode falls back to 0, and that value is then sent as appVersion.
			versionCode = 0;
			e.printStackTrace();
		}
		
		this.userID = userID;
	}
		
	// --- METODOS PARA EL SERVER --- //
	
	public void getAppsFromServer(String language, int width, int heigth, String appID){

		this.language = language;
		this.witdh = String.valueOf(width);
		this.heigth = String.valueOf(heigth);
		this.appID = appID;
		getAppsFromServer(NORMAL_REQUEST, appID);
	}
		
	/**
	 * Fills the '#' placeholders of Constants.URLSPRING from left to right. The values are the
	 * user ID ("none" when null), height, language, the device model with spaces as underscores,
	 * the OS release, the literal 1 and then width. appId and appVersion are appended as query
	 * parameters, and a model "ABC 12" is sent as "ABC_12".
	 */
	private void getAppsFromServer(int code, String appID){	
		
		if(userID == null)
			userID = "none";
		String url = Constants.URLSPRING.replaceFirst("#", userID);
		url = url.replaceFirst("#", heigth);
		url = url.replaceFirst("#", language);	
		String model = Build.MODEL.replace(' ', '_');
		url = url.replaceFirst("#", model);
		url = url.replaceFirst("#", Build.VERSION.RELEASE).replaceFirst("#", "1");	
		url = url.replaceFirst("#", witdh);		
		url = url.concat("&appId="+appID);
		url = url.concat("&appVersion="+versionCode);
		this.code = code;
		Network.sendRequestGet(url, context, listener);
	}
	
	public void openApp(Aplication app){
		auxApp = app;
		getAppsFromServer(OPEN_REQUEST, ""+app.getId());
	}
	
	public void openFragmentInternal(Aplication app){
		auxApp = app;
		getAppsFromServer(OPEN_INTERNAL_REQUEST, ""+app.getId());
	}
	
	/**
	 * Called by NetworkAppListener with SUCCESS or FAILED. For open requests, observers get the
	 * server's warning; if there is none they get a made-up one with type app_ok, or internal_ok
	 * with the app ID as URL, and the package name as text. For list requests a success replaces,
	 * saves and rechecks the list, while a failed normal request keeps the previous list. Only
	 * NORMAL_REQUEST schedules the next refresh.
	 */
	public void result(Object object, int resultCode){
		
		if(resultCode == SUCCESS){		
			if(code == OPEN_REQUEST || code == OPEN_INTERNAL_REQUEST){			
				AplicationsList aux = (AplicationsList)object;
				Warning war = aux.getWarn();
				if(war == null){
					war = new Warning();
					if(code == OPEN_REQUEST)
						war.setType("app_ok");
					else{
						war.setType("internal_ok");
						String id = String.valueOf(auxApp.getId());
						war.setUrl(id);
					}
					war.setText(auxApp.getPackageName());
				}
				setChanged();
				notifyObservers(war);
			}
			else{
				apps = (AplicationsList)object;
				writeAppsInfo();
				checkState(false);				
				if(code == NORMAL_REQUEST)
					launchTask(apps.getRefreshWait());
				setChanged();
				notifyObservers(apps.getWarn());
			}				
		}
		else{
			if(code == NORMAL_REQUEST){
				checkState(false);				
				setChanged();
				launchTask(apps.getRefreshWait());				
				notifyObservers(apps.getWarn());				
			}								
			else{
				setChanged();
				notifyObservers(null);				
			}
		}
	}
		
	// --- Metodos para comprobar las aplicaciones --- //
	
	public void checkAndUpdateObservers(){
		checkState(false);
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Apps of type internal, web or webview count as installed; any other app counts only if the
	 * package manager returns a launch intent for its package. On resume with an empty list, the
	 * saved list is loaded first. The counters are replaced rather than added to.
	 */
	public void checkState(boolean onResume){
		
		List<Aplication> list;
		String namePackage;
		int counterInstalled = 0;
		int counterNotInstalled = 0;
		PackageManager pm;
		Intent intent;
		int maxAplications;
		
		list = apps.getApps();
		if(onResume && list.isEmpty()){
			getOfflineApps();
			list = apps.getApps();
		}
		
		maxAplications = list.size();		
		
		for(int i = 0; i < maxAplications; i++){
			Aplication app = list.get(i);
			namePackage = app.getPackageName();
			if(app.getType().equals("internal") || app.getType().equals("web") || app.getType().equals("webview")){
				app.setInstalled(true);
				counterInstalled++;
			}
			else{
				pm = context.getPackageManager();
				intent = pm.getLaunchIntentForPackage(namePackage);
				if(intent == null){
					app.setInstalled(false);
					counterNotInstalled++;
				}
				else{
					app.setInstalled(true);
					counterInstalled++;
				}
			}
		}
		appsInstalled = counterInstalled;
		appsNotInstalled = counterNotInstalled;
		// Collections.sort is stable, so with Comparador each app keeps its server order within
		// its group.
		Collections.sort(list, new Comparador());
	}
		
	/**
	 * Puts installed apps before uninstalled ones; two installed or two uninstalled apps compare
	 * equal, so each group keeps its order.
	 */
	private class Comparador implements Comparator<Aplication>{

		@Override
		public int compare(Aplication lhs, Aplication rhs) {			
			return lhs.isInstalled() == rhs.isInstalled() ? 0 : lhs.isInstalled() ? -1 : 1 ;
		}		
	}
			
	// --- Metodos para la persistencia --- //
	
	public void getOfflineApps(){	
		File filePath;
		FileInputStream fis = null;
		ObjectInputStream in;		
		try{		
			filePath = new File(offlinePath, "appsInfo.dat");
			fis = new FileInputStream(filePath);
			in = new ObjectInputStream(fis);
			apps = (AplicationsList)in.readObject();			
			in.close();			
		}catch(Exception e){
			apps = new AplicationsList();
			// The file is closed on a failed read too.
			try{
				if(fis != null)
					fis.close();
			}catch(IOException closing){}
		}		
	}
	
	/**
	 * Overwrites appsInfo.dat with the current list; errors are ignored, so the cache may stay
	 * stale.
	 */
	public void writeAppsInfo(){	
		File filePath;
		FileOutputStream fos;
		ObjectOutputStream oos;		
		try{							
			filePath = new File(offlinePath, "appsInfo.dat");		
			fos= new FileOutputStream(filePath);
			oos= new ObjectOutputStream(fos);
			oos.writeObject(apps);
			oos.close();			
		}catch(Exception e){}
	}
	
	// --- Metodos para obtener información última petición ---//
	
	public List<Aplication> getApps(){
		return apps.getApps();
	}
	
	public int getAppsInstalled(){
		return appsInstalled;
	}
	
	public int getAppsNotInstalled(){
		return appsNotInstalled;
	}
	
	// --- Tareas en segundo plano ---- //
	
	public void launchTask(int timeSeconds) { 

		// A single refresh runs after timeSeconds on the Timer's own thread, sent as a
		// BACKGROUND_REQUEST with the last appID. A value of 60 gives a 60000 ms delay.
		TimerTask task = new TimerTask() {		    
			@Override
		    public void run() {
				code = BACKGROUND_REQUEST;
		        getAppsFromServer(BACKGROUND_REQUEST, appID);	  
		    }
		};
		
		// A refresh already scheduled is cancelled first, so only one timer runs at a time.
		stopTask();
		timerTask = new Timer();
		long timeMilis = timeSeconds*1000;
		timerTask.schedule(task,timeMilis);
    }
	
	public void stopTask(){ 
		if(timerTask != null){
			timerTask.cancel();
			timerTask.purge();
			timerTask = null;
		}
	}
	
	public boolean isTaskLaunched(){
		return timerTask != null;
	}
}
