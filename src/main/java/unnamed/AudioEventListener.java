/*
 * Relays audio playback events to an optional AudioEventListener on the thread of a supplied
 * Android Handler. Callers use AudioEventDispatcher's public dispatch methods. Each one posts a
 * lambda to the handler, and when the handler runs it, a private notify method invokes the
 * matching listener callback. The handler is kept only when a listener is given, so with no
 * listener every dispatch call does nothing, and the notify methods can count on a listener being
 * set. Events reach the listener in the order the handler runs them.
 */
package unnamed;

import android.os.Handler;

public interface AudioEventListener {

  /**
   * For every format change the dispatcher calls this method first and then the two-argument
   * onInputFormatChanged, so an implementation of either one sees each change.
   */
  @Deprecated
  void onAudioInputFormatChanged(Format format);

  void onInputFormatChanged(Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation);

  void onAudioSinkError(Exception e);

  void onAudioSinkUnderrun(
          int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

  void onAudioSinkStalled(long bufferEmptyDurationMs);

  void onAudioDecoderError(Exception e);

  void onDecoderInitialized(
          String decoderName, long initializedTimestampMs, long initializationDurationMs);

  void onDecoderReleased(String decoderName);

  void onDecoderEnabled(DecoderCounters decoderCounters);

  void onDecoderDisabled(DecoderCounters decoderCounters);

  void onSkipSilenceChanged(boolean skipSilenceEnabled);


  final class AudioEventDispatcher {

    /**
     * Non-null exactly when listener is non-null, because the constructor drops the handler when
     * no listener is given. The handler null checks in the dispatch methods therefore also cover a
     * missing listener.
     */
    @Nullable private final Handler handler;
    @Nullable private final AudioEventListener listener;

    public AudioEventDispatcher(@Nullable Handler handler, @Nullable AudioEventListener eventListener) {
      // With a listener, the handler passes through Checks.checkNotNull. Without one, any handler
      // passed in is discarded.
      this.handler = eventListener != null ? Checks.checkNotNull(handler) : null;
      this.listener = eventListener;
    }


    private void notifyDecoderError(Exception e) {
      Utils.castNonNull(listener).onAudioDecoderError(e);
    }

    private void notifySinkError(Exception e) {
      Utils.castNonNull(listener).onAudioSinkError(e);
    }

    private void notifyInputFormatChanged(
            Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
      // Both callbacks get the same format and evaluation objects, deprecated one first.
      Utils.castNonNull(listener).onAudioInputFormatChanged(format);
      Utils.castNonNull(listener).onInputFormatChanged(format, decoderReuseEvaluation);
    }

    private void notifyDecoderReleased(String decoderName) {
      Utils.castNonNull(listener).onDecoderReleased(decoderName);
    }

    private void notifyDecoderInitialized(
            String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      Utils.castNonNull(listener)
              .onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    private void notifyDecoderEnabled(DecoderCounters decoderCounters) {
      // Runs on the handler thread. dispatchDecoderEnabled already called ensureUpdated on the
      // caller's thread, and the lambda captures the same counters object, not a copy. The
      // counters are therefore refreshed once before posting and again just before the listener
      // reads them.
      decoderCounters.ensureUpdated();
      Utils.castNonNull(listener).onDecoderEnabled(decoderCounters);
    }

    private void notifyDecoderDisabled(DecoderCounters decoderCounters) {
      Utils.castNonNull(listener).onDecoderDisabled(decoderCounters);
    }

    private void notifySkipSilenceChanged(boolean skipSilenceEnabled) {
      Utils.castNonNull(listener).onSkipSilenceChanged(skipSilenceEnabled);
    }

    private void notifyUnderrun(long bufferSize) {
      // The long received here goes to onAudioSinkStalled, not to onAudioSinkUnderrun.
      Utils.castNonNull(listener).onAudioSinkStalled(bufferSize);
    }

    private void notifySinkUnderrun(
            int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
      Utils.castNonNull(listener)
              .onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    /**
     * Returns at once, and the callback runs later on the handler's thread. The boolean returned
     * by Handler.post is ignored, so an event posted to a handler whose looper is quitting is
     * dropped without notice.
     */
    public void dispatchDecoderError(Exception e) {
      if (handler != null) {
        handler.post(() -> notifyDecoderError(e));
      }
    }

    public void dispatchSinkError(Exception e) {
      if (handler != null) {
        handler.post(() -> notifySinkError(e));
      }
    }

    public void dispatchDecoderReleased(String decoderName) {
      if (handler != null) {
        handler.post(() -> notifyDecoderReleased(decoderName));
      }
    }

    public void dispatchDecoderInitialized(
            String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      if (handler != null) {
        handler.post(
                () -> notifyDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
      }
    }

    public void dispatchDecoderEnabled(DecoderCounters decoderCounters) {
      // Refreshed on the calling thread even when there is no handler, before the reference is
      // captured for posting.
      decoderCounters.ensureUpdated();
      if (handler != null) {
        handler.post(() -> notifyDecoderEnabled(decoderCounters));
      }
    }

    public void dispatchDecoderDisabled(DecoderCounters decoderCounters) {
      if (handler != null) {
        handler.post(() -> notifyDecoderDisabled(decoderCounters));
      }
    }

    public void dispatchInputFormatChanged(
            Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
      if (handler != null) {
        handler.post(() -> notifyInputFormatChanged(format, decoderReuseEvaluation));
      }
    }

    public void dispatchSkipSilenceChanged(boolean skipSilenceEnabled) {
      if (handler != null) {
        handler.post(() -> notifySkipSilenceChanged(skipSilenceEnabled));
      }
    }

    public void dispatchUnderrun(long bufferSize) {
      if (handler != null) {
        handler.post(() -> notifyUnderrun(bufferSize));
      }
    }

    public void dispatchSinkUnderrun(
            int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
      if (handler != null) {
        handler.post(
                () -> notifySinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs));
      }
    }

  }
}
