/*
 * Converts text with UTF-8: encode and decode apply URL form encoding, and toBytes gives the
 * bytes; if UTF-8 were unsupported, encode and decode return the input unchanged and toBytes uses
 * the platform's default charset.
 */
package vodafone.menion.android.smartmaps.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Texts in URLs (UTF-8 URL encoding) and as bytes.
 */
public class StringBytes {

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static byte[] toBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}
}
