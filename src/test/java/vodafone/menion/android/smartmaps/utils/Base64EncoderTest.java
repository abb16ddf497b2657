/*
 * Checks Base64 with '=' padding: three input bytes give four characters, two bytes give one '=',
 * and one byte gives two.
 */
package vodafone.menion.android.smartmaps.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import vodafone.menion.android.smartmaps.utils.base64.Base64Encoder;

public class Base64EncoderTest {

	@Test
	public void encodesWithPadding() {
		assertEquals("TWFu", new String(Base64Encoder.encode("Man".getBytes())));
		assertEquals("TWE=", new String(Base64Encoder.encode("Ma".getBytes())));
		assertEquals("TQ==", new String(Base64Encoder.encode("M".getBytes())));
		// With a length of 3, only "Man" out of "Many" is encoded.
		assertEquals("TWFu", new String(Base64Encoder.encodeBytes("Many".getBytes(), 3)));
	}
}
