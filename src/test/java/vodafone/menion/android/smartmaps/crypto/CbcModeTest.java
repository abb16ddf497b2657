/*
 * Checks that CbcMode enciphers 8-byte blocks with Blowfish, chains each block to the one before
 * it, and that decryption restores the input.
 */
package vodafone.menion.android.smartmaps.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class CbcModeTest {

	/** The route files' key: "2397649" padded with zeros to 56 bytes. */
	private static byte[] routeKey() {
		return Arrays.copyOf("2397649".getBytes(), 56);
	}

	@Test
	public void routeFileBytesComeBackAfterEncryptAndDecrypt() {
		byte[] plain = "<route version=\"1\"> 12345678 12345678 </route>!!".getBytes(); // 6 blocks
		// The cipher buffer is as long as the plain text, which is 48 bytes, a whole number of
		// 8-byte blocks.
		byte[] cipher = new byte[plain.length];
		new CbcMode(routeKey()).encrypt(plain, cipher);
		assertFalse(Arrays.equals(plain, cipher));

		// The one-argument decrypt works in place, so it is given a copy and the cipher stays
		// intact.
		byte[] back = cipher.clone();
		new CbcMode(routeKey()).decrypt(back);
		assertArrayEquals(plain, back);
	}

	@Test
	public void blockStepIsBlowfishAndBlocksAreChained() {
		CbcMode zeroKey = new CbcMode(new byte[8]);
		// Blowfish test vector: key and block all zeros
		assertEquals(0x4EF997456198DD78L, zeroKey.encipher(0L));

		byte[] twoEqualBlocks = new byte[16];
		byte[] cipher = new byte[16];
		new CbcMode(new byte[8]).encrypt(twoEqualBlocks, cipher);
		// Both plain blocks are all zeros, so different cipher blocks show that the second block
		// is mixed with the first cipher block before enciphering.
		assertFalse(Arrays.equals(Arrays.copyOfRange(cipher, 0, 8), Arrays.copyOfRange(cipher, 8, 16)));
		byte[] back = new byte[16];
		new CbcMode(new byte[8]).decrypt(cipher, back);
		assertArrayEquals(twoEqualBlocks, back);
	}
}
