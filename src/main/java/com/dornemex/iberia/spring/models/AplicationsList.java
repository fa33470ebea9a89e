/*
 * Serializable bundle of an app list, a Warning and a refreshWait number.
 */
package com.dornemex.iberia.spring.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AplicationsList implements Serializable{

	private static final long serialVersionUID = 8389545915732270186L;
	
	private List<Aplication> apps;
	private Warning warn;
	private int refreshWait;
	
	
	/**
	 * Defaults are an empty list, a new Warning and refreshWait 300, so getters return non-null
	 * values until a setter passes null.
	 */
	public AplicationsList (){
		apps = new ArrayList<Aplication>();
		warn = new Warning();
		refreshWait = 300;
	}
	
	public AplicationsList (ArrayList<Aplication> apps, Warning warn, int refreshWait) {
		// The list and warning are stored as passed, without copying.
		this.apps = apps;
		this.warn = warn;
		this.refreshWait = refreshWait;
	}
	
	
	
	public List<Aplication> getApps() {
		return apps;
	}
	public void setApps(List<Aplication> apps) {
		this.apps = apps;
	}
	public Warning getWarn() {
		return warn;
	}
	public void setWarn(Warning warn) {
		this.warn = warn;
	}
	
	public int getRefreshWait() {
		return refreshWait;
	}

	public void setRefreshWait(int refreshWait) {
		this.refreshWait = refreshWait;
	}
	
	

}
