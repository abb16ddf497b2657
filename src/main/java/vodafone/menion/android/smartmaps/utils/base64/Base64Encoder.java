/*
 * Encodes bytes to padded Base64 characters. A static initializer builds the 64-character alphabet
 * and a 128-entry reverse table, and encodeBytes turns each 3-byte group into 4 alphabet
 * characters.
 */
package vodafone.menion.android.smartmaps.utils.base64;

public class Base64Encoder {

    private static char alphabet[];
    /**
     * Maps a 7-bit char code to its alphabet index, or to -1 for any char outside the alphabet.
     */
    private static byte decodeTable[];

    static {
        // Three loops fill 26 uppercase letters, 26 lowercase letters and 10 digits; '+' and '/'
        // then bring j to exactly 64.
        int i = 65;
        alphabet = new char[64];
        int j = 0;

        while (i <= 90) {
            alphabet[j] = (char) i;
            i++;
            j++;
        }

        i = 97;
        while (i <= 122) {
            alphabet[j] = (char) i;
            i++;
            j++;
        }
        i = 48;
        while (i <= 57) {
            alphabet[j] = (char) i;
            i++;
            j++;
        }
        alphabet[j++] = '+';
        alphabet[j++] = '/';


        decodeTable = new byte[128];
        for (int k = 0; k < decodeTable.length; k++) {
            decodeTable[k] = -1;
        }
        for (int k = 0; k < 64; k++) {
            decodeTable[alphabet[k]] = (byte)k;
        }
    }

    public static char[] encode(byte[] data) {
        return encodeBytes(data, data.length);
    }

    public static char[] encodeBytes(byte[] data, int length) {
        // Count of significant output chars, 4*length/3 rounded up: 1 byte gives 2, 2 bytes give
        // 3, 3 bytes give 4.
        int encodedLength = (4 * length + 2) / 3;

        // Rounds length up to whole 3-byte groups of 4 chars each; one input byte gets 4 slots,
        // the last two being '='.
        char[] encodedData = new char[(length + 2) / 3 * 4];
        int encodedDataIndex = 0;

        int dataIndex = 0;
        while (dataIndex < length) {
            // & 0xff maps the signed byte to 0..255 so the shifts pull in no sign bits; missing
            // trailing bytes count as 0.
            int byte1 = data[dataIndex++] & 0xff;
            int byte2;
            if(dataIndex < length)
                byte2 = data[dataIndex++] & 0xff;
            else
                byte2 = 0;

            int byte3;
            if(dataIndex < length)
                byte3 = data[dataIndex++] & 0xff;
            else
                byte3 = 0;

            // Splits 24 bits into four 6-bit indices; for example, bytes 77, 97, 110 give 19, 22,
            // 5, 46, which are 'T', 'W', 'F', 'u'.
            int quadruplet1 = byte1 >>> 2;
            int quadruplet2 = (byte1 & 3) << 4 | byte2 >>> 4;
            int quadruplet3 = (byte2 & 0xf) << 2 | byte3 >>> 6;
            int quadruplet4 = byte3 & 0x3f;

            encodedData[encodedDataIndex++] = alphabet[quadruplet1];
            encodedData[encodedDataIndex++] = alphabet[quadruplet2];
            // positions past the real data length become padding
            encodedData[encodedDataIndex] =
                    encodedDataIndex < encodedLength ? alphabet[quadruplet3]
                            : '=';
            encodedDataIndex++;
            encodedData[encodedDataIndex] =
                    encodedDataIndex < encodedLength ? alphabet[quadruplet4]
                            : '=';
            encodedDataIndex++;
        }
        return encodedData;
    }
}
