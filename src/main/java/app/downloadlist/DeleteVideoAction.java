/*
 * Removes a downloaded video from every place it is tracked. It deletes the file, then stops and
 * forgets any tracked download task with the item's id. Next it deletes the item's database row,
 * and finally asks the media scanner to rescan the now-missing path. ItemMenuClickListener runs it
 * from the delete confirmation dialog.
 */
package app.downloadlist;

import android.content.Context;
import android.media.MediaScannerConnection;

import core.DownloadCore;

import data.DownloadRepository;

import downloader.DownloadTracker;

import files.DownloadPaths;
import files.TempFileCleaner;

import app.download.entity.DownloadItem;

import intrinsics.ParamChecks;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import request.DownloadCancelRunnable;
import request.DownloadTask;

import viewmodel.VideoSource;

public final class DeleteVideoAction extends Lambda implements Function0 {
    public final DownloadItem item;
    public final DownloadListFragment fragment;

    public DeleteVideoAction(DownloadItem item, DownloadListFragment fragment) {
        super(0);
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        DownloadItem downloadItem = item;
        String path = downloadItem == null ? null : downloadItem.fileLink;
        // A null item or link fails here, before the file, tracker or database is touched.
        // File.delete returns false rather than throwing when the file is already gone.
        ParamChecks.checkNotNull(path);
        new File(path).delete();
        // The long id is narrowed to int to match the Integer keys of the tracker's task map,
        // which the remove below also uses.
        int downloadId = (int) (downloadItem == null ? null : Long.valueOf(downloadItem.downloadId)).longValue();
        DownloadTracker tracker = DownloadTracker.getInstance();
        DownloadTask downloadTask = tracker.tasks.get(downloadId);
        if (downloadTask != null) {
            // The status is changed first, and then the future is cancelled with interruption.
            // After that, the cancel runnable is queued on the main executor and temp-file cleanup
            // on the background executor.
            downloadTask.status = 5;
            Future<?> future = downloadTask.future;
            if (future != null) {
                future.cancel(true);
            }
            DownloadCore.getInstance().executorSupplier.mainExecutor.execute(new DownloadCancelRunnable(downloadTask));
            // The temp path comes from the task's directory and file name, read before the task
            // leaves the map.
            String tempPath = DownloadPaths.getTempPath(downloadTask.dirPath, downloadTask.fileName);
            int taskId = downloadTask.downloadId;
            DownloadCore.getInstance().executorSupplier.backgroundExecutor.execute(new TempFileCleaner(taskId, tempPath));
            tracker.tasks.remove(Integer.valueOf(downloadTask.downloadId));
        }
        DownloadListFragment owner = fragment;
        VideoSource viewModel = owner.getViewModel();
        Objects.requireNonNull(viewModel);
        ParamChecks.checkParameter(downloadItem, "item");
        DownloadRepository repository = viewModel.repository;
        Objects.requireNonNull(repository);
        // The row is deleted only after any running task has been torn down.
        repository.dao.deleteItem(downloadItem);
        Context context = fragment.getContext();
        String[] paths = new String[1];
        String scanPath = downloadItem == null ? null : downloadItem.fileLink;
        ParamChecks.checkNotNull(scanPath);
        paths[0] = scanPath;
        // A shared listener that ignores the result is passed, since nothing here waits on the
        // scan.
        MediaScannerConnection.scanFile(context, paths, null, NoOpScanListener.NO_OP_LISTENER);
        return Unit.INSTANCE;
    }
}
