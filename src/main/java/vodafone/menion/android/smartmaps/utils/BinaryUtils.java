/*
 * Byte-order helpers for binary files. They read little-endian integers, doubles and UTF-16 text
 * from arrays or streams, and they write values byte-swapped through the big-endian
 * DataOutputStream so they land little-endian. Text uses a 2-byte little-endian length prefix, or
 * a fixed 128-byte UTF-16LE field. Most errors are swallowed: reads give 0 or "", and writes log
 * and go on.
 */
package vodafone.menion.android.smartmaps.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryUtils {

	/**
	 * Reused by every readUtf16String call, which clears it first.
	 */
	private static StringBuffer charBuffer = new StringBuffer(100);

	/**
	 * Swaps the two low bytes and drops higher bits: 0x1234 gives 0x3412, and 0x12345 gives
	 * 0x4523.
	 */
	public static int swapBytes16(int src) {
		int low = (src >> 8) & 0xff;
		int high = (src << 8) & 0xff00;
		return low + high;
	}

	/**
	 * Reads exactly length bytes; on end of stream or any error it returns 0, which looks the same
	 * as a real zero.
	 */
	public static int readLittleEndianFromStream(InputStream is, int length) {
		int result = 0;
		try {
			byte[] buff = new byte[length];
			new DataInputStream(is).readFully(buff);
			result = readLittleEndian(buff, 0, length);
		} catch (Exception e) {
			// on error 0 is returned
		}
		return result;
	}

	/**
	 * Adds byte i shifted left 8*i bits, so {0x34, 0x12} gives 0x1234. With 4 bytes and a top byte
	 * of 0x80 or more, the int is negative.
	 */
	public static int readLittleEndian(byte[] buff, int offset, int length) {
		int result = 0;
		for (int i = 0; i < length; i++) {
			result += (buff[offset + i] & 0xff) << 8 * i;
		}
		return result;
	}

	public static long swapBytes64(long src) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(ByteOrder.LITTLE_ENDIAN).putLong(src);
		return bb.order(ByteOrder.BIG_ENDIAN).getLong(0);
	}

	/**
	 * A failed or zero length prefix gives ""; the body is decoded with the platform default
	 * charset.
	 */
	public static String readString2(InputStream is) {
		String s = "";
		try {
			int len = readLittleEndianFromStream(is, 2);
			if (len == 0) {
				s = "";
			} else {
				byte[] block = new byte[len];
				new DataInputStream(is).readFully(block);
				s = new String(block);
			}
		} catch (Exception e) {
			Logger.error("UtilsIO", "readString(" + is + ")", e);
		}
		return s;
	}

	public static short swapShortBytes(short n) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN).putShort(n);
		return bb.order(ByteOrder.BIG_ENDIAN).getShort(0);
	}

	public static void writeSwappedDouble(DataOutputStream dos, double val) {
		try {
			dos.writeDouble(swapDouble(val));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the low 16 bits go out, low byte first: 300 (0x012C) is written as 2C 01.
	 */
	public static void writeSwappedShort(DataOutputStream dos, int val) {
		try {
			dos.writeShort(swapBytes16(val));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * null and "" both write a zero length; the length counts UTF-8 bytes, not chars.
	 */
	public static void writeString2(DataOutputStream dos, String s) {
		try {
			if ((s == null) || (s.length() == 0)) {
				writeSwappedShort(dos, 0);
			} else {
				byte[] str = s.getBytes("utf-8");
				writeSwappedShort(dos, str.length);
				dos.write(str);
			}
		} catch (Exception e) {
			Logger.error("UtilsIO", "writeString(" + dos + ", " + s + ")", e);
		}
	}

	public static void writeSwappedDoubleToFile(RandomAccessFile os, double value) {
		try {
			os.writeDouble(swapDouble(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * array() returns the bytes as they were put, least significant first; changing the order
	 * afterwards does not reorder them.
	 */
	public static byte[] doubleToSwappedBytes(double x) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(ByteOrder.LITTLE_ENDIAN).putDouble(x);
		return bb.order(ByteOrder.BIG_ENDIAN).array();
	}

	/**
	 * If the swapped bits form a NaN, x is nudged by 1e-12 and swapped once more; that second
	 * result is not rechecked.
	 */
	public static double swapDouble(double x) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(ByteOrder.LITTLE_ENDIAN).putDouble(x);
		double ret = bb.order(ByteOrder.BIG_ENDIAN).getDouble(0);
		if (Double.isNaN(ret)) {
			ByteBuffer bb2 = ByteBuffer.allocate(8);
			bb2.order(ByteOrder.LITTLE_ENDIAN).putDouble(x + 1.0E-12D);
			ret = bb2.order(ByteOrder.BIG_ENDIAN).getDouble(0);
		}
		return ret;
	}

	/**
	 * Reverses four bytes: 0x12345678 gives 0x78563412. Masking before the right shift keeps the
	 * sign bit out of the third term.
	 */
	public static int swapBytes32(int src) {
		int _1 = ((src & 0xFF) << 24);
		int _2 = ((src & 0xFF00) << 8);
		int _3 = ((src & 0xFF0000) >> 8);
		int _4 = ((src >> 24) & 0xFF);
		return _1 + _2 + _3 + _4;
	}

	/**
	 * Returns 0 instead of throwing when offset plus length runs past the array.
	 */
	public static long readLittleEndianLong(byte[] buff, int offset, int length) {
		long result = 0L;
		try {
			for (int i = 0; i < length; i++) {
				result |= (long) (buff[offset + i] & 0xff) << 8 * i;
			}
		} catch (Exception e) {
			return 0L;
		}
		return result;
	}

	public static void writeSwappedInt(DataOutputStream dos, int x) {
		try {
			dos.writeInt(swapBytes32(x));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes 64 UTF-16LE units: the chars, one 0x0000, then 0xFFFF fill. "ab" gives 61 00 62 00 00
	 * 00 and 61 pairs of FF FF. Strings of 64 or more chars are cut with no terminator.
	 */
	public static void writeString128(DataOutputStream dos, String s) {
		try {
			for (int i = 0; i < 128; i += 2) {
				if (i < s.length() * 2) {
					dos.writeShort(swapBytes16(s.charAt(i / 2)));
				} else if (i == s.length() * 2) {
					dos.write(0);
					dos.write(0);
				} else {
					dos.writeShort(swapBytes16(65535));
				}
			}
		} catch (Exception e) {
			Logger.error("UtilsIO", "write128Chars(" + dos + ", " + s + ")", e);
		}
	}

	public static double readLittleEndianDouble(byte[] buff, int offset, int length) {
		long lVal = 0L;
		for (int i = 0; i < length; i++) {
			lVal |= (long) (buff[offset + i] & 0xff) << 8 * i;
		}
		return Double.longBitsToDouble(lVal);
	}

	/**
	 * Skips each 0xFFFF padding unit. trim then drops the 0x0000 written by writeString128, since
	 * it sits at the end.
	 */
	public static String readUtf16String(byte[] buff, int offset, int length) {
		BinaryUtils.charBuffer.delete(0, BinaryUtils.charBuffer.length());
		int val = 0;
		for (int i = offset; i < offset + length; i += 2 ) {
			val = readLittleEndian(buff, i, 2);
			// 0xFFFF marks padding
			if (val < 65535) {
				BinaryUtils.charBuffer.append((char) val);
			}
		}
		return BinaryUtils.charBuffer.toString().trim();
	}
	
}
