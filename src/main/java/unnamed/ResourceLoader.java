/*
 * Declares the contract for loading a manifest and its playlists by Uri, reporting finished loads
 * to registered listeners and loaded chunks to a per-load callback. Callers prepare with a
 * manifest Uri, then load, refresh or exclude individual playlist Uris and read snapshots. The
 * nested exceptions carry the Uri that failed.
 */
package unnamed;

import android.net.Uri;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ResourceLoader {
  /**
   * Factory for creating a {@link ResourceLoader} instance.
   */
  interface Factory {
    ResourceLoader create(sx1 mediaItem, eh2 mediaSource,
        ContentLoader contentLoader);
  }

  /**
   * Listener for resource loader events.
   */
  interface LoadListener {
    void onLoadsFinished();

    /**
     * The answer decides whether the given Uri is attempted again.
     */
    boolean shouldRetry(Uri uri, eh2.OooO0o sourceType, boolean isParallel);
  }

  interface ChunkListener {
    void onChunkLoaded(PlaylistSnapshot chunksSnapshot);
  }

  void addListener(LoadListener listener);

  void removeListener(LoadListener listener);

  void load(Uri playlistUri, ChunkEvents.ChunkType chunkType, ChunkListener chunkListener);

  void maybeThrowError() throws IOException;

  /**
   * May return null, so callers must handle a missing snapshot.
   */
  @Nullable
  PlaylistSnapshot getPlaylistSnapshot(Uri playlistUri, boolean forceRefresh);

  @Nullable
  PlaylistManifest getManifest();

  void prepare(Uri manifestUri) throws IOException;

  void refresh(Uri id);

  void stop();

  boolean isLive();

  boolean hasSnapshot(Uri uri);

  boolean excludeUri(Uri uri, long resetSkip);

  long getDurationUs();

  final class InvalidUriException extends IOException {
    public final Uri uri;

    public InvalidUriException(Uri uri) {
      this.uri = uri;
    }
  }

  final class UriNotFoundException extends IOException {
    public final Uri uri;

    public UriNotFoundException(Uri uri) {
      this.uri = uri;
    }
  }
}
