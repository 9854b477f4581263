/*
 * Zero-argument action that turns a DownloadRequest into a DownloadItem using its alternateUrl,
 * with mp4 as the type and the current time, and adds it to the fragment's view model list.
 */
package homeactions;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;

import app.download.entity.DownloadItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import requests.DownloadRequest;

public final class SaveAlternateDownloadAction extends Lambda implements Function0 {
    public final DownloadRequest request;
    public final HomeFragment fragment;

    public SaveAlternateDownloadAction(DownloadRequest downloadRequest, HomeFragment homeFragment) {
        super(0);
        this.request = downloadRequest;
        this.fragment = homeFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // The clock is read twice, once as a string and once as a long, so the two values can
        // differ by a millisecond.
        DownloadItem downloadItem = new DownloadItem(0, this.request.alternateUrl, null, this.request.thumbnail, this.request.caption, "mp4", String.valueOf(System.currentTimeMillis()), this.request.title, System.currentTimeMillis(), 0, 0L, 0L, 0L, "", this.request.sourceLink);
        this.fragment.getViewModel().add(downloadItem);
        return Unit.INSTANCE;
    }
}
