/*
 * Holds one track selection outcome: arrays indexed by renderer, a Tracks value and an optional
 * info object. Two outcomes can be compared renderer by renderer. isEquivalentTo checks the
 * selection counts and then calls isEquivalentAt for each index, and isRendererEnabled treats a
 * null configuration as disabled.
 */
package unnamed;

/** 轨道选择的结果。 */
public final class TrackSelectorResult {

  /** 提供给每个渲染器的配置，如果渲染器被禁用，则为空。 */
  public final RendererConfiguration[] renderers;

  /** 每个渲染器的{@link TrackSelection}数组。 */
  public final TrackSelection[] selections;

  /** 选择器的有效载荷信息。 */
  @Nullable public final Object info;

  /** 为每个渲染器指定{@link Tracks}。 */
  public final Tracks rendererConfigurations;

  /** 渲染器的数量。 */
  public final int length;

  @Deprecated
  public TrackSelectorResult(
      RendererConfiguration[] renderers,
      TrackSelection[] selections,
      @Nullable Object info) {
    // The older form, which passes Tracks.EMPTY as the Tracks value.
    this(renderers, selections, Tracks.EMPTY, info);
  }

  /**
   * @param renderers      每个渲染器的渲染器配置或空。
   * @param selections     每个渲染器的轨道选择。
   * @param rendererConfigurations   表示轨道信息。
   * @param info           该轨道选择器的附加信息或空。
   */
  public TrackSelectorResult(
      RendererConfiguration[] renderers,
      TrackSelection[] selections,
      Tracks rendererConfigurations,
      @Nullable Object info) {
    this.renderers = renderers;
    // Only selections is cloned, so later writes to the caller's array don't reach this object;
    // renderers is kept as passed.
    this.selections = selections.clone();
    this.rendererConfigurations = rendererConfigurations;
    this.info = info;
    // length counts renderers, not selections.
    this.length = renderers.length;
  }

  /**
   * 如果此结果的每个渲染器配置和选择都与指定结果相等，则返回true。
   *
   * @param other 要比较的轨道选择结果或null。
   * @return 如果渲染器/选择都是等效的，则返回true，否则返回false。
   */
  public boolean isEquivalentTo(@Nullable TrackSelectorResult other) {
    if (other == null || other.selections.length != selections.length) {
      return false;
    }
    for (int i = 0; i < selections.length; i++) {
      if (!isEquivalentAt(other, i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 如果指定索引处的渲染器配置和选择与指定结果相等，则返回true。
   *
   * @param other 要比较的轨道选择结果或null。
   * @param index 要比较的渲染器索引。
   * @return 如果渲染器/选择都是等效的，则返回true，否则返回false。
   */
  public boolean isEquivalentAt(@Nullable TrackSelectorResult other, int index) {
    if (other == null) {
      return false;
    }
    // Both the configuration and the selection must match at index; an index past either object's
    // arrays throws ArrayIndexOutOfBoundsException.
    return Util.areEqual(renderers[index], other.renderers[index])
        && Util.areEqual(selections[index], other.selections[index]);
  }

  /** 如果{@code rendererIndex}处有渲染器配置，则返回true。 */
  public boolean isRendererEnabled(int rendererIndex) {
    return renderers[rendererIndex] != null;
  }
}
