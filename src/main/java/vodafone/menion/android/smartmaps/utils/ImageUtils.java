package vodafone.menion.android.smartmaps.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps and drawables of the app's resources, their sizes and scaling (static), and the images
 * fetched from the web or found by key (the instance that AppContext.getImageUtils() holds).
 */
public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/** Sizes in pixels, from the screen density. */
	public static int iconSize = dp(32);
	public static int defaultIconSize = dp(32);
	public static int iconScale = dp(24);
	public static int listIconSize = dp(40);
	public static int dialogIconSize = dp(32);
	public static int overlayIconSize = dp(24);
	public static int thumbnailSize = dp(96);
	public static int targetSize = dp(24);
	/** Largest side of a style icon. */
	public static int MAX_SIZE = dp(64);
	/** Density the resource drawables are made for. */
	public static int resourceSet = android.util.DisplayMetrics.DENSITY_DEFAULT;
	public static int waypointIcon = dp(24);

	public static BitmapFactory.Options options = new BitmapFactory.Options();

	public static Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	public static Bitmap placeholderBitmap = emptyBitmap;
	public static Bitmap defaultIcon = emptyBitmap;
	public static Bitmap trackIcon = emptyBitmap;

	static {
		options.inScaled = true;
		defaultIcon = loadBitmap(vodafone.menion.android.smartmaps.R.drawable.img_symbol_waypoint_01, defaultIconSize);
		placeholderBitmap = defaultIcon;
		trackIcon = loadBitmap(vodafone.menion.android.smartmaps.R.drawable.ic_track, iconSize);
	}

	private static int dp(int dp) {
		return (int) StreamUtils.dpToPx(dp);
	}

	private static Resources res() {
		return AppContext.getApplication() != null ? AppContext.getApplication().getResources() : Resources.getSystem();
	}

	// resources

	public static Bitmap loadBitmap(int resId) {
		return loadBitmap(resId, options);
	}

	public static Bitmap loadBitmap(int resId, BitmapFactory.Options opts) {
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(res(), resId, opts);
			return bitmap != null ? bitmap : drawableToBitmap(res().getDrawable(resId));
		} catch (Exception e) {
			Logger.error(TAG, "loadBitmap(" + resId + ")", e);
			return emptyBitmap;
		}
	}

	/** A resource bitmap scaled to size pixels on its longer side. */
	public static Bitmap loadBitmap(int resId, int size) {
		return scaleBitmap(loadBitmap(resId), size);
	}

	public static Drawable loadDrawable(int resId) {
		return res().getDrawable(resId);
	}

	/** A resource drawable as made for the given density. */
	public static Drawable loadDrawable(int resId, int density) {
		return res().getDrawableForDensity(resId, density);
	}

	private static Bitmap drawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}

	// scaling

	/** The bitmap scaled so that its longer side is size pixels. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
		if (bitmap == null || size <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w >= h) {
			return Bitmap.createScaledBitmap(bitmap, size, Math.max(1, h * size / w), true);
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * size / h), size, true);
	}

	/** The bitmap scaled to the given width, keeping its proportions. */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
	}

	/** The bitmap on a transparent canvas with padding pixels added on every side. */
	public static Bitmap adjustBitmap(Bitmap bitmap, int padding) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + 2 * padding, bitmap.getHeight() + 2 * padding,
				Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, padding, padding, null);
		return out;
	}

	// images from the web and by key

	/**
	 * The image at url: from cache/images/ if it was fetched before, else downloaded and cached
	 * there. Null if it can't be had (or when called on the UI thread and not cached).
	 */
	public Bitmap getImage(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = SmartMapsStorage.getFile("/cache/images/" + StreamUtils.hashName(url));
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = null;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					in = conn.getInputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					StreamUtils.closeQuietly(in);
					conn.disconnect();
				}
				FileUtils.saveBytesInstant2(file.getAbsolutePath(), out.toByteArray(), false);
			}
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			Logger.error(TAG, "getImage(" + url + ")", e);
			return null;
		}
	}

	/** An icon of the icon repository by its key. */
	public Bitmap loadIcon(String key) {
		return AppContext.getIconsManager().findIcon(key);
	}
}
