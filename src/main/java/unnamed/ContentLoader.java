/*
 * Declares how content is loaded, for a given manifest and optional snapshot or by default, with
 * each call returning an asynchronous completer of the response.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface ContentLoader {
    FutureSupport.Completer<Response2> load(PlaylistManifest playlistManifest, @Nullable PlaylistSnapshot snapshot);

    FutureSupport.Completer<Response2> loadDefault();
}
