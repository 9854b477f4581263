/*
 * Implements DownloadDao on a Room database over the DataDownloadItem and DataFileProgress tables.
 * The constructor builds the entity adapters and shared statements once, and each write method
 * runs one of them in its own transaction after assertNotMainThread. Reads take three forms:
 * blocking single queries, a PagingSource of items ordered by time descending, and LiveData lists
 * that Room's invalidation tracker recomputes when the named table changes. Status values link the
 * methods: resetStatuses moves items at status 3 or 4 back to 0, the only status getNextQueuedItem
 * picks, and markFileInterrupted sets file rows to 3, taking them out of the status-0 list
 * getFileProgress emits.
 */
package app.download.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.download.entity.DownloadItem;
import app.download.entity.FileProgress;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Every write here has the same shape: assertNotMainThread(), beginTransaction(), the write, then
 * setTransactionSuccessful() only if the write returns normally, and endTransaction() in finally
 * on both paths. Keep setTransactionSuccessful() last in the try so that a throwing write never
 * reaches it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl implements DownloadDao {
    // The one database that every adapter, shared statement, query and transaction in this class
    // runs against; the LiveData and paging readers also register with its invalidation tracker.
    public final RoomDatabase database;

    // Holds one compiled insert; insert(array) binds and executes it once per element, all inside
    // the transaction the caller opened.
    public final EntityInsertionAdapter<DownloadItem> insertItemAdapter;

    public final EntityInsertionAdapter<FileProgress> insertFileProgressAdapter;

    public final EntityDeletionOrUpdateAdapter<DownloadItem> deleteItemAdapter;

    public final EntityDeletionOrUpdateAdapter<DownloadItem> updateItemAdapter;

    // Like the three statements below, compiled by Room on first use and then reused: a method
    // acquires it, binds its arguments, executes, and releases it after endTransaction.
    public final SharedSQLiteStatement markFileStatement;

    public final SharedSQLiteStatement updateProgressStatement;

    public final SharedSQLiteStatement resetStatusStatement;

    public final SharedSQLiteStatement updateAuthorStatement;

    public DownloadDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertItemAdapter = new EntityInsertionAdapter<DownloadItem>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 to the table as NULL, leaving the key to the
                // column's own rule, while an id of 7 is stored as 7; OR ABORT makes a conflicting
                // row fail the statement and throw instead of replacing data.
                return "INSERT OR ABORT INTO `DataDownloadItem` (`id`,`link`,`fileLink`,`imageUrl`,`thumbNailUrl`,`ext`,`filename`,`author`,`time`,`status`,`downloadId`,`total`,`progress`,`workId`,`postLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                // Positions follow the column list in createQuery, 1 for id through 15 for
                // postLink; string fields bind NULL explicitly when null, while numeric fields go
                // straight to bindLong.
                stmt.bindLong(1, value.id);

                if (value.link == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.link);
                }

                if (value.fileLink == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileLink);
                }

                if (value.imageUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.imageUrl);
                }

                if (value.thumbNailUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.thumbNailUrl);
                }

                if (value.ext == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.ext);
                }

                if (value.filename == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.filename);
                }

                if (value.author == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.author);
                }

                stmt.bindLong(9, value.time);

                stmt.bindLong(10, value.status);

                stmt.bindLong(11, value.downloadId);

                stmt.bindLong(12, value.total);

                stmt.bindLong(13, value.progress);

                if (value.workId == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.workId);
                }

                if (value.postLink == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.postLink);
                }
            }
        };
        this.insertFileProgressAdapter = new EntityInsertionAdapter<FileProgress>(database) {
            @Override
            public String createQuery() {
                // Same id-0 rule as the item insert; status and fileId are stored exactly as
                // given.
                return "INSERT OR ABORT INTO `DataFileProgress` (`id`,`status`,`fileId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FileProgress value) {
                stmt.bindLong(1, value.id);

                stmt.bindLong(2, value.status);

                stmt.bindLong(3, value.fileId);
            }
        };
        this.deleteItemAdapter = new EntityDeletionOrUpdateAdapter<DownloadItem>(database) {
            @Override
            public String createQuery() {
                // Only the item's id is bound, so the other fields play no part in which row is
                // removed, and an id with no row deletes nothing.
                return "DELETE FROM `DataDownloadItem` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateItemAdapter = new EntityDeletionOrUpdateAdapter<DownloadItem>(database) {
            @Override
            public String createQuery() {
                // Every column is written from the object, so a field left null or 0 overwrites
                // the stored value; this is a full replace, not a merge.
                return "UPDATE OR ABORT `DataDownloadItem` SET `id` = ?,`link` = ?,`fileLink` = ?,`imageUrl` = ?,`thumbNailUrl` = ?,`ext` = ?,`filename` = ?,`author` = ?,`time` = ?,`status` = ?,`downloadId` = ?,`total` = ?,`progress` = ?,`workId` = ?,`postLink` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
                stmt.bindLong(1, value.id);

                if (value.link == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.link);
                }

                if (value.fileLink == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileLink);
                }

                if (value.imageUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.imageUrl);
                }

                if (value.thumbNailUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.thumbNailUrl);
                }

                if (value.ext == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.ext);
                }

                if (value.filename == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.filename);
                }

                if (value.author == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.author);
                }

                stmt.bindLong(9, value.time);

                stmt.bindLong(10, value.status);

                stmt.bindLong(11, value.downloadId);

                stmt.bindLong(12, value.total);

                stmt.bindLong(13, value.progress);

                if (value.workId == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.workId);
                }

                if (value.postLink == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.postLink);
                }

                // Position 16 feeds the WHERE clause from the same id as position 1, so the row
                // keeps its key: an item with id 5 becomes SET id = 5 ... WHERE id = 5.
                stmt.bindLong(16, value.id);
            }
        };
        this.markFileStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Changes every progress row carrying this fileId, which can be several or none; a
                // status-0 row moved to 3 leaves the getFileProgress list.
                return "Update DataFileProgress set status=3 where fileId=?";
            }
        };
        this.updateProgressStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameters run progress, total, status, id; updateProgress binds status third
                // and id last even though its signature takes id before status.
                return "UPDATE DataDownloadItem SET progress=?,total=?,status=? WHERE id = ? ";
            }
        };
        this.resetStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No parameters; items at status 3 or 4 are put back to 0 and all other statuses
                // are untouched.
                return "UPDATE DataDownloadItem SET status=0 WHERE status=3 OR status=4";
            }
        };
        this.updateAuthorStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Updates one column of one row by id; nothing else in the row changes.
                return "UPDATE DataDownloadItem SET author=? WHERE id = ? ";
            }
        };
    }

    @Override
    public void insertItems(final DownloadItem... items) {
        // Like every write here, this throws on the main thread unless the database allows
        // main-thread queries.
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            // A failure on any element, such as a conflicting id, throws before
            // setTransactionSuccessful, so earlier elements of the same call are rolled back too;
            // an empty array commits an empty transaction.
            this.insertItemAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteItem(final DownloadItem item) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            // handle returns the count of deleted rows, which is dropped, so deleting an item that
            // has no row succeeds silently.
            this.deleteItemAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void updateItem(final DownloadItem item) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            // If no row has this id the update changes nothing; it does not insert the item.
            this.updateItemAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void insertFileProgress(final FileProgress... fileProgresses) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();

        try {
            // All-or-nothing for the whole array, as in insertItems.
            this.insertFileProgressAdapter.insert(fileProgresses);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void markFileInterrupted(int fileId) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.markFileStatement.acquire();
        // The argument is matched against the fileId column, not the progress row's own id.
        _stmt.bindLong(1, fileId);
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Hand the shared statement back for reuse
            this.markFileStatement.release(_stmt);
        }

    }

    @Override
    public void updateProgress(long current, long total, int id, int status) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.updateProgressStatement.acquire();
        // With updateProgress(512, 2048, 7, 1), row 7 gets progress 512, total 2048 and status 1
        // in one statement.
        _stmt.bindLong(1, current);
        _stmt.bindLong(2, total);
        _stmt.bindLong(3, (long)status);
        _stmt.bindLong(4, id);
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateProgressStatement.release(_stmt);
        }

    }

    @Override
    public void updateAuthor(String author, int id) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.updateAuthorStatement.acquire();
        // Unlike the adapters' binds there is no null check here, so callers pass a non-null
        // author.
        _stmt.bindString(1, author);
        _stmt.bindLong(2, id);
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateAuthorStatement.release(_stmt);
        }

    }

    @Override
    public void resetStatuses() {
        this.database.assertNotMainThread();
        // Nothing to bind; the same compiled statement is reused on every call.
        SupportSQLiteStatement _stmt = this.resetStatusStatement.acquire();
        this.database.beginTransaction();

        // The catch of Throwable and the two lines after the block give the same effect as a
        // finally: endTransaction then release on both paths, with the original error rethrown
        // unchanged.
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable error) {
            this.database.endTransaction();
            this.resetStatusStatement.release(_stmt);
            throw error;
        }
        // Only reached after setTransactionSuccessful, so this endTransaction commits.
        this.database.endTransaction();
        this.resetStatusStatement.release(_stmt);

    }

    @Override
    public DownloadItem getNextQueuedItem() {
        // A one-off snapshot with no transaction or change tracking; without ORDER BY, which
        // status-0 row comes back is left to SQLite.
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire("Select * from DataDownloadItem where status=0  limit 1", 0);
        this.database.assertNotMainThread();
        Cursor boxedItem = DBUtil.query(this.database, _stmt, false, null);

        DownloadItem item;
        try {
            // Indices are resolved once before reading; a result lacking any named column throws
            // here rather than yielding wrong fields.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(boxedItem, "id");
            int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(boxedItem, "link");
            int _cursorIndexOfFileLink = CursorUtil.getColumnIndexOrThrow(boxedItem, "fileLink");
            int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(boxedItem, "imageUrl");
            int _cursorIndexOfThumbNailUrl = CursorUtil.getColumnIndexOrThrow(boxedItem, "thumbNailUrl");
            int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(boxedItem, "ext");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(boxedItem, "filename");
            int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(boxedItem, "author");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(boxedItem, "time");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(boxedItem, "status");
            int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(boxedItem, "downloadId");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(boxedItem, "total");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(boxedItem, "progress");
            int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(boxedItem, "workId");
            int _cursorIndexOfPostLink = CursorUtil.getColumnIndexOrThrow(boxedItem, "postLink");
            DownloadItem _result;

            // moveToFirst is false on an empty result, which is how having no status-0 item turns
            // into a null return.
            if (boxedItem.moveToFirst()) {
                // Argument order must match DownloadItem's constructor; it mirrors the column
                // order from id to postLink.
                _result = new DownloadItem(
                        boxedItem.getInt(_cursorIndexOfId),
                        boxedItem.getString(_cursorIndexOfLink),
                        boxedItem.getString(_cursorIndexOfFileLink),
                        boxedItem.getString(_cursorIndexOfImageUrl),
                        boxedItem.getString(_cursorIndexOfThumbNailUrl),
                        boxedItem.getString(_cursorIndexOfExt),
                        boxedItem.getString(_cursorIndexOfFilename),
                        boxedItem.getString(_cursorIndexOfAuthor),
                        boxedItem.getLong(_cursorIndexOfTime),
                        boxedItem.getInt(_cursorIndexOfStatus),
                        boxedItem.getLong(_cursorIndexOfDownloadId),
                        boxedItem.getLong(_cursorIndexOfTotal),
                        boxedItem.getLong(_cursorIndexOfProgress),
                        boxedItem.getString(_cursorIndexOfWorkId),
                        boxedItem.getString(_cursorIndexOfPostLink));
            } else {
                _result = null;
            }

            item = _result;
        } finally {
            // Runs on success and on a mapping error, closing the cursor and returning the query
            // to Room's pool.
            boxedItem.close();
            _stmt.release();
        }

        return item;
    }

    /**
     * Maps the cursor's current row by column name, as getNextQueuedItem does.
     */
    public static DownloadItem readItem(Cursor c) {
        // Reads only the row the cursor already sits on and does not move it, so callers position
        // it first, as convertRows does with moveToNext.
        return new DownloadItem(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "link")), c.getString(CursorUtil.getColumnIndexOrThrow(c, "fileLink")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "imageUrl")), c.getString(CursorUtil.getColumnIndexOrThrow(c, "thumbNailUrl")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "ext")), c.getString(CursorUtil.getColumnIndexOrThrow(c, "filename")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "author")), c.getLong(CursorUtil.getColumnIndexOrThrow(c, "time")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "status")), c.getLong(CursorUtil.getColumnIndexOrThrow(c, "downloadId")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "total")), c.getLong(CursorUtil.getColumnIndexOrThrow(c, "progress")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "workId")), c.getString(CursorUtil.getColumnIndexOrThrow(c, "postLink")));
    }

    @Override
    public PagingSource<Integer, DownloadItem> getItemFactory() {
        // This one query object is shared by every DataSource the factory below creates.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM DataDownloadItem order by time DESC", 0);
        DataSource.Factory<Integer, DownloadItem> factory = new DataSource.Factory<Integer, DownloadItem>() {
            @Override
            public DataSource<Integer, DownloadItem> create() {
                // LimitOffsetDataSource loads pages with LIMIT and OFFSET over the time-sorted
                // query and invalidates itself when DataDownloadItem changes; false means pages
                // load outside a transaction.
                return new LimitOffsetDataSource<DownloadItem>(DownloadDaoImpl.this.database, _sql, false, "DataDownloadItem") {
                    @Override
                    protected List<DownloadItem> convertRows(Cursor cursor) {
                        // The cursor starts before its first row, so moveToNext visits each row of
                        // the page once, and getCount presizes the list.
                        List<DownloadItem> rows = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            rows.add(readItem(cursor));
                        }
                        return rows;
                    }
                };
            }
        };
        // Page loads run on the IO dispatcher; invoke() creates a new PagingSource, so each call
        // returns a fresh source.
        CoroutineDispatcher fetchDispatcher = Dispatchers.getIO();
        return factory.asPagingSourceFactory(fetchDispatcher).invoke();
    }

    @Override
    public LiveData<List<FileProgress>> getFileProgress() {
        // Acquired once for the LiveData's lifetime and reused on every recomputation.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM DataFileProgress where status = 0", 0);
        // While the LiveData is active, Room reruns call() off the main thread each time
        // DataFileProgress is invalidated, and true marks that call as one that runs in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DataFileProgress"}, true, new Callable<List<FileProgress>>() {
            public List<FileProgress> call() throws Exception {
                // The read and setTransactionSuccessful() sit inside the transaction, and
                // endTransaction() runs even if the cursor code throws.
                DownloadDaoImpl.this.database.beginTransaction();

                List _result;
                try {
                    Cursor _cursor = DBUtil.query(DownloadDaoImpl.this.database, _sql, false, null);

                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                        _result = new ArrayList(_cursor.getCount());

                        while (_cursor.moveToNext()) {
                            // FileProgress is built with its no-arg constructor and filled field
                            // by field, unlike DownloadItem.
                            FileProgress _item = new FileProgress();
                            _item.id = _cursor.getInt(_cursorIndexOfId);
                            _item.status = _cursor.getInt(_cursorIndexOfStatus);
                            _item.fileId = _cursor.getInt(_cursorIndexOfFileId);
                            _result.add(_item);
                        }

                        DownloadDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    DownloadDaoImpl.this.database.endTransaction();
                }

                return _result;
            }

            // call() may run again on every invalidation, so the pooled query is released only
            // when the callable itself is finalized.
            public void finalize() {
                _sql.release();
            }
        });
    }

    @Override
    public int getLastId() {
        // Ids 3, 9 and 4 sort as 9, 4, 3, and LIMIT 1 keeps 9, the highest id.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("Select id from DataDownloadItem order by id Desc limit 1", 0);
        this.database.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.database, _sql, false, null);

        int _proposedInt;
        try {
            if (_cursor.moveToFirst()) {
                _proposedInt = _cursor.getInt(0);
            } else {
                // An empty table returns 0.
                _proposedInt = 0;
            }

            // Returning inside try still runs the finally, so the cursor and query are freed on
            // every path.
            return _proposedInt;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public LiveData<List<Integer>> observeIds() {
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("Select id from DataDownloadItem", 0);
        // Unlike getFileProgress, call() runs the query without a transaction around it.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"DataDownloadItem"}, false, new Callable<List<Integer>>() {
            public List<Integer> call() throws Exception {
                // No ORDER BY, so the id order follows SQLite's scan of the table.
                Cursor _cursor = DBUtil.query(DownloadDaoImpl.this.database, _sql, false, null);

                List _result;
                try {
                    _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Integer _item;
                        // A NULL id becomes a null element; getInt alone would not tell NULL from
                        // a stored value.
                        if (_cursor.isNull(0)) {
                            _item = null;
                        } else {
                            _item = _cursor.getInt(0);
                        }

                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }

                return _result;
            }

            // Released on finalize for the same reason as in getFileProgress.
            public void finalize() {
                _sql.release();
            }
        });
    }


}
