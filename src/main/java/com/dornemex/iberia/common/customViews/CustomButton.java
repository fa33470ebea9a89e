/*
 * Button that shows a typeface loaded from assets, named by the fontName attribute of the
 * CustomTextView styleable. Each constructor calls init, which reads that attribute and hands it
 * to setFont. setFont loads "fonts/<name>" once into a static map that all instances share.
 */
package com.dornemex.iberia.common.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dornemex.commontools.R;
import com.dornemex.iberia.common.tools.Ln;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 
 * Class to handle custom fonts
 * 
 * @deprecated
 * 
 * 
 *
 */
@Deprecated
public class CustomButton extends Button implements Serializable {

	

	private static final long serialVersionUID = -5424368933604936258L;

	
	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public CustomButton(Context context) {
		super(context);
		init(context,null);
	}
	
	/**
	 * Created lazily by init, which every constructor runs, so setFont always finds it non-null.
	 */
	private static HashMap<String, Typeface> fonts;
	
	private void init(Context context, AttributeSet attrs) {
		if(fonts==null)fonts=new HashMap<String, Typeface>();
		 TypedArray a = context.getTheme().obtainStyledAttributes(
		            attrs,
		            R.styleable.CustomTextView,
		            0, 0);
       
	  // A missing attribute reads as null and leaves the default typeface.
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
				// Reached only on a cache miss: "X.ttf" loads "fonts/X.ttf". If this throws,
				// nothing is cached and the next call with that name tries again.
				font = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
				fonts.put(fontName, font);
			}
		}
		// In the layout editor the font is still loaded and cached but not applied.
		if(!isInEditMode() && font!=null)setTypeface(font);
		} catch (Exception e) {
			Ln.e("Error Loading font 'assets/fonts/"+fontName+"'");
		}
	}

	
}
