/*
 * Decodes serialized cues into subtitles that each have exactly one event, using one input buffer
 * and a pool of two output buffers. A state field moves from CREATED to SENT when OooO0Oo hands
 * out the input buffer, to AVAILABLE when queueInputBuffer takes it back, and back to CREATED when
 * OooO0O0 decodes it into an output buffer. An output buffer returns to the pool through recycle
 * when its OooOOO is called. After release, the other calls fail their Assertions checks.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Decodes serialized cues into single-event subtitles.
 */
public final class CuesSubtitleDecoder implements SubtitleDecoder {
    private final CueDecoder cueParser;
    private final SubtitleInputBuffer inputBuffer;
    private final Deque<SubtitleOutputBuffer> availableOutputBuffers;

    private static final int OUTPUT_BUFFERS_COUNT = 2;
    private static final int STATE_CREATED = 0;
    private static final int STATE_SENT = 1;
    private static final int STATE_AVAILABLE = 2;

    private int state;

    public CuesSubtitleDecoder() {
        cueParser = new CueDecoder();
        inputBuffer = new SubtitleInputBuffer();
        availableOutputBuffers = new ArrayDeque<>();

        for (int i = 0; i < 2; i++) {
            // The anonymous subclass routes OooOOO to recycle, so each output buffer puts itself
            // back in the pool.
            SubtitleOutputBuffer outputBuffer = new SubtitleOutputBuffer() {
                @Override
                public void OooOOO() {
                    recycle(this);
                }
            };

            availableOutputBuffers.addFirst(outputBuffer);
        }

        state = STATE_CREATED;
    }

    /**
     * Holds a single event at timeUs, so getEventTime only accepts index 0.
     */
    private static final class CuesSubtitle implements Subtitle {
        private final long timeUs;
        private final ImmutableList<Cue> cues;

        public CuesSubtitle(final long timeUs, final ImmutableList<Cue> cues) {
            this.timeUs = timeUs;
            this.cues = cues;
        }

        @Override
        public int OooO00o(long timeUs) {
            // Returns 0 while the event is still strictly ahead, otherwise -1; for an event at
            // 1000, a query at 500 gives 0 and a query at 1000 gives -1.
            return this.timeUs > timeUs ? 0 : -1;
        }

        @Override
        public List<Cue> OooO0O0(long timeUs) {
            // The cues are visible from timeUs onward; before that the result of
            // ImmutableList.OooOo0o() is returned.
            return timeUs >= this.timeUs ? cues : ImmutableList.OooOo0o();
        }

        @Override
        public long getEventTime(int index) {
            Assertions.OooO00o(index == 0);
            return this.timeUs;
        }

        @Override
        public int getEventTimeCount() {
            return 1;
        }
    }

    /**
     * The pool must hold fewer than two buffers and must not already hold this one; the buffer is
     * reset through OooO0o before it is pushed back.
     */
    private void recycle(final SubtitleOutputBuffer buffer) {
        Assertions.OooO(availableOutputBuffers.size() < 2);
        Assertions.OooO00o(!availableOutputBuffers.contains(buffer));
        buffer.OooO0o();
        availableOutputBuffers.addFirst(buffer);
    }

    private boolean released;

    @Override
    public void OooO00o(long timeUs) {
    }

    @Override
    @Nullable
    public SubtitleInputBuffer OooO0Oo() throws SubtitleDecoderException {
        Assertions.OooO(!released);

        // Returns null unless the single input buffer is free, so only one input can be in flight
        // at a time.
        if (state != STATE_CREATED) {
            return null;
        } else {
            state = STATE_SENT;
            return inputBuffer;
        }
    }

    @Override
    @Nullable
    public SubtitleOutputBuffer OooO0O0() throws SubtitleDecoderException {
        Assertions.OooO(!released);

        // Returns null with the state unchanged when no input is queued or both output buffers are
        // out, so the caller can try again later.
        if (state != STATE_AVAILABLE || availableOutputBuffers.isEmpty()) {
            return null;
        }

        final SubtitleOutputBuffer outputBuffer = availableOutputBuffers.removeFirst();

        if (inputBuffer.OooOO0O()) {
            // end-of-stream flag
            outputBuffer.OooO0o0(4);
        } else {
            // The event time comes from inputBuffer.OoooooO, and the cue list is parsed from the
            // input's backing byte array.
            final CuesSubtitle subtitle = new CuesSubtitle(
                    inputBuffer.OoooooO,
                    cueParser.OooO00o(Assertions.OooO0oO(inputBuffer.Oooooo0).array())
            );

            outputBuffer.OooOOOO(inputBuffer.OoooooO, subtitle, 0L);
        }

        // Resetting the input and returning to CREATED lets OooO0Oo hand the input buffer out
        // again.
        inputBuffer.OooO0o();
        state = STATE_CREATED;
        return outputBuffer;
    }

    @Override
    public void queueInputBuffer(final SubtitleInputBuffer buffer) throws SubtitleDecoderException {
        Assertions.OooO(!released);
        Assertions.OooO(state == STATE_SENT);
        // Only the decoder's own input buffer is accepted, and only after it has been handed out.
        Assertions.OooO00o(inputBuffer == buffer);
        state = STATE_AVAILABLE;
    }

    @Override
    public void flush() {
        Assertions.OooO(!released);
        // Drops any queued input; output buffers already handed out are not reclaimed here.
        inputBuffer.OooO0o();
        state = STATE_CREATED;
    }

    @Override
    public String getName() {
        return "ExoplayerCuesDecoder";
    }

    @Override
    public void release() {
        released = true;
    }
}
