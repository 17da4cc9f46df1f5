/*
 * Maps a byte holding an ASCII hex digit ('0'–'9', 'a'–'f', 'A'–'F') to 0–15; any other byte
 * throws hh0.
 */
package unnamed;

class UrlDecoder {
    static int decodeHexDigit(byte ch)
            throws hh0 {
        int digit = Character.digit((char) ch, 16);
        if (digit == -1) {
            throw new hh0("Invalid URL encoding: not a valid digit (radix 16): "
                    + ch);
        }
        return digit;
    }
}
