package com.solvalio.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The AdBall promo: a layer over the screen with a floating ball showing the promo image. The ball
 * can be dragged; a tap opens the promo URL in the SDK's web view, which has its own close button.
 * The ball shows once its image is downloaded.
 */
class eMMaAdBall extends RelativeLayout {
	/**
	 * Sizes in dp, converted by density: at density 2 the ball is 128 px and the margin 20 px.
	 */
	private static final int BALL_DP = 64, MARGIN_DP = 10;
	private final String url;
	private final eMMaWebViewInterface callback;
	private final ImageView ball;
	private RelativeLayout webLayout;
	private fetcher imageTask;
	/**
	 * Once set by close, later taps and a late image download do nothing.
	 */
	private boolean closed;

	eMMaAdBall(Context context, String url, String imageUrl, eMMaWebViewInterface callback) {
		super(context);
		this.url = url;
		this.callback = callback;
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (BALL_DP * density);
		int margin = (int) (MARGIN_DP * density);
		ball = new ImageView(context);
		ball.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Hidden until the image arrives; a failed download leaves it hidden.
		ball.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		// Starts at the bottom right; dragging then changes only the right and bottom margins.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(margin, margin, margin, margin);
		addView(ball, lp);
		ball.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openPromo();
			}
		});
		// The slop lets a slightly moving finger still count as a tap.
		ball.setOnTouchListener(new dragger(ViewConfiguration.get(context).getScaledTouchSlop()));
		// Kept so close can cancel the download.
		imageTask = new fetcher();
		imageTask.execute(imageUrl);
	}

	//Opens the promo URL over the screen.
	private void openPromo() {
		// Ignores taps after close and while a layer from this ball is still open.
		if (closed || (webLayout != null && webLayout.getParent() == this))
			return;
		eMMa.Log("AdBall clicked, opening url:" + url);
		webLayout = openPromoLayer(this, url, callback);
	}

	//Shows url in the SDK's web view on a layer over parent, with a close button. As for the other
	//eMMa web views, the layer becomes visible when the page has loaded.
	static RelativeLayout openPromoLayer(final ViewGroup parent, String url,
			eMMaWebViewInterface callback) {
		final RelativeLayout layer = new RelativeLayout(parent.getContext());
		// The web view goes in at index 0; closePromoLayer reads it back from there, so it must
		// stay the first child.
		layer.addView(eMMaWebView.getWebView(parent.getContext(), url, callback, true, true), 0);
		layer.setVisibility(View.INVISIBLE);
		Button b = new Button(parent.getContext());
		b.setText("X");
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				closePromoLayer(parent, layer);
			}
		});
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Raw pixels, not dp.
		rlp.setMargins(0, 5, 5, 0);
		layer.addView(b, rlp);
		// Added last, so it is drawn above everything else in the parent.
		parent.addView(layer, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layer;
	}

	//Removes a layer made by openPromoLayer, if it is still open, and destroys its web view.
	static void closePromoLayer(ViewGroup parent, RelativeLayout layer) {
		// Checking the parent makes a second close, or one with no layer, do nothing.
		if (layer != null && layer.getParent() == parent) {
			// Read before removeAllViews, which would empty index 0.
			WebView webView = (WebView) layer.getChildAt(0);
			layer.setVisibility(View.GONE);
			layer.removeAllViews();
			parent.removeView(layer);
			// Destroyed only after leaving the view tree.
			webView.destroy();
		}
	}

	//Stops the image download and closes the promo page if it is open.
	void close() {
		closed = true;
		if (imageTask != null) {
			// A cancelled task does not run onPostExecute; closed also guards a result already
			// queued.
			imageTask.cancel(true);
			imageTask = null;
		}
		// webLayout may be null if the promo was never opened.
		closePromoLayer(this, webLayout);
		webLayout = null;
	}

	//Downloads an image; null on any failure.
	static Bitmap getBitmapFromURL(String src) {
		if (src == null)
			return null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream gives null for data that is not an image, so null covers that case too.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	//Moves the ball with the finger; a touch that does not move is a click.
	private class dragger implements OnTouchListener {
		private final int slop;
		private float downX, downY;
		private int startRight, startBottom;
		private boolean dragging;

		dragger(int slop) {
			this.slop = slop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The params are edited in place and set back to move the ball.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				// Margins at touch down; each move is measured from these.
				startRight = lp.rightMargin;
				startBottom = lp.bottomMargin;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
				// Moves stay inside the slop square until dragging starts; from then on every move
				// counts.
				if (!dragging && Math.abs(dx) <= slop && Math.abs(dy) <= slop)
					break;
				dragging = true;
				// Dragging right shrinks the right margin: dx 30 from a margin of 20 gives -10,
				// clamped to 0. The max keeps the ball inside the layer.
				lp.rightMargin = clamp(startRight - (int) dx, getWidth() - v.getWidth() - lp.leftMargin);
				lp.bottomMargin = clamp(startBottom - (int) dy, getHeight() - v.getHeight() - lp.topMargin);
				v.setLayoutParams(lp);
				break;
			case MotionEvent.ACTION_UP:
				// Returning true skips the normal click detection, so a tap is turned into a click
				// here.
				if (!dragging)
					v.performClick();
				break;
			}
			// Consumes every event so the ball gets the whole gesture.
			return true;
		}

		private int clamp(int value, int max) {
			// A negative max (layer smaller than the ball) counts as 0, so the result is never
			// negative.
			return Math.max(0, Math.min(value, Math.max(0, max)));
		}
	}

	//Asynchronous downloader for the ball image.
	private class fetcher extends AsyncTask<String, Void, Bitmap> {
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread; the network call must not run on it.
			return getBitmapFromURL(params[0]);
		}

		protected void onPostExecute(Bitmap bitmap) {
			// If close came during the download, the ball stays hidden.
			if (closed)
				return;
			if (bitmap != null) {
				ball.setImageBitmap(bitmap);
				ball.setVisibility(View.VISIBLE);
			} else
				eMMa.Log("AdBall image could not be loaded");
		}
	}
}
