/*
 * Shows the apps held by the shared ContentManager in two three-column grids: the first
 * getAppsInstalled() entries of getApps() go in the installed grid and the next
 * getAppsNotInstalled() entries go in the store grid, and each grid ends with a "more" cell. The
 * fragment observes the manager from onViewCreated until onDestroy, and each notification clears
 * and rebuilds both grids through updateData. Cell size comes from the fragment width, which is
 * measured in a posted runnable that may also ask the server for apps. launchApp picks the
 * browser, a web view, an internal fragment, manager.openApp, a "soon" dialog or the store page
 * from the app's type and installed flag.
 */
package com.dornemex.iberia.spring.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.widget.GridLayout.Spec;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.common.classes.HomeFragment;
import com.dornemex.iberia.common.customViews.CustomTextView;
import com.dornemex.iberia.common.tools.DateFormatter;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.activities.HomeActivity;
import com.dornemex.iberia.spring.activities.SpringBoard;
import com.dornemex.iberia.spring.activities.WebViewActivity;
import com.dornemex.iberia.spring.listeners.ListenerAppsCell;
import com.dornemex.iberia.spring.managers.ContentManager;
import com.dornemex.iberia.spring.models.Aplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class AppsFragment extends HomeFragment implements Observer {

	/**
	 * Set in onViewCreated, so initView, onResume and onDestroy all depend on that having run
	 * first.
	 */
	private ContentManager manager;
	private LinearLayout loadingLinear;
	private GridLayout installedGrid;
	private GridLayout gridStore;
	/**
	 * A third of the fragment width in pixels, set in the posted runnable. It stays 0 until then,
	 * and grids built before that get zero-sized cells.
	 */
	private int cellWidth;
	/**
	 * Root view from onCreateView; every view lookup in this class goes through it.
	 */
	private View fragment;
	/**
	 * Sent with the server request, so setAppID only has an effect if it is called before the
	 * runnable posted in onViewCreated runs.
	 */
	private String appID = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment = inflater.inflate(R.layout.fragment_grid, container, false);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		manager = ContentManager.getInstance();

		manager.addObserver(this);

		loadingLinear = (LinearLayout) fragment.findViewById(R.id.linearProgress);

		// Posting defers the work until after layout, so getWidth returns the measured width
		// instead of 0. For example, a width of 1080 gives cellWidth 360.
		fragment.post(new Runnable() {

			@Override
			public void run() {

				int width = fragment.getWidth();

				cellWidth = width / 3;

				// A new request is made only when the manager has no task launched, and the
				// loading view then stays up until update runs. Otherwise the loading view is
				// hidden at once and the current data is shown.
				if (!manager.isTaskLaunched()) {

					int y = getActivity().getWindowManager().getDefaultDisplay().getHeight();

					int x = getActivity().getWindowManager().getDefaultDisplay().getWidth();

					manager.getAppsFromServer(Locale.getDefault().getLanguage(), x, y, appID);

				} else {

					loadingLinear.setVisibility(View.GONE);
				}
				// onActivityCreated has already filled the grids, so they are cleared and rebuilt.
				updateData();
			}
		});
	}

	/**
	 * Places total items, starting at content.get(offset), row by row with three per row, and then
	 * one "more" cell. The caller must ensure that offset + total does not exceed the list size.
	 * maxRows sets the grid's row count and does not limit the loop.
	 */
	private void fillGrid(GridLayout grid, List<Aplication> content, int offset, int total, int maxRows) {

		final Activity act = getActivity();

		grid.setColumnCount(3);
		grid.setRowCount(maxRows);

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int row = 0;
		int column = 0;

		Spec columns;
		Spec rows;

		for (int i = 0; i < total; i++) {

			// Wraps at the start of each pass, so item 3 goes to row 1, column 0. Because of this,
			// column can end the loop at 3, which the "more" cell checks for.
			if (column == 3) {
				column = 0;
				row += 1;
			}

			columns = GridLayout.spec(column, 1);

			rows = GridLayout.spec(row, 1);

			final Aplication app = content.get(offset + i);

			View view = inflater.inflate(R.layout.grid_item, null);

			CustomTextView t = (CustomTextView) view.findViewById(R.id.nombreApp);
			final ImageView img = (ImageView) view.findViewById(R.id.background_grid);
			LinearLayout back = (LinearLayout) view.findViewById(R.id.content_item);

			int colorPressed = getResources().getColor(R.color.IberiaBackground3);
			int colorNormal = 0;

			t.setText(app.getTitle());

			// "soon" apps get the dimmed text colour, the soon icon and a grey resting background.
			// Every other type uses the normal icon and the colour state list.
			boolean soon = app.getType().equals("soon");
			String url;

			if (soon) {
				t.setTextColor(getResources().getColor(R.color.IberiaBackground2));
				url = app.getIconSoon();
				colorNormal = getResources().getColor(R.color.IberiaBackground3);
			} else {
				t.setTextColor(getResources().getColorStateList(R.color.text_color));
				url = app.getIconNormal();
				colorNormal = getResources().getColor(R.color.IberiaBackground);
			}

			// The icon is one third of a cell, so a cellWidth of 360 gives 120. On the first build
			// cellWidth is 0, so the background and icon loading are skipped until the grids are
			// rebuilt after measuring.
			final int size = cellWidth / 3;
			if (size > 0) {

				StateListDrawable backColor = new StateListDrawable();
				// A StateListDrawable uses the first state set that matches. The empty set matches
				// every state, so the pressed entry must be added before it.
				backColor.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(colorPressed));
				backColor.addState(new int[] {}, new ColorDrawable(colorNormal));
				back.setBackgroundDrawable(backColor);

				final String iconUrl = url;
				// Picasso's get() blocks, so each cell loads its icons on its own thread. The
				// finished drawable is applied through runOnUiThread because views may only be
				// changed on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						Bitmap unPressed;
						try {
							// The activity taken when the grid was filled, since getActivity() is null once
							// the user has left the screen.
							unPressed = Picasso.with(act).load(iconUrl).resize(size, size).get();
							// Both bitmaps load in the same try block, so an IOException on either
							// one leaves the cell with no icon at all.
							Bitmap pressed = Picasso.with(act).load(app.getIconPressed()).resize(size, size).get();
							final StateListDrawable icon = new StateListDrawable();
							icon.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(act.getResources(), pressed));
							icon.addState(new int[] {}, new BitmapDrawable(act.getResources(), unPressed));

							act.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									img.setImageDrawable(icon);
								}
							});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}

			ImageView imgInfo = (ImageView) view.findViewById(R.id.icon_info);

			imgInfo.getLayoutParams().height = size;
			imgInfo.getLayoutParams().width = size;

			long time = DateFormatter.timestampUnixToJava(app.getNewLastDate());
			// In the installed grid (offset 0), a "store" app shows the "new" badge until
			// launchApp stores true under its id. In the other grid, the badge shows only while
			// the app's newLastDate, converted to milliseconds, is positive and still in the
			// future.
			if (offset == 0) {
				SharedPreferences settings = act.getSharedPreferences("Preferences_Iberia", Context.MODE_PRIVATE);
				if (!settings.getBoolean(app.getId() + "", false)) {
					if (app.getType().equals("store")) {
						imgInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_nuevo));
					}
				}
			} else {
				if (System.currentTimeMillis() < time && time > 0) {
					imgInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_nuevo));
				}
			}

			// Set after the "new" badge, so a "soon" app always shows the soon badge instead.
			if (soon) {
				imgInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_pronto));
			}

			GridLayout.LayoutParams params = new GridLayout.LayoutParams(rows, columns);

			params.width = cellWidth;
			params.height = cellWidth;

			view.setMinimumHeight(cellWidth);
			view.setMinimumWidth(cellWidth);

			grid.addView(view, params);

			view.setOnClickListener(new ListenerAppsCell(this, app));
			column++;

		}

		// The "more" cell fills the rest of the last row. After 4 items, column is 1, so span is 2
		// and the cell is 2 × cellWidth wide. After 3 items, column wraps to 0 on the next row and
		// span is 3.
		View view = inflater.inflate(R.layout.grid_item_more, null);

		if (column == 3) {
			column = 0;
			row += 1;
		}

		int span = 3 - column;

		Spec columnsFinal = GridLayout.spec(column, span);

		Spec rowsFinal = GridLayout.spec(row, 1);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowsFinal, columnsFinal);

		params.width = cellWidth * span;
		params.height = cellWidth;

		grid.addView(view, params);
	}

	public void initView() {

		installedGrid = (GridLayout) fragment.findViewById(R.id.gridViewInstalled);

		int apps = manager.getAppsInstalled();

		// Computed from the whole list and shared by both grids. For example, 7 apps give 7/3 + 1
		// = 3 rows.
		int maxRows = (manager.getApps().size() / 3) + 1;

		List<Aplication> aplicaciones = manager.getApps();

		if (!aplicaciones.isEmpty()) {

			fillGrid(installedGrid, aplicaciones, 0, apps, maxRows);
		}

		gridStore = (GridLayout) fragment.findViewById(R.id.gridViewStore);

		int appsNotInstalled = manager.getAppsNotInstalled();

		if (!aplicaciones.isEmpty()) {

			// The store grid starts right after the installed apps, so the list is expected to
			// hold the installed apps first.
			fillGrid(gridStore, aplicaciones, apps, appsNotInstalled, maxRows);
		}

	}

	public void updateData() {

		// The null checks cover the first call, which comes before initView has found the grids.
		if (installedGrid != null) {
			installedGrid.removeAllViews();
		}

		if (gridStore != null) {
			gridStore.removeAllViews();
		}

		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.checkState(true);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called by the manager after it changes. The grids are rebuilt first, and the tutorial
		// check waits 1200 ms after that.
		updateData();
		loadingLinear.setVisibility(View.INVISIBLE);

		loadingLinear.postDelayed(new Runnable() {

			@Override
			public void run() {

				HomeActivity activity = ((HomeActivity) homeController);

				// getActivity() is null if the fragment was detached during the 1200 ms delay.
				if (activity.isFusion() && getActivity() != null) {

					// Comprobar si hay que mostrar el tutorial (solo de
					// Springboard)
					final SharedPreferences preferences = getActivity().getSharedPreferences("Preferences_Iberia", Context.MODE_PRIVATE);
					final boolean firstTime = preferences.getBoolean("first_tutorial", true);
					if (firstTime) {
						// The flag is written as false before the tutorial is posted, so the
						// tutorial is shown at most once per install of the preferences.
						preferences.edit().putBoolean("first_tutorial", false).commit();

						getActivity().getWindow().getDecorView().findViewById(android.R.id.content).post(new Runnable() {

							@Override
							public void run() {
								((SpringBoard) homeController).showTutorial();
							}
						});
					}
				}
			}
		}, 1200);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before the runnable posted in onViewCreated, so this first build uses cellWidth 0.
		updateData();
	}

	public void launchApp(final Aplication app) {

		// The progress bar is stopped in each branch below except the internal and openApp
		// branches, which leave it running here.
		homeController.addProgressBar(getString(R.string.openingApp));
		((HomeActivity) homeController).closeMenu();
		final String packageId = app.getPackageName();
		if (app.isInstalled()) {

			// Si la app ya está instalada la marcamos como abierta
			SharedPreferences settings = getActivity().getSharedPreferences("Preferences_Iberia", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// This is the key that fillGrid reads, so opening an installed app removes its "new"
			// badge the next time the grids are rebuilt.
			editor.putBoolean(app.getId() + "", true);
			editor.commit();

			if (app.getType().equals("web")) {
				homeController.stopProgressBar();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
				getActivity().overridePendingTransition(R.anim.none, R.anim.none);
			}
			// An else-if after "web", so a "web" app opens in the browser only and never reaches
			// manager.openApp.
			else if (app.getType().equals("webview") || app.getType().equals("storewebview")) {
				homeController.stopProgressBar();
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("url", app.getUrl());
				i.putExtra("title", app.getTitle());
				i.putExtra("isFusion", ((HomeActivity) homeController).isFusion());
				startActivity(i);

				getActivity().overridePendingTransition(R.anim.none, R.anim.none);
			} else {
				if (app.getType().equals("internal")) {
					manager.openFragmentInternal(app);
				} else {
					manager.openApp(app);
				}
			}
		} else {
			// A "soon" app that is not installed shows the title, text and button label from its
			// popup instead of opening the store.
			if (app.getType().equals("soon")) {
				final String title = app.getPopup().getTitle();
				final String message = app.getPopup().getText();
				final String textButton = app.getPopup().getButton();
				AlertFragmentDialog dialog = new AlertFragmentDialog() {

					@Override
					public Bundle init() {
						Bundle b = new Bundle();
						b.putString(AlertFragmentDialog.INTENT_TITLE, title);
						b.putString(AlertFragmentDialog.INTENT_MESSAGE, message);
						b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, textButton);
						return b;
					}

					@Override
					public void OnPositiveButton() {

					}

					@Override
					public void OnNegativeButton() {

					}
				};
				homeController.stopProgressBar();
				dialog.show(getFragmentManager(), "alert2");

			} else {

				homeController.stopProgressBar();
				try {
					// The market URI needs an app that handles it. If no such app exists,
					// ActivityNotFoundException falls back to the store's web page for the same
					// package id.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
				} catch (ActivityNotFoundException e1) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addObserver in onViewCreated. Without it, the manager would keep notifying a
		// destroyed fragment.
		manager.deleteObserver(this);
	}

	public View getInstaledTitleView() {
		return fragment.findViewById(R.id.textViewTitleApps);
	}

	public View getNotInstaledTitleView() {
		return fragment.findViewById(R.id.textViewTitleStore);
	}

	public void setAppID(String id) {
		this.appID = id;
	}
}
