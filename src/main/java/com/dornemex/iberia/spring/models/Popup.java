package com.dornemex.iberia.spring.models;

import java.io.Serializable;

/**
 * Popup shown when an app of type "soon" is tapped: title, text and the label of its button.
 */
public class Popup implements Serializable {

	/**
	 * Keep this value: changing it makes Popups serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -6186507466470870237L;

	private String title;
	private String text;
	private String button;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getButton() {
		return button;
	}
}
