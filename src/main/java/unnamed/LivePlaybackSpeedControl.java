/*
 * Computes a playback speed that steers the gap between live time and media time toward a target
 * offset. setConfiguration and setTargetLiveOffsetOverrideUs feed updateLimits, which picks the
 * effective target and resets smoothing state when that target changes. getAdjustedPlaybackSpeed
 * is then called repeatedly with live and media timestamps: updateOffset smooths the observed
 * offset, updateTargetLiveOffset moves the target at most once per minimum update interval, and
 * the remaining gap becomes a proportional speed clamped to the allowed range. notifyRebuffer
 * pushes the target further back. The mutable time fields use TIME_UNSET as their empty marker,
 * and while no media target is configured the speed stays 1.
 */
package unnamed;

import android.os.SystemClock;

/** 调整实时流的播放速度，以保持目标实时偏移量。 */

public final class LivePlaybackSpeedControl implements PlaybackSpeedControl {

  /** 表示未设置的时间值。 */
  private static final long TIME_UNSET = -9223372036854775807L;

  /** 播放器不调整速度所需的定位误差增量(以毫秒为单位)。 */
  public static final long DEFAULT_MIN_ADJUSTMENT_THRESHOLD_MS = 20L;
  /** 重新缓冲时目标偏移量的默认增量(以毫秒为单位)。 */
  public static final long DEFAULT_REBUFFER_OFFSET_INCREMENT_MS = 500;
  /** 允许播放的最大速度调整，占正常速度的百分比。 */
  public static final float DEFAULT_MAX_SPEED = 1.03f;
  /** 允许播放的最小速度调整，作为正常速度的一个百分比。 */
  public static final float DEFAULT_MIN_SPEED = 0.97f;
  /** 播放速度调整之间的最小时间间隔(以毫秒为单位)。 */
  public static final long DEFAULT_MIN_UPDATE_INTERVAL_MS = 1_000;
  /**
   * 控制播放速度调整的默认比例因子。
   */
  public static final float DEFAULT_ADJUSTMENT_FACTOR = 0.1f;
  /** LivePlaybackSpeedControl 实例的 Builder。 */
  public static final class Builder {

    /**
     * Builder state, passed unchanged to the private constructor by build.
     * proportionalControlFactor is kept already divided by 1e6, and the threshold and rebuffer
     * increment are kept after ListenerUtil.msToUs conversion.
     */
    private float minSpeed;
    private float maxSpeed;
    private long minUpdateIntervalMs;
    private float proportionalControlFactor;
    private long minAdjustmentThresholdMs;
    private long rebufferOffsetIncrementMs;
    private float offsetSmoothingWeight;

    /**
     *若要构建 LivePlaybackSpeedControl 实例，则实例化Builder。
     */
    public Builder() {
      minSpeed = DEFAULT_MIN_SPEED;
      maxSpeed = DEFAULT_MAX_SPEED;
      minUpdateIntervalMs = DEFAULT_MIN_UPDATE_INTERVAL_MS;
      // Equals DEFAULT_ADJUSTMENT_FACTOR 0.1 divided by 1e6, so this default matches calling
      // setProportionalControlFactor(0.1f).
      proportionalControlFactor = 1e-07f;
      // Converted here just as in setMinAdjustmentThresholdMs, because getAdjustedPlaybackSpeed
      // compares this value with a microsecond gap.
      minAdjustmentThresholdMs = ListenerUtil.msToUs(DEFAULT_MIN_ADJUSTMENT_THRESHOLD_MS);
      rebufferOffsetIncrementMs = ListenerUtil.msToUs(DEFAULT_REBUFFER_OFFSET_INCREMENT_MS);
      // DEFAULT_OFFSET_SMOOTHING_WEIGHT is declared below the Builder, but as a compile-time
      // constant it already holds its value here.
      offsetSmoothingWeight = DEFAULT_OFFSET_SMOOTHING_WEIGHT;
    }

    /** 返回带有当前生成器值的 LivePlaybackSpeedControl 实例。 */
    public LivePlaybackSpeedControl build() {
      // Each build creates an independent instance whose runtime state starts unset.
      return new LivePlaybackSpeedControl(
          minSpeed,
          maxSpeed,
          minUpdateIntervalMs,
          proportionalControlFactor,
          minAdjustmentThresholdMs,
          rebufferOffsetIncrementMs,
          offsetSmoothingWeight);
    }

    /**
     * 设置允许播放的最大速度调整值(占正常速度的百分比)。
     *
     * 默认为 {@value DEFAULT_MAX_SPEED}.
     * @param maxSpeed 允许的最大速度调整。必须大于或等于1.0。
     */
    public Builder setMaxSpeed(float maxSpeed) {
      // Checked before assignment; a bound of 1.0 or more lets the upper clamp in
      // getAdjustedPlaybackSpeed allow catching up.
      Assertions.checkArgument(maxSpeed >= 1.0f);
      this.maxSpeed = maxSpeed;
      return this;
    }

    /**
     * 设置允许播放的最小速度调整值，作为正常速度的百分比。
     *
     * 默认为 {@value DEFAULT_MIN_SPEED}.
     * @param minSpeed 允许的最小速度调整值。必须大于0.0且小于或等于1.0。
     */
    public Builder setMinSpeed(float minSpeed) {
      // Zero is excluded and 1.0 is allowed, so the lower bound never exceeds normal speed.
      Assertions.checkArgument(0 < minSpeed && minSpeed <= 1.0f);
      this.minSpeed = minSpeed;
      return this;
    }

    /**
     * 设置播放器不调整速度所需的定位错误增量。
     *
     * 默认为   {@value DEFAULT_MIN_ADJUSTMENT_THRESHOLD_MS}.
     *
     * @param minAdjustmentThresholdMs 必须大于0的最小阈值增量(毫秒)。
     */
    public Builder setMinAdjustmentThresholdMs(long minAdjustmentThresholdMs) {
      Assertions.checkArgument(minAdjustmentThresholdMs > 0);
      // The field holds the ListenerUtil.msToUs result, which is the unit getAdjustedPlaybackSpeed
      // compares against.
      this.minAdjustmentThresholdMs = ListenerUtil.msToUs(minAdjustmentThresholdMs);
      return this;
    }

    /**
     * 设置播放速度调整之间的最小时间间隔(以毫秒为单位)。
     *
     * 默认为 {@value DEFAULT_MIN_UPDATE_INTERVAL_MS}.
     *
     * @param minUpdateIntervalMs 必须大于0的最小间隔(以毫秒为单位)。
     */
    public Builder setMinUpdateIntervalMs(long minUpdateIntervalMs) {
      Assertions.checkArgument(minUpdateIntervalMs > 0);
      // Kept in milliseconds, because getAdjustedPlaybackSpeed compares it with
      // SystemClock.elapsedRealtime differences and updateTargetLiveOffset converts it itself.
      this.minUpdateIntervalMs = minUpdateIntervalMs;
      return this;
    }

    /**
     * 设置偏移平滑权重。通过计算移动平均值来平滑实时偏移量，用于决定播放速度。
     *
     * 默认为 {@value DEFAULT_OFFSET_SMOOTHING_WEIGHT}.
     * @param offsetSmoothingWeight 大于或等于0的权重。必须小于1.
     */
    public Builder setOffsetSmoothingWeight(float offsetSmoothingWeight) {
      // At the default 0.999, each new sample contributes 0.1 percent in weightedAverage. A weight
      // of 1 would keep the old value forever, which is why 1 is excluded.
      Assertions.checkArgument(offsetSmoothingWeight >= 0 && offsetSmoothingWeight < 1.0f);
      this.offsetSmoothingWeight = offsetSmoothingWeight;
      return this;
    }

    /**
     * 设置控制播放速度调整的比例。
     *
     * 默认为 {@value DEFAULT_ADJUSTMENT_FACTOR}.
     * @param adjustmentFactor 大于0的调整因子。
     */
    public Builder setProportionalControlFactor(float adjustmentFactor) {
      Assertions.checkArgument(adjustmentFactor > 0);
      // Scales the factor to each microsecond of gap: 0.1 becomes 1e-7, so a 200,000 µs gap yields
      // 1 + 0.02 = 1.02 before clamping.
      this.proportionalControlFactor = adjustmentFactor / 1e06f;
      return this;
    }

    /**
     * 设置重新缓冲时的偏移增量(以毫秒为单位)。
     *
     * 默认为 {@value DEFAULT_REBUFFER_OFFSET_INCREMENT_MS}ms.
     * @param rebufferOffsetIncrementMs 重新缓冲时的偏移量增量(以毫秒为单位)。
     *     必须等于或大于0。
     */
    public Builder setRebufferOffsetIncrementMs(long rebufferOffsetIncrementMs) {
      Assertions.checkArgument(rebufferOffsetIncrementMs >= 0);
      // Zero is allowed and makes notifyRebuffer leave the target unchanged.
      this.rebufferOffsetIncrementMs = ListenerUtil.msToUs(rebufferOffsetIncrementMs);
      return this;
    }
  }

  /** 默认的偏移平滑权重。 */
  public static final float DEFAULT_OFFSET_SMOOTHING_WEIGHT = 0.999f;

  /**
   * Configuration copied from the Builder. minSpeed and maxSpeed are the initial speed bounds, and
   * they are also the fallbacks when the media configuration leaves a bound unset.
   */
  private final float minSpeed;
  private final float maxSpeed;
  private final long minUpdateIntervalMs;
  private final float proportionalControlFactor;
  private final long minAdjustmentThresholdMs;
  private final long rebufferOffsetIncrementMs;
  private final float offsetSmoothingWeight;

  /**
   * Target offset taken from the media item's live configuration; TIME_UNSET here disables speed
   * adjustment entirely.
   */
  private long mediaConfigurationTargetOffsetUs;
  /**
   * Override set through setTargetLiveOffsetOverrideUs; when it is set, updateLimits prefers it
   * over the media target.
   */
  private long liveConfigurationTargetOffsetUs;
  /**
   * Bounds from the live configuration that clamp the effective target; TIME_UNSET means no bound.
   */
  private long minTargetOffsetUs;
  private long maxTargetOffsetUs;

  /**
   * Speed clamp bounds currently in effect, taken from the configuration or the builder fallbacks.
   */
  private float minPlaybackSpeed;
  private float maxPlaybackSpeed;
  /**
   * Last speed returned. It is reused while updates are throttled and used by
   * updateTargetLiveOffset to estimate overshoot.
   */
  private float adjustedPlaybackSpeed;
  /**
   * SystemClock.elapsedRealtime at the last recomputation; TIME_UNSET forces the next call to
   * recompute at once.
   */
  private long lastPlaybackSpeedUpdateMs;

  /**
   * Target after choosing the override or media value and clamping it; updateLimits compares
   * against it to detect changes.
   */
  private long effectiveTargetOffsetUs;
  /**
   * Current target offset that the speed steers toward and that getTargetLiveOffsetUs returns. It
   * starts at the effective target and is then moved by rebuffers and updateTargetLiveOffset.
   */
  private long effectiveMediaTimeUs;
  /**
   * Smoothed live-minus-media offset and its smoothed absolute deviation; TIME_UNSET means no
   * sample has arrived since the last reset.
   */
  private long mediaOffsetSmoothedUs;
  private long mediaOffsetDeviationSmoothedUs;

  /**
   * 更新计算平均实时偏移量和偏差所需的实时和媒体时间。
   *
   * @param liveTimeUs 最新实时时间戳，以微秒为单位。
   * @param mediaTimeUs 媒体时间戳，以微秒为单位。
   */
  private void updateOffset(long liveTimeUs, long mediaTimeUs) {
    // Positive when media lags live; for example, live 10,000,000 and media 7,000,000 give
    // 3,000,000.
    long offsetUs = liveTimeUs - mediaTimeUs;
    // The first sample after a reset seeds the average directly with zero deviation, since
    // averaging against TIME_UNSET would give a huge negative value.
    if (mediaOffsetSmoothedUs == TIME_UNSET) {
      mediaOffsetSmoothedUs = offsetUs;
      mediaOffsetDeviationSmoothedUs = 0;
    } else {
      // The max lets the smoothed offset jump up at once but fall slowly. With weight 0.999, old
      // 2,000,000 and new 1,000,000 average to 1,999,000, while a new 3,000,000 simply replaces
      // it.
      mediaOffsetSmoothedUs = Math.max(offsetUs, weightedAverage(mediaOffsetSmoothedUs, offsetUs, offsetSmoothingWeight));
      // Deviation is measured against the updated smoothed value, so it is zero whenever the max
      // picked the new sample.
      long offsetDeviationUs = Math.abs(offsetUs - mediaOffsetSmoothedUs);
      mediaOffsetDeviationSmoothedUs = weightedAverage(mediaOffsetDeviationSmoothedUs, offsetDeviationUs, offsetSmoothingWeight);
    }
  }

  /**
   * 根据媒体偏移量和时间计算目标实时偏移量。
   *
   * @param liveTimeUs 最新实时时间戳，以微秒为单位。
   */
  private void updateTargetLiveOffset(long liveTimeUs) {
    // The safe offset is the smoothed offset plus three smoothed deviations; for example,
    // 2,000,000 + 3 × 50,000 = 2,150,000.
    long liveOffsetUs = mediaOffsetSmoothedUs + 3 * mediaOffsetDeviationSmoothedUs;
    if (effectiveMediaTimeUs > liveOffsetUs) {
      // The target is reduced by the current excess speed plus the maximum excess, each multiplied
      // by the update interval. If the converted interval is 1,000,000, speed 1.02 and maximum
      // 1.03 give 20,000 + 30,000 = 50,000.
      long minimumAdjustmentDurationUs = ListenerUtil.msToUs(minUpdateIntervalMs);
      long overshootUs = (long) ((adjustedPlaybackSpeed - 1f) * minimumAdjustmentDurationUs);
      long undershootUs = (long) ((maxPlaybackSpeed - 1f) * minimumAdjustmentDurationUs);
      // MathUtil.clamp combines the safe offset, the effective target and the reduced current
      // value into the new target.
      effectiveMediaTimeUs =
          MathUtil.clamp(liveOffsetUs, effectiveTargetOffsetUs, effectiveMediaTimeUs - (overshootUs + undershootUs));
    } else {
      // ListenerUtil.clampLong combines three values: the live time minus the offset implied by
      // the current speed-up, the current target, and the safe offset. At speed 1.02 and factor
      // 1e-7 that implied offset is 0.02 / 1e-7 = 200,000; speeds at or below 1 contribute zero.
      effectiveMediaTimeUs = ListenerUtil.clampLong(
          liveTimeUs - (long) (Math.max(0f, adjustedPlaybackSpeed - 1f) / proportionalControlFactor),
          effectiveMediaTimeUs,
          liveOffsetUs);
      // The configured maximum offset caps the result, as it does in notifyRebuffer.
      if (maxTargetOffsetUs != TIME_UNSET && effectiveMediaTimeUs > maxTargetOffsetUs) {
        effectiveMediaTimeUs = maxTargetOffsetUs;
      }
    }
  }

  /** 更新实时偏移约束和实时偏移。 */
  private void updateLimits() {
    long newEffectiveTargetOffsetUs;
    // Without a media target, the effective target stays unset whatever the override, which keeps
    // the control disabled.
    if (mediaConfigurationTargetOffsetUs == TIME_UNSET) {
      newEffectiveTargetOffsetUs = TIME_UNSET;
    } else {
      // An override replaces the media target, and the result is then clamped into min and max;
      // for example, override 1,000,000 with min 2,000,000 becomes 2,000,000.
      newEffectiveTargetOffsetUs =
          liveConfigurationTargetOffsetUs != TIME_UNSET
              ? liveConfigurationTargetOffsetUs
              : mediaConfigurationTargetOffsetUs;
      if (minTargetOffsetUs != TIME_UNSET && newEffectiveTargetOffsetUs < minTargetOffsetUs) {
        newEffectiveTargetOffsetUs = minTargetOffsetUs;
      }
      if (maxTargetOffsetUs != TIME_UNSET && newEffectiveTargetOffsetUs > maxTargetOffsetUs) {
        newEffectiveTargetOffsetUs = (long) maxTargetOffsetUs;
      }
    }
    // Only a real change resets state: the current target restarts at the new value, smoothing
    // restarts from the next sample, and the next speed call skips throttling. Repeating the same
    // values keeps the accumulated smoothing.
    if (effectiveTargetOffsetUs != newEffectiveTargetOffsetUs) {
      effectiveTargetOffsetUs = newEffectiveTargetOffsetUs;
      effectiveMediaTimeUs = newEffectiveTargetOffsetUs;
      mediaOffsetSmoothedUs = TIME_UNSET;
      mediaOffsetDeviationSmoothedUs = TIME_UNSET;
      lastPlaybackSpeedUpdateMs = TIME_UNSET;
    }
  }

  /**
   * Weights the old value by the given weight and the new sample by the rest. For example, old
   * 1,000, new 2,000 and weight 0.75 give 750 + 500 = 1,250, truncated toward zero by the cast.
   */
  private static long weightedAverage(long oldValue, long newSample, float newSampleWeight) {
    return (long) (oldValue * newSampleWeight + newSample * (1f - newSampleWeight));
  }

  /**
   * Runtime state starts unset, so until setConfiguration supplies a target,
   * getAdjustedPlaybackSpeed returns 1 and notifyRebuffer does nothing.
   */
  private LivePlaybackSpeedControl(
      float minSpeed,
      float maxSpeed,
      long minUpdateIntervalMs,
      float proportionalControlFactor,
      long minAdjustmentThresholdMs,
      long rebufferOffsetIncrementMs,
      float offsetSmoothingWeight) {
    this.minSpeed = minSpeed;
    this.maxSpeed = maxSpeed;
    this.minUpdateIntervalMs = minUpdateIntervalMs;
    this.proportionalControlFactor = proportionalControlFactor;
    this.minAdjustmentThresholdMs = minAdjustmentThresholdMs;
    this.rebufferOffsetIncrementMs = rebufferOffsetIncrementMs;
    this.offsetSmoothingWeight = offsetSmoothingWeight;
    mediaConfigurationTargetOffsetUs = TIME_UNSET;
    liveConfigurationTargetOffsetUs = TIME_UNSET;
    minTargetOffsetUs = TIME_UNSET;
    maxTargetOffsetUs = TIME_UNSET;
    minPlaybackSpeed = minSpeed;
    maxPlaybackSpeed = maxSpeed;
    adjustedPlaybackSpeed = 1f;
    lastPlaybackSpeedUpdateMs = TIME_UNSET;
    effectiveTargetOffsetUs = TIME_UNSET;
    effectiveMediaTimeUs = TIME_UNSET;
    mediaOffsetSmoothedUs = TIME_UNSET;
    mediaOffsetDeviationSmoothedUs = TIME_UNSET;
  }

  @Override
  public void setConfiguration(MediaItem.LiveConfiguration configuration) {
    // All three offsets are converted from the configuration's milliseconds with
    // ListenerUtil.msToUs.
    mediaConfigurationTargetOffsetUs = ListenerUtil.msToUs(configuration.targetOffsetMs);
    minTargetOffsetUs = ListenerUtil.msToUs(configuration.minOffsetMs);
    maxTargetOffsetUs = ListenerUtil.msToUs(configuration.maxOffsetMs);
    // -Float.MAX_VALUE marks an unset speed in the configuration, in which case the builder's
    // bound is used instead.
    minPlaybackSpeed =
        configuration.minPlaybackSpeed != -Float.MAX_VALUE
            ? configuration.minPlaybackSpeed
            : this.minSpeed;
    maxPlaybackSpeed =
        configuration.maxPlaybackSpeed != -Float.MAX_VALUE
            ? configuration.maxPlaybackSpeed
            : this.maxSpeed;
    // If both bounds are exactly 1, no adjustment is possible, so the media target is cleared and
    // updateLimits disables the control.
    if (minPlaybackSpeed == 1f && maxPlaybackSpeed == 1f) {
      mediaConfigurationTargetOffsetUs = TIME_UNSET;
    }
    // Runs last because it reads the offsets just set and resets state when the target changes.
    updateLimits();
  }

  @Override
  public void setTargetLiveOffsetOverrideUs(long liveOffsetUs) {
    // Passing TIME_UNSET removes the override, and updateLimits falls back to the media target.
    liveConfigurationTargetOffsetUs = liveOffsetUs;
    updateLimits();
  }

  @Override
  public void notifyRebuffer() {
    if (effectiveMediaTimeUs == TIME_UNSET) {
      // Not enabled.
      return;
    }
    // Moves the target further behind live after each rebuffer; for example, 3,000,000 plus a
    // 500,000 increment gives 3,500,000, which is then capped at the maximum offset.
    effectiveMediaTimeUs += rebufferOffsetIncrementMs;
    if (maxTargetOffsetUs != TIME_UNSET && effectiveMediaTimeUs > maxTargetOffsetUs) {
      effectiveMediaTimeUs = maxTargetOffsetUs;
    }
    // Clearing the timestamp makes the next getAdjustedPlaybackSpeed call recompute instead of
    // holding the old speed.
    lastPlaybackSpeedUpdateMs = TIME_UNSET;
  }

  @Override
  public float getAdjustedPlaybackSpeed(long liveTimeUs, long mediaTimeUs) {
    // Disabled case: normal speed is returned and no smoothing state is touched.
    if (mediaConfigurationTargetOffsetUs == TIME_UNSET) {
      return 1f;
    }
    // Runs before the throttle check so that every sample feeds the smoothed offset, even while
    // the speed is held.
    updateOffset(liveTimeUs, mediaTimeUs);
    if (lastPlaybackSpeedUpdateMs != TIME_UNSET
        && SystemClock.elapsedRealtime() - lastPlaybackSpeedUpdateMs < minUpdateIntervalMs) {
      // Hold current speed.
      return adjustedPlaybackSpeed;
    }
    // The timestamp is taken before recomputing, so the next recompute happens no sooner than
    // minUpdateIntervalMs later.
    lastPlaybackSpeedUpdateMs = SystemClock.elapsedRealtime();
    updateTargetLiveOffset(liveTimeUs);
    // Positive when media is further behind live than the target, which calls for faster playback.
    long offourUs = liveTimeUs - effectiveMediaTimeUs;
    // Gaps under the threshold return exactly 1, avoiding tiny speed changes.
    if (Math.abs(offourUs) < minAdjustmentThresholdMs) {
      adjustedPlaybackSpeed = 1f;
    } else {
      // Proportional control: a gap of 200,000 with factor 1e-7 gives 1.02, and a gap of -500,000
      // gives 0.95, which the default bounds raise to 0.97.
      adjustedPlaybackSpeed = proportionalControlFactor * offourUs + 1.0f;
      adjustedPlaybackSpeed =
          ListenerUtil.clampFloat(adjustedPlaybackSpeed, minPlaybackSpeed, maxPlaybackSpeed);
    }
    return adjustedPlaybackSpeed;
  }

  @Override
  public long getTargetLiveOffsetUs() {
    // Returns TIME_UNSET while the control is disabled.
    return effectiveMediaTimeUs;
  }
}
