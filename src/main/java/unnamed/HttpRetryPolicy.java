/*
 * Retry policy for HTTP transfers. calculateBackoff gives a delay that grows with each attempt, or
 * a sentinel for failure types that are not retried. retriesFor picks the retry count, and decide
 * maps a few HTTP status failures to a retry decision with a fixed delay. A maxRetries of -1 means
 * unset and falls back to status-based defaults.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HttpRetryPolicy implements RetryStrategy {
   private static final int UNSET_RETRIES = -1;
   public static final int DEFAULT_RETRIES = 3;
   public static final long ONE_MINUTE_MS = 60000L;
   public static final int SEVEN_STATUS_RETRIES = 6;
   @Deprecated
   public static final long LEGACY_ONE_MINUTE_MS = 60000L;
   public static final long FIVE_MINUTES_MS = 300000L;
   private final int maxRetries;

   public HttpRetryPolicy() {
      this(-1);
   }

   @Override
   public long calculateBackoff(RetryStrategy.FailureContext failure) {
      IOException ex = failure.exception;
      if (!(ex instanceof ConnectionLostException) && !(ex instanceof FileNotFoundException) && !(ex instanceof HttpErrors.RequestTimeoutException) && !(ex instanceof TransportErrors.ParseFailureException) && !ErrorClassifier.isPermanent(ex)) {
         // The delay grows one second per earlier attempt and caps at five seconds: attempt 1
         // gives 0, attempt 3 gives 2000, and attempt 7 gives min(6000, 5000) = 5000.
         long attemptDelay = (long)Math.min((failure.attempts - 1) * 1000, 5000);
         return attemptDelay;
      } else {
         // Lost connections, missing files, request timeouts, parse failures and permanent errors
         // get this sentinel, Long.MIN_VALUE + 1, instead of a delay.
         return -9223372036854775807L;
      }
   }

   @Override
   public int retriesFor(int status) {
      // With no explicit count, status 7 gets 6 retries and any other status gets 3.
      return this.maxRetries == -1 ? (status == 7 ? 6 : 3) : this.maxRetries;
   }

   @Override
   @Nullable
   public RetryStrategy.RetryDecision decide(RetryStrategy.RetryState state, RetryStrategy.FailureContext failure) {
      if (!this.isRetryableResponse(failure.exception)) {
         return null;
      } else if (state.supports(1)) {
         return new RetryStrategy.RetryDecision(1, 300000L);
      } else {
         return state.supports(2) ? new RetryStrategy.RetryDecision(2, 60000L) : null;
      }
   }

   @Override
   public void waitBeforeRetry(long backoffMs) {
      RetryUtils.waitFor(this, backoffMs);
   }

   protected boolean isRetryableResponse(IOException e) {
      if (!(e instanceof HttpErrors.HttpStatusException)) {
         return false;
      } else {
         int statusCode = ((HttpErrors.HttpStatusException)e).statusCode;
         // Only these six status codes qualify. Any other status, or an exception that is not a
         // status exception, yields false, so decide returns null.
         return statusCode == 403 || statusCode == 404 || statusCode == 410 || statusCode == 416 || statusCode == 500 || statusCode == 503;
      }
   }

   public HttpRetryPolicy(int maxRetries) {
      this.maxRetries = maxRetries;
   }
}
