/*
 * Base class for a renderer that keeps its lifecycle state, current sample stream, formats and
 * time offsets, and routes each final lifecycle call to a protected on* hook that subclasses
 * override. The usual order is init, then enableRenderer, which calls onEnabled, then enable
 * (onStreamChanged), then resetPosition (onPositionReset); start and stop move between running and
 * enabled; disable returns to the initial state, where reset may be called. Subclasses read
 * samples through readSource, which shifts timestamps by offsetUs and tracks how far reading has
 * got, and skip through skipData, which shifts positions back.
 */
package unnamed;

import java.io.IOException;

public abstract class BaseRenderer implements SampleRenderer, Flags {

    private final int trackType;
    /**
     * One holder shared by every caller; it is cleared on disable, on reset and each time
     * getInputBuffer hands it out.
     */
    private final FormatHolder inputBuffer;

    @Nullable
    private Format[] formats;

    @Nullable
    private RendererConfiguration format;

    @Nullable
    private SampleStream stream;

    private int index;
    private boolean streamEnded;
    private boolean isDiagnosingError;
    /**
     * 0 after construction and after disable, 1 after enableRenderer or stop, 2 after start; each
     * lifecycle method checks the value it needs and throws on the wrong order.
     */
    private int state;
    private long streamOffset;
    /**
     * Added to every buffer timestamp and format subsample offset read from the stream, and
     * subtracted again in skipData.
     */
    private long offsetUs;
    private long readingPositionUs;
    private PlayerId formatHolder;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
        inputBuffer = new FormatHolder();
        // Long.MIN_VALUE marks that no reading position is known yet, so the first enable may
        // replace it with its start position.
        readingPositionUs = Long.MIN_VALUE;
    }

    /**
     * Clears the end flag and moves both the stream offset and the reading position to positionUs
     * before the subclass hook runs, so the hook sees the new values.
     */
    private void resetPosition(long positionUs, boolean joining) throws PlaybackException {
        streamEnded = false;
        streamOffset = positionUs;
        readingPositionUs = positionUs;
        onPositionReset(positionUs, joining);
    }

    protected void onEnabled(boolean joining, boolean mayRenderStartOfStream) throws PlaybackException {
    }

    @Override
    public final void enable(
            Format[] formats,
            SampleStream stream,
            long startPositionUs,
            long offsetUs
    ) throws PlaybackException {
        Assertions.checkState(!streamEnded);
        this.stream = stream;
        // The start position is taken only while no reading position is known, so a later enable
        // does not move a position already reached.
        if (readingPositionUs == Long.MIN_VALUE) {
            readingPositionUs = startPositionUs;
        }
        this.formats = formats;
        this.offsetUs = offsetUs;
        onStreamChanged(formats, startPositionUs, offsetUs);
    }

    @Override
    public final void disable() {
        Assertions.checkState(state == 1);
        inputBuffer.clear();
        state = 0;
        stream = null;
        formats = null;
        streamEnded = false;
        onDisabled();
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public final void maybeThrowStreamError() {
        streamEnded = true;
    }

    protected void onReset() {
    }

    protected void onStarted() throws PlaybackException {
    }

    protected void onStopped() {
    }

    @Override
    public final boolean isSourceReady() {
        return readingPositionUs == Long.MIN_VALUE;
    }

    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws PlaybackException {
    }

    @Override
    public final void maybeThrowError() throws IOException {
        SampleStream myStream = Assertions.checkNotNull(stream);
        myStream.maybeThrowError();
    }

    @Override
    public final boolean isEnded() {
        return streamEnded;
    }

    @Override
    public final Flags getMediaClock() {
        return this;
    }

    @Override
    public final void enableRenderer(
            RendererConfiguration format,
            Format[] formats,
            SampleStream stream,
            long positionUs,
            boolean joining,
            boolean mayRenderStartOfStream,
            long startPositionUs,
            long offsetUs
    ) throws PlaybackException {
        // Order matters: the state becomes 1 before onEnabled, and resetPosition runs last, so
        // onPositionReset comes after onStreamChanged has seen the new formats and stream.
        Assertions.checkState(state == 0);
        this.format = format;
        state = 1;
        onEnabled(joining, mayRenderStartOfStream);
        enable(formats, stream, startPositionUs, offsetUs);
        resetPosition(positionUs, joining);
    }

    @Override
    public void setPlaybackParameters(float speed, float targetSpeed) {
        try {
            AnimUtils.applyTransform(this, speed, targetSpeed);
        } catch (Throwable throwable) {
            // Any Throwable from the transform, checked or not, leaves this method unchanged and
            // undeclared.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public int getStatus() throws PlaybackException {
        return 0;
    }

    @Override
    public final void init(int index, PlayerId playerId) {
        this.index = index;
        this.formatHolder = playerId;
    }

    protected final PlaybackException createRendererException(
            Throwable cause, @Nullable Format format, int rendererIndex) {
        return buildRendererException(cause, format, false, rendererIndex);
    }

    @Override
    public final long getReadingPositionUs() {
        return readingPositionUs;
    }

    protected void onPositionReset(long positionUs, boolean joining) throws PlaybackException {
    }

    protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws PlaybackException {
    }

    @Nullable
    @Override
    public final SampleStream getStream() {
        return stream;
    }

    protected void onDisabled() {
    }

    @Override
    public final void seekToPosition(long positionUs) throws PlaybackException {
        resetPosition(positionUs, false);
    }

    protected final boolean isSourceReady2() {
        return isSourceReady() ? streamEnded : Assertions.checkNotNull(stream).isReady();
    }

    @Nullable
    @Override
    public MediaClock getCapabilities() {
        return null;
    }

    protected final RendererConfiguration getRendererConfiguration() {
        return Assertions.checkNotNull(format);
    }

    protected final PlaybackException buildRendererException(
            Throwable cause,
            @Nullable Format format,
            boolean isRecoverable,
            int rendererIndex) {
        int formatSupport;
        // The flag blocks a nested call made while supportsFormat is running from querying support
        // again; that call, a null format, or a failing query all give a support value of 4.
        if (format != null && !isDiagnosingError) {
            isDiagnosingError = true;
            try {
                formatSupport = Support.getFormatSupport(supportsFormat(format));
            } catch (PlaybackException e) {
                formatSupport = 4;
            } finally {
                isDiagnosingError = false;
            }
        } else {
            formatSupport = 4;
        }
        return PlaybackException.createForRenderer(
                cause, getName(), getIndex(), format, formatSupport, isRecoverable, rendererIndex);
    }

    protected final FormatHolder getInputBuffer() {
        // Clearing before each hand-out means a caller never sees a format left by a previous
        // read.
        inputBuffer.clear();
        return inputBuffer;
    }

    protected final long getStreamOffset() {
        return streamOffset;
    }

    protected final int getIndex() {
        return index;
    }

    protected final PlayerId getFormatHolder() {
        return Assertions.checkNotNull(formatHolder);
    }

    protected final Format[] getStreamFormats() {
        return Assertions.checkNotNull(formats);
    }

    // Result codes: -4 a buffer was read, -5 a format was read, -3 nothing was read.
    protected final int readSource(
            FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        int result = Assertions.checkNotNull(stream).readData(formatHolder, buffer, readFlags);
        if (result == -4) {
            if (buffer.isEndOfStream()) {
                readingPositionUs = Long.MIN_VALUE;
                return streamEnded ? -4 : -3;
            }
            // The stream's timestamp is shifted into renderer time, e.g. timeUs 500 with offsetUs
            // 1000000 becomes 1000500, and the reading position only ever grows to the largest
            // shifted time.
            long bufferTimeUs = buffer.timeUs += offsetUs;
            readingPositionUs = Math.max(readingPositionUs, bufferTimeUs);
        } else if (result == -5) {
            Format format = Assertions.checkNotNull(formatHolder.format);
            // Long.MAX_VALUE is left as is; any other subsample offset is shifted like buffer
            // times, e.g. 2000 becomes 1002000 for offsetUs 1000000.
            if (format.subsampleOffsetUs != Long.MAX_VALUE) {
                formatHolder.format =
                        format
                                .buildUpon()
                                .setSubsampleOffsetUs(format.subsampleOffsetUs + offsetUs)
                                .build();
            }
        }
        return result;
    }

    protected int skipData(long positionUs) {
        SampleStream myStream = Assertions.checkNotNull(stream);
        // Converts back to stream time, e.g. 1000500 minus offsetUs 1000000 gives 500.
        return myStream.skipData(positionUs - offsetUs);
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void reset() {
        // Only allowed after disable or before the first enable; it clears the shared holder and
        // calls onReset.
        Assertions.checkState(state == 0);
        inputBuffer.clear();
        onReset();
    }

    @Override
    public final void start() throws PlaybackException {
        Assertions.checkState(state == 1);
        state = 2;
        onStarted();
    }

    @Override
    public final void stop() {
        Assertions.checkState(state == 2);
        state = 1;
        onStopped();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
