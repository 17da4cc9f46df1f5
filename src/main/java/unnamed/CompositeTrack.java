/*
 * Combines several PlaybackTrack instances into one by aggregating the answers of its children.
 * The composite is ready if any child is ready. The two position queries return the smallest child
 * value and skip Long.MIN_VALUE, which marks a child with no value. A seek is forwarded to every
 * child. advanceUntil keeps advancing the children that lag furthest behind until no child reports
 * progress.
 */
package unnamed;

public class CompositeTrack implements PlaybackTrack {

  /** The {@link PlaybackTrack Samplers} to compose. */
  protected final PlaybackTrack[] tracks;

  /**
   * @param tracks The {@link PlaybackTrack Samplers} to compose.
   */
  public CompositeTrack(PlaybackTrack[] tracks) {
    this.tracks = tracks;
  }

  @Override
  public boolean isReady() {
    // A single ready child is enough. An empty array yields false.
    for (PlaybackTrack track : tracks) {
      if (track.isReady()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final long getMinBufferedPositionUs() {
    // Long.MAX_VALUE is only a seed. For example, children reporting 4000, Long.MIN_VALUE and 2500
    // give 2500. If no child reports a usable value, including the case of no children, the seed
    // survives and Long.MIN_VALUE is returned.
    long minBufferedPositionUs = Long.MAX_VALUE;
    for (PlaybackTrack track : tracks) {
      long trackBufferedPositionUs = track.getMinBufferedPositionUs();
      if (trackBufferedPositionUs != Long.MIN_VALUE) {
        minBufferedPositionUs = Math.min(minBufferedPositionUs, trackBufferedPositionUs);
      }
    }
    return minBufferedPositionUs == Long.MAX_VALUE
        ? Long.MIN_VALUE
        : minBufferedPositionUs;
  }

  @Override
  public final long getMinNextPositionUs() {
    long minNextPositionUs = Long.MAX_VALUE;
    for (PlaybackTrack track : tracks) {
      long nextPositionUs = track.getMinNextPositionUs();
      if (nextPositionUs != Long.MIN_VALUE) {
        minNextPositionUs = Math.min(minNextPositionUs, nextPositionUs);
      }
    }
    return minNextPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : minNextPositionUs;
  }

  @Override
  public boolean advanceUntil(long positionUs) {
    // True if any pass made progress, even when later passes made none.
    boolean advanced = false;
    boolean progressed;
    do {
      progressed = false;
      // Try and advance the Sampler with the least buffered position.
      long minBufferedPositionUs = getMinBufferedPositionUs();
      if (minBufferedPositionUs == Long.MIN_VALUE) {
        break;
      }
      for (PlaybackTrack track : tracks) {
        long trackBufferedPositionUs = track.getMinBufferedPositionUs();
        // Each pass advances the children sitting at the overall minimum, plus any child already
        // buffered no further than positionUs. For example, with children at 1000 and 3000 and
        // positionUs 2000, only the first is advanced. Passes repeat while some child returns
        // true, so the loop ends once a whole pass makes no progress or no child has a buffered
        // position.
        if (trackBufferedPositionUs == minBufferedPositionUs
            || (trackBufferedPositionUs != Long.MIN_VALUE
                && trackBufferedPositionUs <= positionUs)) {
          progressed |= track.advanceUntil(positionUs);
        }
      }
      advanced |= progressed;
    } while (progressed);
    return advanced;
  }

  @Override
  public final void seekToUs(long positionUs) {
    for (PlaybackTrack track : tracks) {
      track.seekToUs(positionUs);
    }
  }

}
