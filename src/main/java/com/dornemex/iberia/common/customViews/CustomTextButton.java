package com.dornemex.iberia.common.customViews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 
 * Text shown as a button, with the custom font of CustomTextView
 * 
 * 
 *
 */
public class CustomTextButton extends CustomTextView {

	private static final long serialVersionUID = 4830297215569140561L;

	/**
	 * Only the layout-inflation constructor exists, so this button is created from XML.
	 */
	public CustomTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
