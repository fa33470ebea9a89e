/*
 * A scrolling strip of tappable covers. Subclass constructors call detailIntent for an intent
 * naming a detail fragment in SlidingMenuActivity, add their extras, then pass it to addCover with
 * an image, a placeholder and a title. Covers stack in one horizontal row, and a tap starts the
 * prepared intent through the hosting fragment.
 */
package com.renmetec.iberia.viewcontrollers.tablet.kids;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.renmetec.iberia.MyApplication;
import com.renmetec.iberia.R;
import com.renmetec.iberia.model.Manager;
import com.renmetec.iberia.viewcontrollers.abstracts.SlidingMenuActivity;

/**
 * Horizontal row of covers; a tap on a cover opens its detail screen from the hosting fragment.
 */
public abstract class KidsCoverflow extends HorizontalScrollView {

	protected final Manager manager;
	private final Fragment fragment;
	private final LinearLayout covers;

	public KidsCoverflow(Context context, Fragment fragment) {
		super(context);
		this.fragment = fragment;
		// The cast requires the application object to be MyApplication, or construction throws.
		this.manager = ((MyApplication) context.getApplicationContext()).manager;

		covers = new LinearLayout(context);
		covers.setOrientation(LinearLayout.HORIZONTAL);
		covers.setGravity(Gravity.CENTER_VERTICAL);
		// A HorizontalScrollView holds a single child, so every cover goes into this row.
		// WRAP_CONTENT width lets the row grow past the screen and scroll.
		addView(covers, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Intent for SlidingMenuActivity showing the given detail fragment.
	 */
	protected Intent detailIntent(String fragmentClassName) {
		Intent intent = new Intent(getContext(), SlidingMenuActivity.class);
		intent.putExtra(SlidingMenuActivity.FRAGMENT_CLASS_NAME_ARG_ID, fragmentClassName);
		return intent;
	}

	protected void addCover(String imageURL, int placeholder, String title, final Intent detail) {
		// Inflated against the row only for its layout params. The cover is attached at the end of
		// this method.
		View cover = LayoutInflater.from(getContext()).inflate(R.layout.kids_cover_cell, covers, false);

		// Spaces are encoded as in the lists
		((FetchableImageView) cover.findViewById(R.id.KCcoverImageView)).setImage(imageURL.replace(" ", "%20"), placeholder);

		TextView titleLabel = (TextView) cover.findViewById(R.id.KCtitleLabel);
		titleLabel.setText(title);
		titleLabel.setTypeface(Manager.getIberiaHeadlineFont(getContext()));

		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is started through the hosting fragment, not through this view's
				// context.
				fragment.startActivity(detail);
			}
		});
		covers.addView(cover);
	}
}
