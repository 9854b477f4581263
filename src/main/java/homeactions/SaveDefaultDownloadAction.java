/*
 * Zero-argument action that builds a DownloadItem from the request's defaultUrl, thumbnail,
 * caption, title and source link and adds it through the fragment's view model; it matches the
 * alternate action except for the URL.
 */
package homeactions;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;

import app.download.entity.DownloadItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import requests.DownloadRequest;

public final class SaveDefaultDownloadAction extends Lambda implements Function0 {
    public final DownloadRequest request;
    public final HomeFragment fragment;

    public SaveDefaultDownloadAction(DownloadRequest downloadRequest, HomeFragment homeFragment) {
        super(0);
        this.request = downloadRequest;
        this.fragment = homeFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // The item is built at call time, so its timestamps reflect when the action runs, not when
        // it was created.
        DownloadItem downloadItem = new DownloadItem(0, this.request.defaultUrl, null, this.request.thumbnail, this.request.caption, "mp4", String.valueOf(System.currentTimeMillis()), this.request.title, System.currentTimeMillis(), 0, 0L, 0L, 0L, "", this.request.sourceLink);
        this.fragment.getViewModel().add(downloadItem);
        return Unit.INSTANCE;
    }
}
