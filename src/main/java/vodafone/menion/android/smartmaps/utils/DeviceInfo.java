package vodafone.menion.android.smartmaps.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import vodafone.menion.android.smartmaps.utils.base64.Base64Encoder;

/**
 * Codes are computed once and cached in static fields for the life of the process.
 */
public class DeviceInfo {

	private static byte[] xorKey = null;
	private static String simSerialPrefix = null;
	private static String volumeIdPrefix = null;
	private static String spareValue = null;

	/**
	 * Get default device code
	 * 
	 * @return device code
	 */
	public static String getDeviceCode() {
		return getSimSerialCode(AppContext.getApplication());
	}

	/**
	 * Get actual 8 calls of SIM card serial code Can be called repeatably
	 */
	public static String getSimSerialCode(Context c) {
		// loadCodes fills both cached codes, not only the requested one.
		if (simSerialPrefix == null)
			loadCodes(c, FileUtils.rootDirectory);

		return simSerialPrefix;
	}

	/**
	 * Get actual 8 calls of SD card serial code Can be called repeatably
	 */
	public static String getVolumeCode(Context c, String rootPath) {
		if (volumeIdPrefix == null)
			loadCodes(c, rootPath);

		return volumeIdPrefix;
	}

	/**
	 * Encodes the input with a key built from the current date
	 * 
	 */
	public static String encodeWithDate(String input) {
		// Date Convertor
		StringTokenizer st = new StringTokenizer(new Date().toString(), " ");
		Vector<String> dateParts = new Vector<String>();
		while (st.hasMoreTokens()) {
			dateParts.add(st.nextToken());
		}

		// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy". Token 2 is the day and
		// token 5 the year, so the seed is day, padded month and year. The key changes every day.
		String seed = (StreamUtils.pad(dateParts.elementAt(2), 2)
				+ StreamUtils.pad(String.valueOf(StreamUtils.parseMonth(dateParts
						.elementAt(1)) + 1), 2) + dateParts.elementAt(5)).toString();

		byte[] str = StringBytes.decode(input).getBytes();
		byte[] xor = new byte[str.length];

		byte[] seedBytes = seed.getBytes();

		for (int i = 0; i < str.length; i++) {
			// The seed repeats over the input. XOR with the same seed restores the original bytes.
			xor[i] = (byte) (str[i] ^ seedBytes[i % seedBytes.length]);
		}
		return StringBytes
				.encode(new String(Base64Encoder.encode(xor)));
	}

	/**
	 * Performs the encryption and decryption of the image. Operates in place.
	 * 
	 * @param data
	 *            image data
	 * @return coded data or null on failure
	 */
	public static byte[] xorImage(byte[] data) {
		try {
			int begin = 0;
			if (xorKey == null)
				xorKey = StringBytes.decode("sdfs").getBytes();
			// Data shorter than the key is returned as null and left unchanged.
			if (xorKey == null || data == null
					|| data.length < xorKey.length)
				return null;
			// Only the first xorKey.length bytes change. Running this twice restores the data.
			for (int i = begin; i < xorKey.length; i++) {
				data[i] ^= xorKey[i];
			}
		} catch (Exception ex) {
			Logger.error("Coder", "codeImageData("
					+ (data != null ? Integer.toString(data.length) : "null")
					+ ")", ex);
			data = null;
		}

		return data;
	}

	/** The device's IMEI, "" if the phone won't tell. */
	public static String getImei() {
		try {
			String imei = ((TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei != null ? imei : "";
		} catch (Exception e) {
			Logger.error("DeviceInfo", "getImei()", e);
			return "";
		}
	}

	/** The SIM card's phone number, "" if the phone won't tell. */
	public static String getPhoneNumber() {
		try {
			String number = ((TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number != null ? number : "";
		} catch (Exception e) {
			Logger.error("DeviceInfo", "getPhoneNumber()", e);
			return "";
		}
	}

	/**
	 * Get defaultn Device code, not using SIM card values, but only SD card
	 */
	public static String getDefaultDeviceCode() {
		return getVolumeCode(AppContext.getApplication(), FileUtils.rootDirectory);
	}

	// ////////////////////////
	// ///// PRIVATE STUFF
	// ////////////////////////

	/**
	 * Truncate to eight characters
	 */
	private static String truncateToEight(String text) {
		// Null or shorter values become "", not null. That empty value still counts as cached in
		// the getters.
		if (text != null && text.length() >= 8) {
			return text.substring(0, 8);
		} else {
			return "";
		}
	}

	/**
	 * Load codes
	 */
	private static void loadCodes(Context c, String rootDirectory) {
		// get sim serial prefix
		if (simSerialPrefix == null) {
			// The serial is hashed first, so the code is the first eight characters of the hash.
			try {
				simSerialPrefix = ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimSerialNumber();
			} catch (SecurityException e) {
				// newer systems keep the SIM serial from apps: no code then
				Logger.error("DeviceInfo", "loadCodes()", e);
			}
			simSerialPrefix = StreamUtils
					.hashName(simSerialPrefix);
			simSerialPrefix = truncateToEight(simSerialPrefix);
		}

		// get volume id prefix
		if (volumeIdPrefix == null) {
			// fire up the native funtion
			int i;
			try {
				i = Native.getFatVolumeId(rootDirectory);
			} catch (UnsatisfiedLinkError e) {
				// the native library is not on this device
				i = -1;
			}
			// In case of error
			if (i == -1)
				volumeIdPrefix = null;
			else
				volumeIdPrefix = String.valueOf(i);
			volumeIdPrefix = StreamUtils
					.hashName(volumeIdPrefix);
			volumeIdPrefix = truncateToEight(volumeIdPrefix);
		}
	}
}
