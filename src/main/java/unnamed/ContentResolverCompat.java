/*
 * Runs a ContentResolver query, passing the platform CancellationSignal taken from the tv wrapper
 * via OooO0O0, or null when no wrapper is given.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

/**
 * Helper for accessing Resolver data with support for cancellation.
 */
public final class ContentResolverCompat {
    /**
     * Private, so the class is used only through its static query method.
     */
    private ContentResolverCompat() {
        // No instances.
    }

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, tv cancellationSignal) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder,
                    cancellationSignal != null ? (CancellationSignal) cancellationSignal.OooO0O0() : null);
        } catch (Exception ex) {
            // A platform cancellation is rethrown as OperationCanceledException2; any other
            // exception propagates unchanged.
            if ((ex instanceof OperationCanceledException)) {
                throw new OperationCanceledException2();
            }
            throw ex;
        }
    }
}
