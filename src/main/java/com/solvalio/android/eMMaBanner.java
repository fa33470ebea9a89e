package com.solvalio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The banner promo: a layer over the screen with the banner image at the top or the bottom, and a
 * close button. A tap on the image opens the promo URL in the SDK's web view.
 * The banner shows for timeShowing seconds (0: until closed) and, timeBetween seconds later (0:
 * never), shows again; each showing counts as a view of the promo, and maxViews (0: no limit)
 * caps them, also across sessions. showOn limits it to phones or tablets, each with its own image.
 * shouldShow is false when the banner must not be shown at all.
 */
class eMMaBanner extends RelativeLayout {
	static final int POSITION_TOP = 0, POSITION_BOTTOM = 1;
	static final int SHOW_ON_ALL = 0, SHOW_ON_PHONE = 1, SHOW_ON_TABLET = 2;
	boolean shouldShow;
	private final String url;
	private final eMMaWebViewInterface callback;
	private final int timeShowing, timeBetween, maxViews;
	private final String viewsKey;
	private final Handler handler = new Handler();
	private RelativeLayout banner;
	private RelativeLayout webLayout;
	private fetcher imageTask;
	private boolean closed;

	private final Runnable appear = new Runnable() {
		public void run() {
			showBanner();
		}
	};
	private final Runnable disappear = new Runnable() {
		public void run() {
			hideBanner();
		}
	};

	eMMaBanner(Context context, String url, String urlBannerPhone, String urlBannerTablet,
			Button closeButton, eMMaWebViewInterface callback, int timeShowing, int timeBetween,
			int maxViews, int position, int showOn, int bottomMarginY, int topMarginY, String idPromo) {
		super(context);
		this.url = url;
		this.callback = callback;
		this.timeShowing = timeShowing;
		this.timeBetween = timeBetween;
		this.maxViews = maxViews;
		viewsKey = "eMMa_banner_" + idPromo;
		// Screen size classes are ordered, so this comparison counts both LARGE and XLARGE screens
		// as tablets.
		boolean tablet = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		String imageUrl = tablet ? urlBannerTablet : urlBannerPhone;
		// When the image for this device kind is null, the other kind's image is used instead.
		if (imageUrl == null)
			imageUrl = tablet ? urlBannerPhone : urlBannerTablet;
		// shouldShow is false when neither image URL is set, the stored view count has reached
		// maxViews, or showOn excludes this device kind. The constructor then returns early, so
		// banner and imageTask stay null.
		shouldShow = imageUrl != null && viewsLeft()
				&& !(showOn == SHOW_ON_PHONE && tablet) && !(showOn == SHOW_ON_TABLET && !tablet);
		if (!shouldShow) {
			eMMa.Log("Banner not shown");
			return;
		}

		banner = new RelativeLayout(context);
		// The banner stays hidden until the image arrives; onPostExecute then calls showBanner.
		banner.setVisibility(View.GONE);
		ImageView image = new ImageView(context);
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openPromo();
			}
		});
		banner.addView(image, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button b = closeButton;
		if (b == null) {
			b = new Button(context);
			b.setText("X");
		}
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// close runs first, so pending runnables and the download stop before the layer
				// leaves its parent.
				close();
				ViewParent parent = getParent();
				if (parent instanceof ViewGroup)
					((ViewGroup) parent).removeView(eMMaBanner.this);
			}
		});
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		blp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		blp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		banner.addView(b, blp);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (position == POSITION_BOTTOM) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.bottomMargin = bottomMarginY;
		} else {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.topMargin = topMarginY;
		}
		addView(banner, lp);
		imageTask = new fetcher(image);
		imageTask.execute(imageUrl);
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences(eMMa.keMMaFilesName, Context.MODE_PRIVATE);
	}

	private boolean viewsLeft() {
		// Views are counted per promo under viewsKey. A maxViews of 0 or less means no limit. For
		// example, with maxViews 3 the banner shows while the stored count is 0, 1 or 2.
		return maxViews <= 0 || preferences().getInt(viewsKey, 0) < maxViews;
	}

	//Shows the banner, counts the view and plans its hiding.
	private void showBanner() {
		// This check runs again because the runnable can fire after close, or after the stored
		// count has reached maxViews.
		if (closed || !viewsLeft())
			return;
		SharedPreferences sp = preferences();
		// commit writes synchronously, so the view is stored even if the process ends right after.
		sp.edit().putInt(viewsKey, sp.getInt(viewsKey, 0) + 1).commit();
		banner.setVisibility(View.VISIBLE);
		// With timeShowing 0 the banner stays until closed. With timeShowing 5, hiding is posted
		// 5000 ms later.
		if (timeShowing > 0)
			handler.postDelayed(disappear, timeShowing * 1000L);
	}

	//Hides the banner and plans its next showing.
	private void hideBanner() {
		banner.setVisibility(View.GONE);
		// No next showing is planned after close, when timeBetween is 0, or when no views are
		// left.
		if (!closed && timeBetween > 0 && viewsLeft())
			handler.postDelayed(appear, timeBetween * 1000L);
	}

	//Opens the promo URL over the screen.
	private void openPromo() {
		// A second tap while the promo layer is still attached to this view opens nothing new.
		if (closed || (webLayout != null && webLayout.getParent() == this))
			return;
		eMMa.Log("Banner clicked, opening url:" + url);
		webLayout = eMMaAdBall.openPromoLayer(this, url, callback);
	}

	//Stops the showing cycle and the image download, and closes the promo page if it is open.
	void close() {
		closed = true;
		handler.removeCallbacks(appear);
		handler.removeCallbacks(disappear);
		if (imageTask != null) {
			imageTask.cancel(true);
			imageTask = null;
		}
		eMMaAdBall.closePromoLayer(this, webLayout);
		webLayout = null;
		// banner is null when the constructor returned early.
		if (banner != null)
			banner.setVisibility(View.GONE);
	}

	//Asynchronous downloader for the banner image; the banner first shows when it arrives.
	private class fetcher extends AsyncTask<String, Void, Bitmap> {
		private final ImageView image;

		fetcher(ImageView image) {
			this.image = image;
		}

		protected Bitmap doInBackground(String... params) {
			return eMMaAdBall.getBitmapFromURL(params[0]);
		}

		protected void onPostExecute(Bitmap bitmap) {
			// A download that finishes after close must not bring the banner back.
			if (closed)
				return;
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				showBanner();
			} else
				eMMa.Log("Banner image could not be loaded");
		}
	}
}
