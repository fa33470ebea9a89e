package com.solvalio.android;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Builds notifications through the platform Notification.Builder, with a big picture where the
 * system can show one.
 */
class eMMaNotificationCompat {

	static class Builder {
		final Notification.Builder builder;

		Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}
	}

	static class BigPictureStyle {
		private final Builder builder;
		private Bitmap picture;

		BigPictureStyle(Builder builder) {
			this.builder = builder;
		}

		BigPictureStyle bigPicture(Bitmap picture) {
			this.picture = picture;
			return this;
		}

		//Before Jelly Bean (API 16) there is no big picture: a plain notification is built.
		Notification build() {
			if (Build.VERSION.SDK_INT >= 16)
				return new Notification.BigPictureStyle(builder.builder).bigPicture(picture).build();
			return builder.builder.getNotification();
		}
	}
}
