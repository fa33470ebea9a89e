/*
 * EditText that shows a typeface loaded from assets, using the same fontName attribute of the
 * CustomTextView styleable as the other custom views. init reads the attribute once at
 * construction and calls setFont. setFont caches each loaded Typeface by name in a static map, so
 * many views using one font load the file only once.
 */
package com.dornemex.iberia.common.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dornemex.commontools.R;
import com.dornemex.iberia.common.tools.Ln;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * Class to handle custom fonts
 * 
 * 
 *
 */
public class CustomEditText extends EditText implements Serializable {

	

	private static final long serialVersionUID = 2134596296891942867L;

	
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public CustomEditText(Context context) {
		super(context);
		init(context,null);
	}
	
	/**
	 * One map per class, not shared with the CustomButton or CustomTextView caches.
	 */
	private static HashMap<String, Typeface> fonts;
	
	private void init(Context context, AttributeSet attrs) {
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
		if(!isInEditMode() && font!=null)setTypeface(font);
		} catch (Exception e) {
			// A failed load is logged with its asset path and the view keeps its current typeface.
			Ln.e("Error Loading font 'assets/fonts/"+fontName+"'");
		}
	}

	
}
