package vodafone.menion.android.smartmaps.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Small shared helpers: parsing and closing, dp conversion, the formatting of distances, coordinates,
 * speeds, angles, times and sizes in the units the user chose, cache file names, device checks and
 * the intents that open a URL, share, mail or dial.
 */
public class StreamUtils {

	private static final String TAG = "StreamUtils";

	/** KEY_S_UNITS_LENGTH: 0 metric, 1 imperial, 2 nautical. */
	public static int distanceUnits = 0;
	/** KEY_S_UNIT_ANGLE: 0 degrees, 1 mils (6400 to the circle). */
	public static int angleUnits = 0;
	/** KEY_S_UNITS_COORDINATES: "wgs1" degrees, "wgs2" degrees and minutes, "wgs3" with seconds. */
	public static String coordinateFormat = "wgs2";

	public static void reloadUnits() {
		distanceUnits = parseInt(Settings.getString("KEY_S_UNITS_LENGTH", "0"));
		angleUnits = parseInt(Settings.getString("KEY_S_UNIT_ANGLE", "0"));
		updateCoordinateFormat();
	}

	public static void updateCoordinateFormat() {
		coordinateFormat = Settings.getString("KEY_S_UNITS_COORDINATES", "wgs2");
	}

	// closing

	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			Logger.error(TAG, "closeQuietly()", e);
		}
	}

	// parsing; a text that is no number gives 0

	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return (int) parseDouble(s);
		}
	}

	/** A spinner's item or any other value, by its text. */
	public static int parseInt(Object value) {
		return parseInt(String.valueOf(value));
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	/** The number a text starts with ("50°" gives 50); 0 when it starts with none. */
	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim().replace(',', '.'));
		} catch (Exception e) {
			Matcher m = LEADING_NUMBER.matcher(s == null ? "" : s.trim().replace(',', '.'));
			try {
				return m.lookingAt() ? Double.parseDouble(m.group()) : 0.0;
			} catch (NumberFormatException e2) {
				return 0.0;
			}
		}
	}

	private static final Pattern LEADING_NUMBER = Pattern.compile("[-+]?[0-9]*\\.?[0-9]+");

	public static float parseFloat(String s) {
		return (float) parseDouble(s);
	}

	public static boolean parseBoolean(String s) {
		return s != null && (s.trim().equals("1") || s.trim().equalsIgnoreCase("true"));
	}

	public static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? 0 : parseInt(value.toString());
	}

	/** "#AARRGGBB", "#RRGGBB" (opaque) or KML's "aabbggrr". */
	public static int parseColor(String s) {
		s = s.trim();
		if (s.startsWith("#")) {
			long v = Long.parseLong(s.substring(1), 16);
			return (int) (s.length() == 7 ? v | 0xFF000000L : v);
		}
		long v = Long.parseLong(s, 16);
		return (int) ((v & 0xFF00FF00L) | ((v & 0xFF) << 16) | ((v >> 16) & 0xFF));
	}

	public static String formatColor(int color) {
		return String.format("#%08X", color);
	}

	/** Line width in dp as the settings hold it, in pixels. */
	public static float parseLineWidth(String s) {
		return dpToPx(parseFloat(s));
	}

	private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };

	/** Month of an English date text, 0 for January; -1 if unknown. */
	public static int parseMonth(String s) {
		for (int i = 0; i < MONTHS.length; i++) {
			if (s.trim().regionMatches(true, 0, MONTHS[i], 0, 3)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A coordinate as typed: decimal degrees, or "N 50 5.123" / "S 50 5 7.4" with an optional
	 * hemisphere letter and degrees, minutes and seconds one space apart; an empty part counts as 0.
	 */
	public static double parseCoordinate(String s) {
		s = s.trim().toUpperCase(Locale.US).replace(',', '.').replaceAll("[°'\"] ?", " ");
		double sign = 1.0;
		if (s.length() > 0 && "NSEWO".indexOf(s.charAt(0)) >= 0) {
			if (s.charAt(0) == 'S' || s.charAt(0) == 'W') {
				sign = -1.0;
			}
			s = s.substring(1).replaceFirst("^ ", "");
		}
		String[] parts = s.split(" ");
		double value = 0.0;
		double unit = 1.0;
		for (String part : parts) {
			if (part.length() == 0) {
				part = "0";
			}
			value += Math.abs(Double.parseDouble(part)) / unit;
			if (part.startsWith("-")) {
				sign = -1.0;
			}
			unit *= 60.0;
		}
		return sign * value;
	}

	// text

	public static int textLength(String s) {
		return s == null ? 0 : s.trim().length();
	}

	public static String pad(String s, int length) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** value as text, with the digit fill in front up to length. */
	public static String padNumber(int value, int fill, int length) {
		StringBuilder sb = new StringBuilder(String.valueOf(value));
		while (sb.length() < length) {
			sb.insert(0, fill);
		}
		return sb.toString();
	}

	/** Lower case without accents, for matching names. */
	public static String normalize(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.US);
	}

	/** The text with the characters that XML text or a quoted attribute cannot hold as they are escaped; null stays null. */
	public static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static GpsTrack[] toArray(List list) {
		return (GpsTrack[]) list.toArray(new GpsTrack[list.size()]);
	}

	// file names

	/** A name for a cache file made from a URL or a path: the hex MD5 of the text. */
	public static String hashName(String s) {
		return s == null ? null : ActivationManager.md5Hash(s);
	}

	/** The key of a file: its name without folder and extension. */
	public static String getFileNameKey(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
	}

	// sizes on the screen

	private static DisplayMetrics metrics() {
		Context context = AppContext.getApplication();
		return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	public static float dpToPx(float dp) {
		return dp * metrics().density;
	}

	/** A text size in pixels, scaled as the user's font size wants. */
	public static float scaledSize(float size) {
		return size * metrics().scaledDensity;
	}

	/** Text size in pixels: 0 small, 1 medium, 2 large. */
	public static int getTextSize(int size) {
		return (int) ((12 + 4 * size) * metrics().scaledDensity);
	}

	public static int getHeaderHeight() {
		return (int) dpToPx(30.0f);
	}

	/** 0 small, 1 normal, 2 large, 3 extra large. */
	public static int getScreenSizeCategory() {
		Context context = AppContext.getApplication();
		Configuration conf = context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
		int size = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_UNDEFINED ? 1 : size - 1;
	}

	public static boolean isLargeScreen() {
		return getScreenSizeCategory() >= 2;
	}

	public static boolean isNightMode() {
		Context context = AppContext.getApplication();
		return context != null && (context.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}

	// device checks

	public static boolean isBluetoothSupported() {
		try {
			return BluetoothAdapter.getDefaultAdapter() != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isContactsSupported() {
		return Build.VERSION.SDK_INT >= 5;
	}

	public static boolean isSkyplot3DSupported() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static boolean isMultiTouchSupported() {
		Context context = AppContext.getApplication();
		return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}

	/** The map views draw with paths that hardware acceleration does not draw alike. */
	public static boolean needsSoftwareLayer() {
		return Build.VERSION.SDK_INT >= 11;
	}

	// numbers and units

	public static String formatDouble(double value, int decimals) {
		return formatDouble(value, decimals, 1);
	}

	/** value with the given decimals and at least minDigits digits before the point. */
	public static String formatDouble(double value, int decimals, int minDigits) {
		String s = String.format(Locale.US, "%." + decimals + "f", value);
		int point = s.indexOf('.') >= 0 ? s.indexOf('.') : s.length();
		int digits = point - (s.startsWith("-") ? 1 : 0);
		StringBuilder sb = new StringBuilder(s);
		for (; digits < minDigits; digits++) {
			sb.insert(s.startsWith("-") ? 1 : 0, '0');
		}
		return sb.toString();
	}

	private static final double[] FOOT = { 1.0, 0.3048, 0.3048 };
	private static final double[] LONG_UNIT = { 1000.0, 1609.344, 1852.0 };
	private static final String[] SHORT_NAME = { "m", "ft", "ft" };
	private static final String[] LONG_NAME = { "km", "mi", "nm" };
	private static final double[] SPEED = { 3.6, 2.2369363, 1.9438445 };
	private static final String[] SPEED_NAME = { "km/h", "mph", "kn" };

	private static int units() {
		return distanceUnits >= 0 && distanceUnits < 3 ? distanceUnits : 0;
	}

	private static String withUnit(String number, String unit, boolean noUnit) {
		return noUnit ? number : number + " " + unit;
	}

	/** A short length (accuracy, altitude) in m or ft; with noUnit only the number. */
	public static String formatLength(double meters, boolean noUnit) {
		return withUnit(formatDouble(meters / FOOT[units()], 0), SHORT_NAME[units()], noUnit);
	}

	public static String formatMeters(double meters) {
		return formatLength(meters, false);
	}

	public static String formatAltitude(double meters) {
		return formatLength(meters, false);
	}

	public static String getAltitudeUnit() {
		return SHORT_NAME[units()];
	}

	/** A distance: short units below one long unit, else long units; getDistanceUnit names it. */
	public static String formatDistance(double meters, boolean noUnit) {
		if (Math.abs(meters) < LONG_UNIT[units()]) {
			return formatLength(meters, noUnit);
		}
		return formatLongDistance(meters, noUnit);
	}

	public static String getDistanceUnit(double meters) {
		return Math.abs(meters) < LONG_UNIT[units()] ? SHORT_NAME[units()] : LONG_NAME[units()];
	}

	public static String formatLongDistance(double meters, boolean noUnit) {
		double v = meters / LONG_UNIT[units()];
		return withUnit(formatDouble(v, Math.abs(v) < 100 ? 2 : 1), LONG_NAME[units()], noUnit);
	}

	public static String getLongDistanceUnit(double meters) {
		return LONG_NAME[units()];
	}

	/** Speed given in m/s. */
	public static String formatSpeed(double metersPerSecond, boolean noUnit) {
		return withUnit(formatDouble(metersPerSecond * SPEED[units()], 1), SPEED_NAME[units()], noUnit);
	}

	public static String getSpeedUnit() {
		return SPEED_NAME[units()];
	}

	/** An angle in degrees, in the chosen angle units, without the unit. */
	public static String formatDegrees(double degrees) {
		degrees = ((degrees % 360.0) + 360.0) % 360.0;
		return angleUnits == 1 ? formatDouble(degrees * 6400.0 / 360.0, 0) : formatDouble(degrees, 0);
	}

	public static String formatAngle(double degrees) {
		return formatDegrees(degrees) + (angleUnits == 1 ? " mil" : "°");
	}

	/** A coordinate in the chosen format (degrees; degrees and minutes; or with seconds). */
	public static String formatCoordinate(double value, boolean latitude) {
		String hemisphere = latitude ? (value < 0 ? "S" : "N") : (value < 0 ? "W" : "E");
		double v = Math.abs(value);
		int deg = (int) Math.floor(v);
		double min = (v - deg) * 60.0;
		if ("wgs1".equals(coordinateFormat)) {
			return hemisphere + " " + formatDouble(v, 5) + "°";
		} else if ("wgs3".equals(coordinateFormat)) {
			int m = (int) Math.floor(min);
			return hemisphere + " " + deg + "° " + m + "' " + formatDouble((min - m) * 60.0, 2) + "\"";
		}
		return hemisphere + " " + deg + "° " + formatDouble(min, 3, 2) + "'";
	}

	public static String formatLatitude(double latitude) {
		return formatCoordinate(latitude, true);
	}

	public static String formatLongitude(double longitude) {
		return formatCoordinate(longitude, false);
	}

	/** A duration in ms as h:mm, or h:mm:ss with seconds. */
	public static String formatTime(boolean withSeconds, long ms) {
		long s = Math.abs(ms) / 1000;
		String text = (s / 3600) + ":" + pad(String.valueOf(s / 60 % 60), 2);
		return withSeconds ? text + ":" + pad(String.valueOf(s % 60), 2) : text;
	}

	/** A time in ms: a clock time for a date (an arrival), else a duration. */
	public static String formatTime(long ms) {
		if (ms > 365L * 24 * 3600 * 1000) {
			return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(ms));
		}
		return formatTime(true, ms);
	}

	public static String formatDuration(long ms) {
		return formatTime(true, ms);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	/** A file size in B, kB or MB with the given decimals. */
	public static String formatSize(long bytes, int decimals) {
		if (bytes < 1024) {
			return bytes + " B";
		} else if (bytes < 1024 * 1024) {
			return formatDouble(bytes / 1024.0, decimals) + " kB";
		}
		return formatDouble(bytes / 1024.0 / 1024.0, decimals) + " MB";
	}

	// intents

	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error(TAG, "openUrl(" + url + ")", e);
		}
	}

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void sendMail(Context context, String subject, String address) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void dial(Context context, String number) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
	}
}
