/*
 * UTF-8 codec that reads strings from a slice of a ByteBuffer and writes strings into one, using
 * one encoder, one decoder and one scratch buffer per thread. encodedLength encodes the input into
 * the thread's scratch buffer and remembers that input. encode reuses the stored bytes when it
 * gets the same CharSequence instance, so calling encodedLength and then encode on one thread
 * encodes only once.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

/**
 * Implementation of UTF-8 codec.
 */
public class Utf8Codec extends ByteBufferCodec {

    /**
     * Per-thread state for encoding and decoding: the UTF-8 encoder and decoder, and the
     * last encoded sequence together with its encoded bytes.
     */
    private static final class CodecState {

        CharSequence lastSequence = null;
        ByteBuffer encodedBuffer = null;

        final CharsetEncoder encoder = StandardCharsets.UTF_8.newEncoder();
        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
    }

    /**
     * Each thread gets its own CodecState, because CharsetEncoder and CharsetDecoder keep internal
     * state between calls.
     */
    private static final ThreadLocal<CodecState> stateHolder = ThreadLocal.withInitial(
            () -> createState());

    private static CodecState createState() {
        return new CodecState();
    }

    @Override
    public String decode(ByteBuffer buf, int offset, int length) {
        CodecState state = stateHolder.get();
        CharsetDecoder decoder = state.decoder;
        decoder.reset();
        // duplicate shares the bytes but has its own position and limit, so offset is an absolute
        // index and the caller's buffer keeps its position and limit.
        ByteBuffer temp = buf.duplicate();
        ((Buffer) temp).position(offset);
        ((Buffer) temp).limit(offset + length);
        try {
            return decoder.decode(temp).toString();
        } catch (CharacterCodingException e) {
            throw new IllegalArgumentException("Bad encoding", e);
        }
    }

    @Override
    public void encode(CharSequence input, ByteBuffer dest) {
        CodecState state = stateHolder.get();
        // The check is by identity, not content: only the exact object passed to the last
        // encodedLength call on this thread reuses the stored bytes.
        if (state.lastSequence != input) {
            encodedLength(input);
        }

        // now copy the buffer to the destination buf
        dest.put(state.encodedBuffer);
    }

    @Override
    public int encodedLength(CharSequence input) {
        CharBuffer in;
        CodecState state = stateHolder.get();
        // Worst-case size: the UTF-8 encoder reports 3 bytes per char, so 10 chars reserve 30
        // bytes. The buffer is reallocated only when too small, and never below 128 bytes.
        int maxByteCount = (int) (input.length() * state.encoder.maxBytesPerChar());
        if (state.encodedBuffer == null || state.encodedBuffer.capacity() < maxByteCount) {
            // we still have to create a new buffer if the capacity is not enough
            state.encodedBuffer = ByteBuffer.allocate(Math.max(128, maxByteCount));
        }

        ((Buffer) state.encodedBuffer).clear();

        state.lastSequence = input;
        if (input instanceof CharBuffer) {
            in = (CharBuffer) input;
        } else {
            in = CharBuffer.wrap(input);
        }

        CoderResult result = state.encoder.encode(in, state.encodedBuffer, true);
        if (result.isError()) {
            try {
                result.throwException();
            } catch (CharacterCodingException e) {
                throw new IllegalArgumentException("bad character encoding", e);
            }
        }

        ((Buffer) state.encodedBuffer).flip();
        // After flip, remaining equals the bytes written, for example 6 for the 5-char input
        // héllo, and encode copies from that position.
        return state.encodedBuffer.remaining();
    }
}
