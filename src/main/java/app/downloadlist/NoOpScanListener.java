/*
 * Supplies one shared scan-completion listener that ignores every result, for scans whose outcome
 * no one waits on.
 */
package app.downloadlist;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoOpScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final NoOpScanListener NO_OP_LISTENER = new NoOpScanListener();

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String path, Uri uri) {
    }
}
