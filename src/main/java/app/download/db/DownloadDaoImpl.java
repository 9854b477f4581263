package app.download.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.download.entity.DownloadItem;
import app.download.entity.FileProgress;

import b1.e_2;
import b1.g_2;
import b1.m0_2;

import d1.j_2;
import d1.l_2;
import d1.o_2;

import i1.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import coroutines.h0_2;
import coroutines.w_2;

/**
 * Every write here has the same shape: b(), c(), the write, then m() only if the write returns
 * normally, and g() in finally on both paths. Keep m() last in the try so that a throwing write
 * never reaches it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl implements DownloadDao {
    public final j_2 database;

    public final d1.c_2<DownloadItem> insertItemAdapter;

    public final d1.c_2<FileProgress> insertFileProgressAdapter;

    public final d1.b_2<DownloadItem> deleteItemAdapter;

    public final d1.b_2<DownloadItem> updateItemAdapter;

    public final o_2 markFileStatement;

    public final o_2 updateProgressStatement;

    public final o_2 resetStatusStatement;

    public final o_2 updateAuthorStatement;

    public DownloadDaoImpl(j_2 database) {
        this.database = database;
        this.insertItemAdapter = new d1.c_2<DownloadItem>(database) {
            @Override
            public String b() {
                // nullif(?, 0) stores NULL instead of 0 for the id, so an item whose id is 0 goes
                // in without an explicit id. Placeholders 1 to 15 follow the column list, and d()
                // must bind them in that order.
                return "INSERT OR ABORT INTO `DataDownloadItem` (`id`,`link`,`fileLink`,`imageUrl`,`thumbNailUrl`,`ext`,`filename`,`author`,`time`,`status`,`downloadId`,`total`,`progress`,`workId`,`postLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(f_2 stmt, DownloadItem value) {
                // Each String field is checked for null and bound as SQL NULL when absent.
                stmt.q.bindLong(1, value.id);

                if (value.link == null) {
                    stmt.q.bindNull(2);
                } else {
                    stmt.q.bindString(2, value.link);
                }

                if (value.fileLink == null) {
                    stmt.q.bindNull(3);
                } else {
                    stmt.q.bindString(3, value.fileLink);
                }

                if (value.imageUrl == null) {
                    stmt.q.bindNull(4);
                } else {
                    stmt.q.bindString(4, value.imageUrl);
                }

                if (value.thumbNailUrl == null) {
                    stmt.q.bindNull(5);
                } else {
                    stmt.q.bindString(5, value.thumbNailUrl);
                }

                if (value.ext == null) {
                    stmt.q.bindNull(6);
                } else {
                    stmt.q.bindString(6, value.ext);
                }

                if (value.filename == null) {
                    stmt.q.bindNull(7);
                } else {
                    stmt.q.bindString(7, value.filename);
                }

                if (value.author == null) {
                    stmt.q.bindNull(8);
                } else {
                    stmt.q.bindString(8, value.author);
                }

                stmt.q.bindLong(9, value.time);

                stmt.q.bindLong(10, value.status);

                stmt.q.bindLong(11, value.downloadId);

                stmt.q.bindLong(12, value.total);

                stmt.q.bindLong(13, value.progress);

                if (value.workId == null) {
                    stmt.q.bindNull(14);
                } else {
                    stmt.q.bindString(14, value.workId);
                }

                if (value.postLink == null) {
                    stmt.q.bindNull(15);
                } else {
                    stmt.q.bindString(15, value.postLink);
                }
            }
        };
        this.insertFileProgressAdapter = new d1.c_2<FileProgress>(database) {
            @Override
            public String b() {
                // Same id rule as for items: an id of 0 goes in as NULL.
                return "INSERT OR ABORT INTO `DataFileProgress` (`id`,`status`,`fileId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void d(f_2 stmt, FileProgress value) {
                stmt.q.bindLong(1, value.id);

                stmt.q.bindLong(2, value.status);

                stmt.q.bindLong(3, value.fileId);
            }
        };
        this.deleteItemAdapter = new d1.b_2<DownloadItem>(database) {
            @Override
            public String b() {
                // Only the id is matched. The item's other fields are ignored, and an id with no
                // row deletes nothing.
                return "DELETE FROM `DataDownloadItem` WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, DownloadItem value) {
                stmt.q.bindLong(1, value.id);
            }
        };
        this.updateItemAdapter = new d1.b_2<DownloadItem>(database) {
            @Override
            public String b() {
                // Both SET id and WHERE id take value.id, so an update never moves a row to
                // another id. If no row has that id, nothing changes.
                return "UPDATE OR ABORT `DataDownloadItem` SET `id` = ?,`link` = ?,`fileLink` = ?,`imageUrl` = ?,`thumbNailUrl` = ?,`ext` = ?,`filename` = ?,`author` = ?,`time` = ?,`status` = ?,`downloadId` = ?,`total` = ?,`progress` = ?,`workId` = ?,`postLink` = ? WHERE `id` = ?";
            }

            @Override
            public void d(f_2 stmt, DownloadItem value) {
                stmt.q.bindLong(1, value.id);

                if (value.link == null) {
                    stmt.q.bindNull(2);
                } else {
                    stmt.q.bindString(2, value.link);
                }

                if (value.fileLink == null) {
                    stmt.q.bindNull(3);
                } else {
                    stmt.q.bindString(3, value.fileLink);
                }

                if (value.imageUrl == null) {
                    stmt.q.bindNull(4);
                } else {
                    stmt.q.bindString(4, value.imageUrl);
                }

                if (value.thumbNailUrl == null) {
                    stmt.q.bindNull(5);
                } else {
                    stmt.q.bindString(5, value.thumbNailUrl);
                }

                if (value.ext == null) {
                    stmt.q.bindNull(6);
                } else {
                    stmt.q.bindString(6, value.ext);
                }

                if (value.filename == null) {
                    stmt.q.bindNull(7);
                } else {
                    stmt.q.bindString(7, value.filename);
                }

                if (value.author == null) {
                    stmt.q.bindNull(8);
                } else {
                    stmt.q.bindString(8, value.author);
                }

                stmt.q.bindLong(9, value.time);

                stmt.q.bindLong(10, value.status);

                stmt.q.bindLong(11, value.downloadId);

                stmt.q.bindLong(12, value.total);

                stmt.q.bindLong(13, value.progress);

                if (value.workId == null) {
                    stmt.q.bindNull(14);
                } else {
                    stmt.q.bindString(14, value.workId);
                }

                if (value.postLink == null) {
                    stmt.q.bindNull(15);
                } else {
                    stmt.q.bindString(15, value.postLink);
                }

                // Placeholder 16 is the WHERE id and must stay last to match the statement.
                stmt.q.bindLong(16, value.id);
            }
        };
        this.markFileStatement = new o_2(database) {
            @Override
            public String b() {
                // Marks every progress row for the file. Rows with status 3 drop out of
                // getFileProgress, which selects status 0 only.
                return "Update DataFileProgress set status=3 where fileId=?";
            }
        };
        new AtomicBoolean(false);
        this.updateProgressStatement = new o_2(database) {
            @Override
            public String b() {
                // The placeholder order is progress, total, status, id. updateProgress binds its
                // arguments in this order, not in its parameter order.
                return "UPDATE DataDownloadItem SET progress=?,total=?,status=? WHERE id = ? ";
            }
        };
        new AtomicBoolean(false);
        this.resetStatusStatement = new o_2(database) {
            @Override
            public String b() {
                // Items left in status 3 or 4 go back to 0, which makes them eligible again for
                // getNextQueuedItem.
                return "UPDATE DataDownloadItem SET status=0 WHERE status=3 OR status=4";
            }
        };
        this.updateAuthorStatement = new o_2(database) {
            @Override
            public String b() {
                return "UPDATE DataDownloadItem SET author=? WHERE id = ? ";
            }
        };
    }

    @Override
    public void insertItems(final DownloadItem... items) {
        this.database.b();
        this.database.c();

        try {
            this.insertItemAdapter.f(items);
            this.database.m();
        } finally {
            this.database.g();
        }

    }

    @Override
    public void deleteItem(final DownloadItem item) {
        this.database.b();
        this.database.c();

        try {
            this.deleteItemAdapter.e(item);
            this.database.m();
        } finally {
            this.database.g();
        }

    }

    @Override
    public void updateItem(final DownloadItem item) {
        this.database.b();
        this.database.c();

        try {
            this.updateItemAdapter.e(item);
            this.database.m();
        } finally {
            this.database.g();
        }

    }

    @Override
    public void insertFileProgress(final FileProgress... fileProgresses) {
        this.database.b();
        this.database.c();

        try {
            this.insertFileProgressAdapter.f(fileProgresses);
            this.database.m();
        } finally {
            this.database.g();
        }

    }

    @Override
    public void markFileInterrupted(int fileId) {
        this.database.b();
        // Binding happens before the try, so an exception while binding skips the finally block
        // entirely.
        f_2 _stmt = this.markFileStatement.a();
        _stmt.q.bindLong(1, fileId);
        this.database.c();

        try {
            _stmt.a();
            this.database.m();
        } finally {
            this.database.g();
            // Hand the shared statement back for reuse
            if (_stmt == this.markFileStatement.c) {
                this.markFileStatement.a.set(false);
            }
        }

    }

    @Override
    public void updateProgress(long current, long total, int id, int status) {
        this.database.b();
        f_2 _stmt = this.updateProgressStatement.a();
        // current is bound to progress, and status is bound before id to follow the statement's
        // SET-then-WHERE order.
        _stmt.q.bindLong(1, current);
        _stmt.q.bindLong(2, total);
        _stmt.q.bindLong(3, (long)status);
        _stmt.q.bindLong(4, id);
        this.database.c();

        try {
            _stmt.a();
            this.database.m();
        } finally {
            this.database.g();
            // Same release rule as in markFileInterrupted.
            if (_stmt == this.updateProgressStatement.c) {
                this.updateProgressStatement.a.set(false);
            }
        }

    }

    @Override
    public void updateAuthor(String author, int id) {
        this.database.b();
        f_2 _stmt = this.updateAuthorStatement.a();
        _stmt.q.bindString(1, author);
        _stmt.q.bindLong(2, id);
        this.database.c();

        try {
            _stmt.a();
            this.database.m();
        } finally {
            this.database.g();
            if (_stmt == this.updateAuthorStatement.c) {
                this.updateAuthorStatement.a.set(false);
            }
        }

    }

    @Override
    public void resetStatuses() {
        this.database.b();
        f_2 _stmt = this.resetStatusStatement.a();
        this.database.c();

        try {
            _stmt.a();
            this.database.m();
        } catch (Throwable error) {
            this.database.g();
            this.resetStatusStatement.c(_stmt);
            throw error;
        }
        this.database.g();
        if (_stmt == this.resetStatusStatement.c) {
            this.resetStatusStatement.a.set(false);
        }

    }

    @Override
    public DownloadItem getNextQueuedItem() {
        // The query has limit 1 and no ORDER BY, so it does not fix which queued item comes back.
        // Returns null when no item has status 0.
        l_2 _stmt = l_2.b("Select * from DataDownloadItem where status=0  limit 1", 0);
        this.database.b();
        Cursor boxedItem = g1.c_2.c(this.database, _stmt, false, null);

        DownloadItem item;
        try {
            int _cursorIndexOfId = g1.b_2.a(boxedItem, "id");
            int _cursorIndexOfLink = g1.b_2.a(boxedItem, "link");
            int _cursorIndexOfFileLink = g1.b_2.a(boxedItem, "fileLink");
            int _cursorIndexOfImageUrl = g1.b_2.a(boxedItem, "imageUrl");
            int _cursorIndexOfThumbNailUrl = g1.b_2.a(boxedItem, "thumbNailUrl");
            int _cursorIndexOfExt = g1.b_2.a(boxedItem, "ext");
            int _cursorIndexOfFilename = g1.b_2.a(boxedItem, "filename");
            int _cursorIndexOfAuthor = g1.b_2.a(boxedItem, "author");
            int _cursorIndexOfTime = g1.b_2.a(boxedItem, "time");
            int _cursorIndexOfStatus = g1.b_2.a(boxedItem, "status");
            int _cursorIndexOfDownloadId = g1.b_2.a(boxedItem, "downloadId");
            int _cursorIndexOfTotal = g1.b_2.a(boxedItem, "total");
            int _cursorIndexOfProgress = g1.b_2.a(boxedItem, "progress");
            int _cursorIndexOfWorkId = g1.b_2.a(boxedItem, "workId");
            int _cursorIndexOfPostLink = g1.b_2.a(boxedItem, "postLink");
            DownloadItem _result;

            if (boxedItem.moveToFirst()) {
                // The arguments must stay in the order of the DownloadItem constructor's
                // parameters.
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
            // The cursor and the query object are both released here, even when mapping the row
            // throws.
            boxedItem.close();
            _stmt.n();
        }

        return item;
    }

    @Override
    public m0_2<Integer, DownloadItem> getItemFactory() {
        final l_2 _sql = l_2.b("SELECT * FROM DataDownloadItem order by time DESC", 0);
        e_2.b_2 factory = new e_2.b_2<Integer, DownloadItem>() {};
        w_2 fetchDispatcher = h0_2.b;
        return (m0_2) new g_2(factory, fetchDispatcher).c();
    }

    @Override
    public LiveData<List<FileProgress>> getFileProgress() {
        final l_2 _sql = l_2.b("SELECT * FROM DataFileProgress where status = 0", 0);
        // _sql is built once and reused by every run of call(), so it is released only in
        // finalize, not after each query.
        return this.database.e.b(new String[]{"DataFileProgress"}, true, new Callable<List<FileProgress>>() {
            public List<FileProgress> call() throws Exception {
                // The read and m() sit between c() and g(), and g() runs even if the cursor code
                // throws.
                DownloadDaoImpl.this.database.c();

                List _result;
                try {
                    Cursor _cursor = g1.c_2.c(DownloadDaoImpl.this.database, _sql, false, null);

                    try {
                        int _cursorIndexOfId = g1.b_2.a(_cursor, "id");
                        int _cursorIndexOfStatus = g1.b_2.a(_cursor, "status");
                        int _cursorIndexOfFileId = g1.b_2.a(_cursor, "fileId");
                        _result = new ArrayList(_cursor.getCount());

                        while (_cursor.moveToNext()) {
                            FileProgress _item = new FileProgress();
                            _item.id = _cursor.getInt(_cursorIndexOfId);
                            _item.status = _cursor.getInt(_cursorIndexOfStatus);
                            _item.fileId = _cursor.getInt(_cursorIndexOfFileId);
                            _result.add(_item);
                        }

                        DownloadDaoImpl.this.database.m();
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    DownloadDaoImpl.this.database.g();
                }

                return _result;
            }

            public void finalize() {
                _sql.n();
            }
        });
    }

    @Override
    public int getLastId() {
        // Takes the highest id by descending sort. Returns 0 when the table is empty, a value
        // nullif keeps out of inserted ids.
        l_2 _sql = l_2.b("Select id from DataDownloadItem order by id Desc limit 1", 0);
        this.database.b();
        Cursor _result = g1.c_2.c(this.database, _sql, false, null);

        int _proposedInt;
        try {
            if (_result.moveToFirst()) {
                _proposedInt = _result.getInt(0);
            } else {
                _proposedInt = 0;
            }

            return _proposedInt;
        } finally {
            _result.close();
            _sql.n();
        }
    }

    @Override
    public LiveData<List<Integer>> observeIds() {
        final l_2 _sql = l_2.b("Select id from DataDownloadItem", 0);
        // Unlike getFileProgress, call() runs the query without c(), m() or g() around it.
        return this.database.e.b(new String[]{"DataDownloadItem"}, false, new Callable<List<Integer>>() {
            public List<Integer> call() throws Exception {
                Cursor _cursor = g1.c_2.c(DownloadDaoImpl.this.database, _sql, false, null);

                List _result;
                try {
                    _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Integer _item;
                        // A NULL id passes through as null, so the list can hold null entries. Its
                        // order is whatever the query returns.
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

            public void finalize() {
                _sql.n();
            }
        });
    }


}
