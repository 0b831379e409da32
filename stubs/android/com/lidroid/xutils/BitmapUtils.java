// Stand-in for xUtils' BitmapUtils (the library is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code: no cache; each
// display decodes the local file or downloads the http(s) URL again.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a picture (file path or http URL) in a view: the loading image at once, then the picture,
 * decoded off the main thread and scaled down to the max size, or the failed image on error.
 * The view is tagged with the path or URL it shows (setTag).
 */
public class BitmapUtils {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private boolean showOriginal;
	private int maxWidth;
	private int maxHeight;

	public BitmapUtils(Context context) {
		this.context = context;
		// until configured, pictures are scaled down to the screen
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		maxWidth = metrics.widthPixels;
		maxHeight = metrics.heightPixels;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	/** true: decode at full size, ignoring the max size. */
	public void configDefaultShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	public void configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public <T extends View> void display(final T container, final String uri) {
		container.setTag(uri);
		showResource(container, loadingImage);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(container.getTag())) {
							return; // the view has since been given another picture
						}
						if (bitmap == null) {
							showResource(container, loadFailedImage);
						} else if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		}.start();
	}

	private static void showResource(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}

	/** The decoded picture, or null when it cannot be read or decoded. */
	private Bitmap load(String uri) {
		byte[] data;
		try {
			data = read(uri);
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (!showOriginal && maxWidth > 0 && maxHeight > 0) {
			while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = bitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] read(String uri) throws IOException {
		InputStream in;
		HttpURLConnection connection = null;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
