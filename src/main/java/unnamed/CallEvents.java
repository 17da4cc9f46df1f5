/*
 * Every static method here has an empty body, so each call takes its sink and arguments and
 * returns at once without recording, storing or changing anything. The deprecated recordHeaders
 * acts the same way as the rest. Callers can pass any values, including null, since none are read.
 */
package unnamed;

public final class CallEvents {
    @Deprecated
    public static void recordHeaders(EventSink traffic, TrackFormat format) {
    }

    public static void recordMessageSize(EventSink traffic, int bytes, long time) {
    }

    public static void recordMessageObject(EventSink traffic, Object object, long time) {
    }

    public static void recordError(EventSink traffic, Exception error) {
    }

    public static void recordTimedEvent(EventSink traffic, String message, long startTime, long duration) {
    }

    public static void recordRequest(EventSink traffic, DecoderStats counters) {
    }

    public static void recordDescription(EventSink traffic, String description) {
    }

    public static void recordResponse(EventSink traffic, DecoderStats counters) {
    }

    public static void recordCount(EventSink traffic, long count, int defaultValue) {
    }

    public static void recordTrailers(EventSink traffic, TrackFormat counters,
                                      @NullableArg ReuseEvaluation format) {
    }

    public static void recordState(EventSink state, StateInfo counters) {
    }
}
