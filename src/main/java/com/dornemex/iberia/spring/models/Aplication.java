package com.dornemex.iberia.spring.models;

import java.io.Serializable;

/**
 * Serializable description of one application entry with its icons, popup, url and package name.
 */
public class Aplication implements Serializable {

	private static final long serialVersionUID = -4025296452057137244L;
	
	
	/** The ID of the aplication */
	private Integer id;
	
	/** The title of the aplication */
	private String title;
	private String type;
	
	/** the icon to be used in aplication when is enable or installed*/
    private String iconNormal;
	
	/** the icon to be used in aplication when is pressed*/
	private String iconPressed;
	
	private Popup popup;
	private String url;
    private String packageName;
    
    /** the icon which is used when aplication is uninstalled*/
   	private String iconSoon;
       
    /** Is needed to know if the aplication is installed*/
    private Boolean installed;
   	
   	/**
   	 * May be null; getNewLastDate reports null as 0.
   	 */
   	private Long newLastDate;

	public Aplication() {}
	
	public Aplication(Integer id, String title, String type, String iconNormal,
			String iconPressed, String iconUninstalled, Popup popup, String url, String packageName, Long newLastdate) {
		
		super();
		
		this.id = id;
		this.title = title;
		this.type = type;
		this.iconNormal = iconNormal;
		this.iconPressed = iconPressed;
		this.popup = popup;
		this.url = url;
		this.packageName = packageName;
		this.newLastDate = newLastdate; 
		
		// The iconUninstalled argument is stored as iconSoon.
		this.iconSoon = iconUninstalled;
	}

	/**
	 * Unboxes id, so this throws NullPointerException while id is null, for example after the
	 * no-argument constructor.
	 */
	public int getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIconNormal() {
		return iconNormal;
	}

	public void setIconNormal(String iconNormal) {
		this.iconNormal = iconNormal;
	}

	public String getIconPressed() {
		return iconPressed;
	}

	public void setIconPressed(String iconPressed) {
		this.iconPressed = iconPressed;
	}

	public Popup getPopup() {
		return popup;
	}

	public void setPopup(Popup popup) {
		this.popup = popup;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * No constructor sets installed; until setInstalled gives a value the app counts as not
	 * installed.
	 */
	public boolean isInstalled() {
		return installed != null && installed;
	}

	public void setInstalled(Boolean installed) {
		this.installed = installed;
	}

	public long getNewLastDate() {
		return newLastDate != null ? newLastDate : 0 ;
	}

	public void setNewLastDate(Long newLastDate) {
		this.newLastDate = newLastDate;
	}


	public String getIconSoon() {
		return iconSoon;
	}

	/**
	 * Sets iconSoon, the value read back by getIconSoon.
	 */
	public void setIconUninstalled(String iconUninstalled) {
		this.iconSoon = iconUninstalled;
	}

}
