package vodafone.menion.android.smartmaps.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A 64-bit block cipher (Blowfish, keys of 4 to 56 bytes) whose single-block step is the JDK's
 * Blowfish; subclasses chain the blocks of whole arrays.
 */
public abstract class BlockCipher {

	private final Cipher encipher;
	private final Cipher decipher;

	public BlockCipher(byte[] key) {
		try {
			SecretKeySpec spec = new SecretKeySpec(key, "Blowfish");
			encipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			encipher.init(Cipher.ENCRYPT_MODE, spec);
			decipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			decipher.init(Cipher.DECRYPT_MODE, spec);
		} catch (Exception e) {
			throw new IllegalArgumentException("Blowfish key of " + key.length + " bytes", e);
		}
	}

	private static long step(Cipher cipher, long block) {
		byte[] data = new byte[8];
		LongBytes.writeLong(block, data, 0);
		try {
			return LongBytes.readLong(cipher.doFinal(data), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One block enciphered. */
	public long encipher(long block) {
		return step(encipher, block);
	}

	/** One block deciphered. */
	public long decipher(long block) {
		return step(decipher, block);
	}

	public abstract void encrypt(byte[] src, byte[] dst);

	public abstract void decrypt(byte[] inout);

	public abstract void decrypt(byte[] src, byte[] dst);
}
