/*
 * Converts between a long and its 32-bit halves, and between a long and eight big-endian bytes, as
 * used for CBC blocks.
 */
package vodafone.menion.android.smartmaps.crypto;

public class LongBytes
{

  
 static final char HEX_DIGITS[] = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
};

  static public int high(long value) {
    return (int) (value >>> 32);
  }

  static public int low(long value) {
    return (int) value;
  }

  /**
   * Inverse of high and low: join(low(v), high(v)) returns v. Masking a stops sign extension,
   * which would otherwise fill the upper half, for example with a = -1.
   */
  static public long join(int a, int b) {
    return ((long) b << 32) | (0xFFFF_FFFFL & (long) a);
  }

  static public long readLong(byte[] payload, int offset) {
    // The first byte is not masked because shifting it left by 56 pushes any sign-extension bits
    // out of the long.
    return (((long) payload[offset] << 56) 
	      | ((payload[offset + 1] & 0xFFL) << 48)
	      | ((payload[offset + 2] & 0xFFL) << 40)
	      | ((payload[offset + 3] & 0xFFL) << 32)
	      | ((payload[offset + 4] & 0xFFL) << 24)
	      | ((payload[offset + 5] & 0xFFL) << 16)
	      | ((payload[offset + 6] & 0xFFL) << 8)
	      | ((payload[offset + 7] & 0xFFL)));
  }
 
  /**
   * Inverse of readLong. The array needs at least offset + 8 bytes.
   */
  static public void writeLong(long value, byte[] payload, int offset) {
    payload[offset ] = (byte) (value >>> 56);
    payload[offset + 1] = (byte) ((value >>> 48) & 0xFF);
    payload[offset + 2] = (byte) ((value >>> 40) & 0xFF);
    payload[offset + 3] = (byte) ((value >>> 32) & 0xFF);
    payload[offset + 4] = (byte) ((value >>> 24) & 0xFF);
    payload[offset + 5] = (byte) ((value >>> 16) & 0xFF);
    payload[offset + 6] = (byte) ((value >>> 8) & 0xFF);
    payload[offset + 7] = (byte) (value);
  }
}
