/*
 * Adds CBC chaining on top of BlockCipher's 64-bit encipher and decipher, reading and writing
 * 8-byte big-endian blocks through LongBytes. The chain field holds the previous ciphertext block.
 * It starts at 0 and can be set with setChain, and it persists between calls, so each call
 * continues the same stream. Input length must be a multiple of 8, or reading the last partial
 * block goes past the array.
 */
package vodafone.menion.android.smartmaps.crypto;

public class CbcMode extends BlockCipher {

  long chain;

  public CbcMode(byte[] key) {
    super(key);
    setChain(0L);
  }

  private long encryptBlock(long block) {
   // XORs the plaintext with the previous ciphertext before enciphering, then keeps the result as
   // the next chain value.
   return chain = super.encipher(block ^ chain);
  }

  // Deciphers the block, xors it with the previous cipher block and keeps this one as the next chain value
  private long decryptBlock(long block) {
    long result = super.decipher(block) ^ chain;
    chain = block;
    return result;
  }


  public void setChain(long value) {
    chain = value;
  }

  @Override
  public void decrypt(byte[] inout) {
    long block;
    for (int i = 0, length = inout.length; i < length; i += 8) {
      block = LongBytes.readLong(inout, i);
      block = decryptBlock(block);
      LongBytes.writeLong(block, inout, i);
    }
  }

  @Override
  public void encrypt(byte[] src, byte[] dst) {
    long block;
    for (int i = 0, length = src.length; i < length; i += 8) {
      block = LongBytes.readLong(src, i);
      block = encryptBlock(block);
      LongBytes.writeLong(block, dst, i);
    }
  }

  @Override
  public void decrypt(byte[] src, byte[] dst) {
    long block;
    for (int i = 0, length = src.length; i < length; i += 8) {
      block = LongBytes.readLong(src, i);
      block = decryptBlock(block);
      LongBytes.writeLong(block, dst, i);
    }

  }
}
