/*
 * Click listener bound to one Aplication and its AppsFragment; each click passes that app to the
 * fragment's launchApp.
 */
package com.dornemex.iberia.spring.listeners;

import android.view.View;

import com.dornemex.iberia.spring.fragments.AppsFragment;
import com.dornemex.iberia.spring.models.Aplication;

public class ListenerAppsCell implements View.OnClickListener{

	private AppsFragment parent;
	private Aplication app;

	public ListenerAppsCell(AppsFragment parent, Aplication app) {
		
		this.parent = parent;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		parent.launchApp(app);		
	}

}
