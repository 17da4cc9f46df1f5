package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * <p>Codec for the "B" encoding.</p>
 */
public class BCodec extends EncodedWordCodec implements TextEncoder, TextDecoder {

    /**
     * The default charset used for string decoding and encoding.
     */
    private final String charset;

    /**
     * Default constructor which uses UTF-8 for encoding and decoding.
     */
    public BCodec() {
        // UTF-8 is the default charset for encode and encode2.
        this("UTF-8");
    }

    /**
     * <p>
     * Constructor which allows for the selection of a default charset
     * </p>
     *
     * @param charset
     *            the default string charset to use.
     */
    public BCodec(final String charset) {
        // The name is not checked here. An unsupported charset only shows up when encoding, as an
        // EncoderException.
        this.charset = charset;
    }

    /**
     * Returns the default charset used while encoding strings.
     *
     * @return the default charset
     */
    public String getCharset() {
        return this.charset;
    }

    /**
     * Encodes the raw bytes.
     *
     * @param bytes
     *                  raw bytes to encode.
     * @return encoded byte array, null returns null.
     */
    @Override
    protected byte[] doEncoding(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // The "B" encoding carries its bytes as Base64.
        return Base64Utils.encode(bytes);
    }

    /**
     * Decodes encoded data.
     *
     * @param bytes encoded data to be decoded
     * @return decoded data, null returns null.
     */
    @Override
    protected byte[] doDecoding(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64Utils.decode(bytes);
    }

    /**
     * <p>
     * Returns the codec name.
     * </p>
     *
     * @return "B" as the value for this codec.
     */
    @Override
    protected String getEncoding() {
        // Identifies this codec as the "B" encoding.
        return "B";
    }

    /**
     * <p>Expects a string. If the string is non-null then the string
     * is encoded with the given charset.</p>
     *
     * @param string
     *                  string to encode.
     * @param charset
     *                  to be used
     * @return encoded string of the input string, null returns null.
     * @throws EncoderException
     *                  thrown if the charset is not supported
     */
    public String encodeText(final String string, final String charset)
            throws EncoderException {

        if (string == null) {
            return null;
        }

        try {
            // The charset passed here overrides the instance charset for this call only.
            return encodeString(string, charset);
        } catch (final UnsupportedEncodingException e) {
            // The checked charset failure is rethrown as EncoderException, keeping the original as
            // its cause.
            throw new EncoderException(e.getMessage(), e);
        }
    }

    /**
     * <p>
     * Decodes an object into an Unicode string.
     * </p>
     *
     * @param obj
     *                  The object to decode
     * @return An Unicode string
     * @throws UrlEncodingException
     *                  Thrown if the object is not a string or the charset is not supported
     */
    @Override
    public Object decode(final Object obj) throws UrlEncodingException {
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            // Only Strings can be decoded; null passes through as null.
            return decode2((String) obj);
        } else {
            throw new UrlEncodingException("Objects of type "
                    + obj.getClass().getName()
                    + " cannot be decoded using BCodec");
        }
    }

    @Override
    public String decode2(final String obj) throws UrlEncodingException {
        if (obj == null) {
            return null;
        }
        try {
            return decodeText(obj);
        } catch (final UnsupportedEncodingException e) {
            // A charset failure while decoding surfaces as UrlEncodingException, with the original
            // as its cause.
            throw new UrlEncodingException(e.getMessage(), e);
        }
    }

    /**
     * <p>
     * Encodes an object using the default charset
     * </p>
     *
     * @param obj
     *                  the object to encode
     * @return the encoded representation
     * @throws EncoderException
     *                  Thrown if the object being passed is not a string
     */
    @Override
    public Object encode(final Object obj) throws EncoderException {
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            // Only Strings can be encoded; null passes through as null.
            return encode2((String) obj);
        } else {
            throw new EncoderException("Objects of type "
                    + obj.getClass().getName()
                    + " cannot be encoded using BCodec");
        }
    }

    @Override
    public String encode2(final String obj) throws EncoderException {
        if (obj == null) {
            return null;
        } else {
            // Uses the charset fixed at construction.
            return encodeText(obj, getCharset());
        }
    }
}
