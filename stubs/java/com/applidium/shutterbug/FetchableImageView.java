// Stand-in for Shutterbug's FetchableImageView (com.applidium.shutterbug): an ImageView that downloads
// its image on a background thread and shows it on the main thread, with the placeholder meanwhile
// and on failure.
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FetchableImageView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FetchableImageView");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** The url of the latest request: an older download finishing later is not shown. */
	private String url;

	public FetchableImageView(Context context) {
		super(context);
	}

	public FetchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FetchableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImage(String url) {
		setImage(url, 0);
	}

	public void setImage(final String url, final int placeholderDrawableId) {
		this.url = url;
		showPlaceholder(placeholderDrawableId);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(FetchableImageView.this.url))
							return;
						if (bitmap != null)
							setImageBitmap(bitmap);
						else
							showPlaceholder(placeholderDrawableId);
					}
				});
			}
		});
	}

	private void showPlaceholder(int placeholderDrawableId) {
		if (placeholderDrawableId != 0)
			setImageResource(placeholderDrawableId);
		else
			setImageDrawable(null);
	}

	/**
	 * Downloads anew on every call, with no memory or disk cache, unlike Shutterbug, whose view
	 * fetches through its cache.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() / 100 != 2)
				return null;
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
