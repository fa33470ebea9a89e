/*
 * TextView that shows a typeface from the app's assets, named by the fontName layout attribute.
 * init runs from each constructor, reads the attribute and calls setFont. setFont loads
 * "fonts/<name>" on first use and reuses it afterwards from a static per-class map.
 */
package com.dornemex.iberia.common.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dornemex.commontools.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * Class to handle custom fonts
 * 
 * 
 *
 */
public class CustomTextView extends TextView implements Serializable {

	

	private static final long serialVersionUID = -1869576658752265359L;
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public CustomTextView(Context context) {
		super(context);
		init(context,null);
	}
	
	private static HashMap<String, Typeface> fonts;
	
	/**
	 * Protected and called from the constructors, so an override runs before the subclass's own
	 * fields are initialised.
	 */
	protected void init(Context context, AttributeSet attrs) {
		if(fonts==null)fonts=new HashMap<String, Typeface>();
		 TypedArray a = context.getTheme().obtainStyledAttributes(
		            attrs,
		            R.styleable.CustomTextView,
		            0, 0);
       
	  String fontName = a.getString(R.styleable.CustomTextView_fontName);
		      setFont(fontName);
	  a.recycle();
	}

	
	
	public void setFont(String fontName) {
		Typeface font=null;
		try {
			if (fontName!=null) {
			font = fonts.get(fontName);
			if(font==null){
				font = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
				fonts.put(fontName, font);
			}
		}
		// Any exception, including a missing asset, is dropped without logging and the typeface
		// stays as it was.
		if(!isInEditMode() && font!=null)setTypeface(font);
		} catch (Exception e) {
		}
	}

	
}
