/*
 * A step-by-step tutorial screen. Each call to nextStep advances a counter. It then loads the
 * progress image, title and message whose resource names end in that step number, and points a
 * TutorialView overlay at a rectangle taken from the launching intent's extras. onCreate sets the
 * counter to -1 and calls nextStep once, so step 0 is shown first. The overlay is attached to the
 * root layout at step 1, and later steps only change the rectangle it shows. Reaching step 5
 * closes the screen through the default back handling.
 */
package com.dornemex.iberia.spring.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.models.TutorialView;

public class TutorialActivity extends Activity 
{
	
	private TextView message;
	private TextView title;
	private RelativeLayout root;

	private ImageView progress;
	
	/**
	 * Current tutorial screen. Values 0 to 4 show a screen and 5 closes it. The switch has no
	 * default, so any higher value changes nothing.
	 */
	private int step;
	
	
	/**
	 * Created in onCreate but attached to the view tree only at step 1. Steps 2 to 4 reuse the
	 * same attached instance.
	 */
	private TutorialView tutorialView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.tutorial);
		// Starts one below the first step because nextStep increments before it switches.
		this.step=-1;
		
		this.progress = (ImageView)this.findViewById(R.id.progressStep);
		this.title = (TextView)this.findViewById(R.id.title);
		this.message =  (TextView)this.findViewById(R.id.message);
		this.root = (RelativeLayout)this.findViewById(R.id.root);
		
		this.tutorialView = new TutorialView(this);
		// A transparent background keeps the tutorial layout visible behind the overlay wherever
		// it draws nothing.
		this.tutorialView.setBackgroundColor(Color.TRANSPARENT);
		this.nextStep(null);
	}
	
	public void nextStep(View v)
	{
		// Names are built by appending the step number. For step 2 they become "paginador02",
		// "tutorialTitleStep2" and "tutorialMessageStep2".
		String pag = "paginador0";
		String titletxt = "tutorialTitleStep";
		String messagetxt = "tutorialMessageStep";
		this.step++;
		pag+=this.step;
		titletxt+=this.step;
		messagetxt+=this.step;
		switch (this.step) 
		{
			case 0:
				// getIdentifier returns 0 when no resource has that name. getString(0) then throws
				// Resources.NotFoundException, so every step from 0 to 4 needs all three
				// resources.
				int imageId = this.getResources().getIdentifier(pag, "drawable", this.getPackageName());
				this.progress.setImageResource( imageId);
				
				int titleId = this.getResources().getIdentifier(titletxt, "string", this.getPackageName());
				this.title.setText(this.getString(titleId));
				
				int messageId = this.getResources().getIdentifier(messagetxt, "string", this.getPackageName());
				this.message.setText(this.getString(messageId));
				
				break;
			case 1:
				int iId = this.getResources().getIdentifier(pag, "drawable", this.getPackageName());
				this.progress.setImageResource(iId);
				
				int tId = this.getResources().getIdentifier(titletxt, "string", this.getPackageName());
				this.title.setText(this.getString(tId));
				
				int mId = this.getResources().getIdentifier(messagetxt, "string", this.getPackageName());
				this.message.setText(this.getString(mId));
				// The big icon is hidden from step 1 onward and never shown again.
				this.findViewById(R.id.iconbig).setVisibility(View.GONE);
				
				// The intent must carry extras with a Rect under "rectLogin". getExtras() returns
				// null when the intent has no extras at all.
				Rect detail = this.getIntent().getExtras().getParcelable("rectLogin");
				this.tutorialView.setDetail(detail, true);
				
				// The overlay fills the root but stops above the botonera view, so the button bar
				// is never covered. The view is added only here, because adding a view that
				// already has a parent throws IllegalStateException.
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			    lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.root);
			    lp.addRule(RelativeLayout.ALIGN_TOP,R.id.root);
			    lp.addRule(RelativeLayout.ABOVE,R.id.botonera);
				this.root.addView(this.tutorialView,lp);
				break;
			case 2:
				int iId2 = this.getResources().getIdentifier(pag, "drawable", this.getPackageName());
				this.progress.setImageResource(iId2);
				
				int tId2 = this.getResources().getIdentifier(titletxt, "string", this.getPackageName());
				this.title.setText(this.getString(tId2));
				
				int mId2 = this.getResources().getIdentifier(messagetxt, "string", this.getPackageName());
				this.message.setText(this.getString(mId2));
				
				Rect detail2 = this.getIntent().getExtras().getParcelable("rectInstalled");
				this.tutorialView.setDetail(detail2, false);
				break;
				
			case 3:
				int iId3 = this.getResources().getIdentifier(pag, "drawable", this.getPackageName());
				this.progress.setImageResource(iId3);
				
				int tId3 = this.getResources().getIdentifier(titletxt, "string", this.getPackageName());
				this.title.setText(this.getString(tId3));
				
				int mId3 = this.getResources().getIdentifier(messagetxt, "string", this.getPackageName());
				this.message.setText(this.getString(mId3));
				
				Rect detail3 = this.getIntent().getExtras().getParcelable("rectNotInstalled");
				this.tutorialView.setDetail(detail3, false);
				break;
			
			case 4:
				int iId4 = this.getResources().getIdentifier(pag, "drawable", this.getPackageName());
				this.progress.setImageResource(iId4);
				
				int tId4 = this.getResources().getIdentifier(titletxt, "string", this.getPackageName());
				this.title.setText(this.getString(tId4));
				
				int mId4 = this.getResources().getIdentifier(messagetxt, "string", this.getPackageName());
				this.message.setText(this.getString(mId4));
				// On the last visible step the next button is relabelled with the finalize string.
				// The next press moves to step 5.
				Button b = (Button)this.findViewById(R.id.buttonNext);
				b.setText(this.getString(R.string.finalize));
				Rect detail4 = this.getIntent().getExtras().getParcelable("rectMessages");
				this.tutorialView.setDetail(detail4, true);
				break;
			case 5:
				this.closeTutorial(null);
				break;
		}
	}
	/**
	 * Goes through the default back handling of Activity, which finishes this screen. It is also
	 * reached from step 5.
	 */
	public void closeTutorial(View v)
	{
		super.onBackPressed();
	}
}
