/*
 * Maps between byte positions and playback time for a stream described by an MLLT frame. fromMllt
 * turns the frame's reference spacing and per-reference deviations into two parallel cumulative
 * tables. interpolate walks those tables linearly in either direction: bytes to time in
 * getPosition, and time to bytes in getSeekPoints.
 */
package unnamed;

import android.util.Pair;

import com.google.android.exoplayer2.metadata.id3.MlltFrame;

final class MlltSeekMap implements SeekMap {

    private final long[] bytesDeltas;

    private final long[] timeMsDeltas;

    private final long durationUs;

    private MlltSeekMap(long[] bytesDeltas, long[] timeMsDeltas, long durationUs) {
        this.bytesDeltas = bytesDeltas;
        this.timeMsDeltas = timeMsDeltas;
        // If the given duration equals this sentinel, it is replaced by the last cumulative time
        // entry converted to microseconds.
        this.durationUs = durationUs == -9223372036854775807L
                ? ListenerUtil.msToUs(timeMsDeltas[timeMsDeltas.length - 1])
                : durationUs;
    }

    /**
     * Each table has one entry per reference plus a starting entry. With firstFramePosition 1000,
     * 500 bytes and 26 ms between references, and deviations [0, 10] and [0, 1], the tables are
     * bytes [1000, 1500, 2010] and times [0, 26, 53].
     */
    public static MlltSeekMap fromMllt(
            long firstFramePosition, MlltFrame mlltFrame, long durationUs) {
        int referencesCount = mlltFrame.bytesDeviations.length;
        int tableSize = referencesCount + 1;
        long[] bytesDeltas = new long[tableSize];
        long[] timeMsDeltas = new long[tableSize];
        bytesDeltas[0] = firstFramePosition;
        timeMsDeltas[0] = 0;
        long timeMsEstimated = 0;
        for (int i = 1; i <= referencesCount; i++) {
            int index = i - 1;
            firstFramePosition += (mlltFrame.bytesBetweenReference + mlltFrame.bytesDeviations[index]);
            timeMsEstimated += (mlltFrame.millisecondsBetweenReference + mlltFrame.millisecondsDeviations[index]);
            bytesDeltas[i] = firstFramePosition;
            timeMsDeltas[i] = timeMsEstimated;
        }
        return new MlltSeekMap(bytesDeltas, timeMsDeltas, durationUs);
    }

    /**
     * Interpolates from the knot returned by binarySearchFloor toward the next knot. At the last
     * knot it returns that knot's own pair instead of x, and equal neighbouring x values give y0.
     * With the tables above and index 1, x = 1750 gives a fraction of 250/510 ≈ 0.49 and y = 26 +
     * (long)(0.49 * 27) = 39.
     */
    private static Pair<Long, Long> interpolate(long x, long[] xKnots, long[] yKnots) {
        int index =
                ListenerUtil.binarySearchFloor(
                         xKnots, x, true, true);
        long x0 = xKnots[index];
        long y0 = yKnots[index];
        if (index == xKnots.length - 1) {
            return Pair.create(x0, y0);
        }
        long x1 = xKnots[index + 1];
        long y1 = yKnots[index + 1];
        long xDifference = x1 - x0;
        double fractionFromSample = xDifference == 0 ? 0 : ((double) x - x0) / xDifference;
        long yDifference = y1 - y0;
        long y = y0 + (long) (fractionFromSample * yDifference);
        return Pair.create(x, y);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getPosition(long position) {
        return ListenerUtil.msToUs(interpolate(position, bytesDeltas, timeMsDeltas).second);
    }

    @Override
    public SeekResult.Points getSeekPoints(long timeUs) {
        // The returned time is the pair's first value: the clamped target, or the last knot's time
        // when the index lands on the last knot.
        long targetTimeUs = ListenerUtil.clamp(timeUs, 0, durationUs);
        Pair<Long, Long> linearInterpolationResult =
                interpolate(ListenerUtil.usToMs(targetTimeUs), timeMsDeltas, bytesDeltas);
        long timeUsEstimated = ListenerUtil.msToUs(linearInterpolationResult.first);
        long bytesEstimated = linearInterpolationResult.second;
        return new SeekResult.Points(new SeekPoint(timeUsEstimated, bytesEstimated));
    }

    @Override
    public long getDataEndPosition() {
        return -1L;
    }

}
