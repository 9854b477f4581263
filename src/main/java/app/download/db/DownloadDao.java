/*
 * Declares storage operations for download items and per-file progress rows: batch inserts, item
 * delete and update, progress, author and status updates, a paging source of items, LiveData of
 * progress rows and ids, and lookups of the next queued item and the last id.
 */
package app.download.db;

import androidx.lifecycle.LiveData;

import app.download.entity.DownloadItem;
import app.download.entity.FileProgress;

import androidx.paging.PagingSource;

import java.util.List;

public interface DownloadDao {

    void insertItems(DownloadItem... items);


    void deleteItem(DownloadItem downloadItem);


    void updateItem(DownloadItem downloadItem);

    void insertFileProgress(FileProgress... fileProgresses);

    void markFileInterrupted(int fileId);

    void updateProgress(long progress, long total, int id, int status);

    PagingSource<Integer, DownloadItem> getItemFactory();

    void updateAuthor(String author, int id);

    void resetStatuses();

    LiveData<List<FileProgress>> getFileProgress();

    DownloadItem getNextQueuedItem();

    int getLastId();

    LiveData<List<Integer>> observeIds();
}
