/*
 * Zero-argument action that prepares a playback item from a DownloadRequest rather than saving
 * one.
 */
package homeactions;

import com.example.newfacebookvideodownloader.ui.home.HomeFragment;

import app.download.entity.DownloadItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import requests.DownloadRequest;

/**
 * Adds nothing to the list. It stores an alternateUrl item as the view model's downloadItem,
 * then navigates to the player.
 */
public final class SetPendingDownloadAction extends Lambda implements Function0 {
    public final DownloadRequest request;
    public final HomeFragment fragment;

    public SetPendingDownloadAction(DownloadRequest downloadRequest, HomeFragment homeFragment) {
        super(0);
        this.request = downloadRequest;
        this.fragment = homeFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        // Built the same way as the save actions' items, from the alternateUrl with mp4 as the
        // type and the current time.
        DownloadItem downloadItem = new DownloadItem(0, this.request.alternateUrl, null, this.request.thumbnail, this.request.caption, "mp4", String.valueOf(System.currentTimeMillis()), this.request.title, System.currentTimeMillis(), 0, 0L, 0L, 0L, "", this.request.sourceLink);
        // Storing comes first so the shared view model already holds the item when
        // navigateToPlayer runs; it replaces any item stored before.
        this.fragment.getViewModel().downloadItem = downloadItem;
        this.fragment.navigateToPlayer();
        return Unit.INSTANCE;
    }
}
