/*
 * Abstract dialog fragment that builds a custom alert view from a Bundle the subclass supplies
 * through init(). It picks a layout by which button labels are present, fills in the title and
 * message, and routes button clicks to the subclass's OnPositiveButton or OnNegativeButton. The
 * dialog is made non-cancelable, records an eMMa event when it is created, and sends a Google
 * Analytics event with the title as category when its view is built. init() must return a non-null
 * Bundle, because onCreateView reads it without checking.
 */
package com.dornemex.iberia.common.classes;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.solvalio.android.eMMa;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dornemex.commontools.R;
import com.dornemex.iberia.common.customViews.CustomTextButton;
import com.dornemex.iberia.common.tools.Utils;

public abstract class AlertFragmentDialog extends SherlockDialogFragment implements OnClickListener{
	public static int BUTTON_POSITIVE =1;
	public static int BUTTON_NEGATIVE =2;
	/**
	 * Bundle keys read in onCreateView: a missing button label leaves that button unwired, and a
	 * missing title or message hides its view.
	 */
	public static String INTENT_BUTTON_POSITIVE = "button1";
	public static String INTENT_BUTTON_NEGATIVE = "button2";
	public static String INTENT_TITLE = "title";
	public static String INTENT_MESSAGE = "message";
	public static String INTENT_HTML = "web";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // With cancel disabled, back presses and outside touches do not close the dialog; the
	    // buttons close it through dismiss() in onClick.
	    setCancelable(false);
	    try {
		    // Tracking failures are caught and printed, so they cannot stop the dialog from being
		    // created.
		    eMMa.trackEvent(getActivity(), "Warning Dialog");
		} catch (Exception e) {e.printStackTrace();}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init() is called on every view creation, so the subclass has to supply the values again
		// each time the view is rebuilt.
		Bundle bun = init();
		String buttonPositiveSTR = bun.getString(INTENT_BUTTON_POSITIVE);
		String buttonNegativeSTR = bun.getString(INTENT_BUTTON_NEGATIVE);
		boolean isWeb = bun.getBoolean(INTENT_HTML);
		View root;
		// For example, a positive label "OK" with no negative label matches neither of the first
		// two branches, so the simple layout is used and only the positive button is wired below.
		if(buttonPositiveSTR==null && buttonNegativeSTR==null){
			//SI NO HAY BOTONES ES UNA ALERTA SIMPLE
			root = inflater.inflate(R.layout.alert_dialog_simple, container,false);
			//Eliminamos la separacion y la botonera
			root.findViewById(R.id.botonera).setVisibility(View.GONE);
			root.findViewById(R.id.separatorHorizontal).setVisibility(View.GONE);
		}
		else if(buttonPositiveSTR!=null && buttonNegativeSTR!=null){
			//SI HAY LOS DOS BOTONES USAMOS LA ALERTA DE DOS OPCIONES
			root = inflater.inflate(R.layout.alert_dialog_2_options, container,false);
		}
		else{
			//EN CUALQUIER OTRO CASO SOLO TENDREMOS UN BOTON QUE SERA WIDGET BOTON
			root = inflater.inflate(R.layout.alert_dialog_simple, container,false);
		}
			
		
		String titleSTR = bun.getString(INTENT_TITLE);
		TextView message = (TextView)root.findViewById(R.id.textDialog);
		// Link movement is set so that links in an HTML message respond to taps.
		message.setMovementMethod(LinkMovementMethod.getInstance());		
		String messageSTR = bun.getString(INTENT_MESSAGE);


		if(isWeb){
			if(messageSTR == null) 
				message.setVisibility(View.GONE);
			else{
				// When INTENT_HTML is true, the message is parsed as HTML and its links are passed
				// through Utils.correctLinkPaths before display.
				Spanned s = Html.fromHtml(messageSTR);
				Spanned form= Utils.correctLinkPaths(s);
				message.setText(form);
			}
		}
		else{
			if(messageSTR == null) 
				message.setVisibility(View.GONE);
			else
				message.setText(messageSTR);
		}
		
		TextView title = (TextView)root.findViewById(R.id.titleDialog);
		if(titleSTR == null) {
			title.setVisibility(View.GONE);
			// The red line belongs to the title, so it is hidden together with it.
			root.findViewById(R.id.redLine).setVisibility(View.GONE);
		}
		else title.setText(titleSTR);

		if(buttonNegativeSTR!=null){
			CustomTextButton buttonNegative = (CustomTextButton)root.findViewById(R.id.buttonNegative);
			buttonNegative.setText(buttonNegativeSTR);
			buttonNegative.setOnClickListener(this);
		}

		if(buttonPositiveSTR!=null){
			CustomTextButton buttonPositive = (CustomTextButton)root.findViewById(R.id.buttonPositive);
			buttonPositive.setText(buttonPositiveSTR);
			buttonPositive.setOnClickListener(this);
		}

		// Requests a window without the standard title bar, because the layout carries its own
		// title view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		EasyTracker tracker=EasyTracker.getInstance(getActivity());

		// MapBuilder.createEvent().build() returns a Map of event fields and values
		// that are set and sent with the hit.
		tracker.send(MapBuilder
	      .createEvent(titleSTR,     // Event category (required)
	                   "Alert",  // Event action (required)
	                   null,   // Event label
	                   null)            // Event value
	      .build()
		);
		
		return root;
	}

	abstract public Bundle init();
	abstract public void OnPositiveButton();
	abstract public void OnNegativeButton();

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, and any click whose view id is not
		// buttonPositive is treated as negative.
		dismiss();
		if(v.getId()==R.id.buttonPositive){
			OnPositiveButton();
		}
		else{
			OnNegativeButton();
		}
		
	}

}
