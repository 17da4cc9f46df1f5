/*
 * Implements the Q encoding for encoded words: text goes through the inherited encodeWord and
 * decodeWord, while the overridden encodeBytes, decodeBytes and getEncodingName supply the
 * Q-specific byte escaping and encoding name. Bytes outside SAFE_CHARS are escaped by a shared
 * helper, and spaces can optionally be written as underscores. On decode, underscores always
 * become spaces before unescaping. The charset given at construction is used by encodeText, and
 * every text, byte and object entry point returns null for null input.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class QCodec extends EncodedWordCodec implements TextEncoder, TextDecoder {

    /**
     * ASCII codes of space and underscore, the two bytes swapped on encode and decode.
     */
    private static final byte SPACE_BYTE = 32;
    private static final byte UNDERSCORE_BYTE = 95;

    /**
     * Byte values passed through unescaped; the static block at the end of the class fills it
     * once, and after that it is only read.
     */
    private static final BitSet SAFE_CHARS = new BitSet(256);

    /**
     * Off by default; since space is in the safe set, a space is then written literally.
     */
    private boolean encodeSpaceAsUnderscore = false;
    private final String charset;

    public QCodec() {
        // Defaults to UTF-8 for encodeText.
        this("UTF-8");
    }

    public QCodec(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    @Override
    public String encodeText(String text) throws TextEncodeException {
        if (text == null) {
            return null;
        } else {
            // Uses the charset fixed at construction; encodeWithCharset accepts a different
            // charset per call.
            return encodeWithCharset(text, getCharset());
        }
    }

    @Override
    public String decodeText(String text) throws UrlEncodingException {
        if (text == null) {
            return null;
        } else {
            try {
                return decodeWord(text);
            } catch (UnsupportedEncodingException e) {
                throw new UrlEncodingException(e.getMessage(), e);
            }
        }
    }

    @Override
    protected byte[] decodeBytes(byte[] bytes) throws UrlEncodingException {
        if (bytes == null) {
            return null;
        } else {
            boolean hasUnderscore = false;
            byte[] underscoreStripped;
            // The first pass only scans and stops at the first underscore, so input without
            // underscores is passed on without copying.
            for(int i = 0; i < bytes.length && !hasUnderscore; ++i) {
                if (bytes[i] == UNDERSCORE_BYTE) {
                    hasUnderscore = true; // needs swapping
                }
            }
            if (hasUnderscore) {
                // Copies instead of changing the array in place, so the caller's array is left
                // unchanged; for example, the bytes of "a_b" become "a b" before unescaping.
                underscoreStripped = new byte[bytes.length];
                for(int i = 0; i < bytes.length; i++) {
                    byte b = bytes[i];
                    if (b != UNDERSCORE_BYTE) {
                        underscoreStripped[i] = b;
                    } else {
                        underscoreStripped[i] = SPACE_BYTE;
                    }
                }
            } else {
                underscoreStripped = bytes;
            }
            return EscapedBytes.decode(underscoreStripped);
        }
    }

    @Override
    protected byte[] encodeBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            // Escapes every byte not in SAFE_CHARS; underscore is not in the set, so literal
            // underscores are always escaped and cannot be mistaken for encoded spaces.
            byte[] bytes1 = EscapedBytes.encode(SAFE_CHARS, bytes);
            if (encodeSpaceAsUnderscore) {
                // Runs on the escaped output, where any space byte left came from a literal space,
                // so the swap is unambiguous; this array is modified in place.
                for(int i = 0; i < bytes1.length; ++i) {
                    if (bytes1[i] == SPACE_BYTE) {
                        bytes1[i] = UNDERSCORE_BYTE;
                    }
                }
            }
            return bytes1;
        }
    }

    @Override
    protected String getEncodingName() {
        // Name of this encoding, supplied to the base word codec.
        return "Q";
    }

    public String encodeWithCharset(String text, String charset) throws TextEncodeException {
        if (text == null) {
            return null;
        } else {
            try {
                return encodeWord(text, charset);
            } catch (UnsupportedEncodingException e) {
                throw new TextEncodeException(e.getMessage(), e);
            }
        }
    }

    public boolean isEncodeSpaceAsUnderscore() {
        return this.encodeSpaceAsUnderscore;
    }

    public void setEncodeSpaceAsUnderscore(boolean encodeSpaceAsUnderscore) {
        this.encodeSpaceAsUnderscore = encodeSpaceAsUnderscore;
    }

    @Override
    public Object decode(Object obj) throws UrlEncodingException {
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            String str = (String) obj;
            return decodeText(str);
        } else {
            // Any non-null value that is not a String is rejected, and the message names its
            // class.
            throw new UrlEncodingException("Objects of type " + obj.getClass().getName() + " cannot be decoded using Q codec");
        }
    }

    @Override
    public Object encode(Object obj) throws TextEncodeException {
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            String str = (String) obj;
            return encodeText(str);
        } else {
            throw new TextEncodeException("Objects of type " + obj.getClass().getName() + " cannot be encoded using Q codec");
        }
    }

    // Printable ASCII except '=', '?' and '_'
    static {
        // Space counts as safe, so it is copied literally, and the underscore option can then
        // rewrite it after escaping.
        SAFE_CHARS.set(SPACE_BYTE);
        SAFE_CHARS.set(33);
        SAFE_CHARS.set(34);
        SAFE_CHARS.set(35);
        SAFE_CHARS.set(36);
        SAFE_CHARS.set(37);
        SAFE_CHARS.set(38);
        SAFE_CHARS.set(39);
        SAFE_CHARS.set(40);
        SAFE_CHARS.set(41);
        SAFE_CHARS.set(42);
        SAFE_CHARS.set(43);
        SAFE_CHARS.set(44);
        SAFE_CHARS.set(45);
        SAFE_CHARS.set(46);
        SAFE_CHARS.set(47);

        for(int i = 48; i <= 57; ++i) {
            SAFE_CHARS.set(i);
        }

        SAFE_CHARS.set(58);
        SAFE_CHARS.set(59);
        SAFE_CHARS.set(60);
        // The gaps at 61, 63 and 95 are what keep '=', '?' and '_' always escaped.
        SAFE_CHARS.set(62);
        SAFE_CHARS.set(64);

        for(int i = 65; i <= 90; ++i) {
            SAFE_CHARS.set(i);
        }

        SAFE_CHARS.set(91);
        SAFE_CHARS.set(92);
        SAFE_CHARS.set(93);
        SAFE_CHARS.set(94);
        SAFE_CHARS.set(96);

        for(int i = 97; i <= 122; ++i) {
            SAFE_CHARS.set(i);
        }

        SAFE_CHARS.set(123);
        SAFE_CHARS.set(124);
        SAFE_CHARS.set(125);
        SAFE_CHARS.set(126);
    }
}
