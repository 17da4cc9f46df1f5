/*
 * Callbacks for a download's stages, each given the task, its info and whether it resumed from a
 * break point.
 */
package unnamed;

public interface DownloadListener {
    void onPrepared(DownloadTask task, DownloadInfo info, boolean fromBreakPoint);

    void onProgress(DownloadTask task, DownloadInfo info, boolean fromBreakPoint, int progress);

    void onPaused(DownloadTask task, DownloadInfo info, boolean fromBreakPoint);

    void onCompleted(DownloadTask task, DownloadInfo info, boolean fromBreakPoint);

}
