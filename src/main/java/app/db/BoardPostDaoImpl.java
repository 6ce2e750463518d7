/*
 * Implements BoardPostDao with a Room database over the board_posts table. The constructor
 * prepares one insertion adapter and two reusable delete statements. Each write method wraps its
 * statement in a transaction that commits only if execution finishes without throwing. Both reads
 * map every column of a row into a DashboardBoardPost. The value written from isOwn() into the
 * fromDashboard column is what splits rows between them: getDashboardPost reads one row flagged 1
 * on the calling thread, and getNonDashboardPosts returns a Single over the rows flagged 0.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import app.models.boardpost.DashboardBoardPost;

public final class BoardPostDaoImpl implements BoardPostDao {
    /**
     * Database that every statement, transaction and query in this class runs against.
     */
    private final RoomDatabase database;

    /**
     * Turns one DashboardBoardPost into one executed INSERT OR REPLACE row; both insert and
     * insertAll go through it.
     */
    private final EntityInsertionAdapter<DashboardBoardPost> insertionAdapter;

    /**
     * Reusable compiled DELETE statements; each acquire is paired with a release in the finally
     * block of the method that uses it.
     */
    private final SharedSQLiteStatement deleteDashboardStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public BoardPostDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DashboardBoardPost>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: a new row that collides with an existing one on a unique or primary
                // key replaces that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `board_posts` (`id`,`name`,`dateUpdated`,`likesCount`,`description`,`isNew`,`authorFullName`,`authorId`,`fromDashboard`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DashboardBoardPost value) {
                // Bind positions 1 to 9 follow the column list above; id, likesCount and authorId
                // are bound as plain numbers with no null branch.
                stmt.bindLong(1, value.getId());
                // Nullable string fields are stored as SQL NULL rather than as an empty string.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getDateUpdated() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDateUpdated());
                }
                stmt.bindLong(4, value.getLikesCount());
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                // isNew is a three-state Boolean: null stays NULL, true is stored as 1 and false
                // as 0, and both reads reverse this mapping.
                final Integer _tmp = value.isNew() == null ? null : (value.isNew() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                if (value.getAuthorFullName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAuthorFullName());
                }
                stmt.bindLong(8, value.getAuthorId());
                // The fromDashboard column is filled from isOwn(): a post with isOwn() true gets 1
                // and is later found by getDashboardPost, while one with false gets 0 and lands in
                // getNonDashboardPosts.
                final int _tmp_1 = value.isOwn() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
            }
        };
        this.deleteDashboardStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM board_posts WHERE fromDashboard = 1";
                return _query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM board_posts";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // Room check that this blocking call is not made from inside a suspending (coroutine)
        // transaction.
        this.database.assertNotSuspendingTransaction();
        // Takes the pooled compiled statement; releasing it in finally means a failed delete does
        // not keep it.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The returned count of deleted rows is not used; an empty table deletes nothing and
            // still commits.
            _stmt.executeUpdateDelete();
            // Without this mark endTransaction rolls the work back; an exception skips it, so a
            // failing delete is undone.
            this.database.setTransactionSuccessful();
        }
        finally {
            // The transaction is ended before the statement is released, on success and on failure
            // alike.
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<DashboardBoardPost> posts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every post in the list runs through the same bound INSERT inside one transaction, so
            // a failure part-way also rolls back the rows inserted before it; an empty list
            // commits nothing.
            this.insertionAdapter.insert(posts);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteDashboardPosts() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteDashboardStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes only rows flagged 1; rows flagged 0 stay for getNonDashboardPosts.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
            this.deleteDashboardStatement.release(_stmt);
        }
    }

    @Override
    public void insert(DashboardBoardPost post) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(post);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public DashboardBoardPost getDashboardPost() {
        // With no ORDER BY, SQL does not define which flagged row comes back when several exist.
        final String _sql = "SELECT * FROM board_posts WHERE fromDashboard = 1 LIMIT 1";
        // Zero bind arguments, since the query text is fixed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // Runs on the calling thread; false asks for no cursor copy and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name before any row is read; a missing column
            // throws here instead of reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
            final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likesCount");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
            final int _cursorIndexOfAuthorFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorFullName");
            final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
            // The fromDashboard column supplies the isOwn value passed to the constructor.
            final int _cursorIndexOfIsOwn = CursorUtil.getColumnIndexOrThrow(_cursor, "fromDashboard");
            final DashboardBoardPost _result;
            // With no matching row moveToFirst is false and the method returns null, so callers
            // must handle null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpDateUpdated;
                _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
                final int _tmpLikesCount;
                _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final Boolean _tmpIsNew;
                final Integer _tmp;
                // NULL is checked first so that a missing isNew stays null instead of reading as
                // false.
                if (_cursor.isNull(_cursorIndexOfIsNew)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                }
                if (_tmp == null) {
                    _tmpIsNew = null;
                } else {
                    // Any nonzero value counts as true: 1 or 2 give true, 0 gives false.
                    _tmpIsNew = _tmp != 0;
                }
                final String _tmpAuthorFullName;
                _tmpAuthorFullName = _cursor.getString(_cursorIndexOfAuthorFullName);
                final int _tmpAuthorId;
                _tmpAuthorId = _cursor.getInt(_cursorIndexOfAuthorId);
                final boolean _tmpIsOwn;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsOwn);
                _tmpIsOwn = _tmp_1 != 0;
                // Constructor arguments come in the same order as the insert's bind positions.
                _result = new DashboardBoardPost(_tmpId, _tmpName, _tmpDateUpdated, _tmpLikesCount, _tmpDescription, _tmpIsNew, _tmpAuthorFullName, _tmpAuthorId, _tmpIsOwn);
            } else {
                _result = null;
            }
            return _result;
        }
        finally {
            // The cursor is closed and the statement returned to its pool whether mapping
            // succeeded or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<List<DashboardBoardPost>> getNonDashboardPosts() {
        // Rows whose fromDashboard is NULL or any number other than 0 or 1 match neither this
        // query nor the dashboard ones; the adapter above only writes 0 or 1.
        final String _sql = "SELECT * FROM board_posts WHERE fromDashboard = 0";
        // Created once here and reused by every subscription, so it is not released after each
        // query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Nothing runs until subscription; each subscriber runs call() afresh and receives either
        // the list or the thrown exception as its error.
        return RxRoom.createSingle(new Callable<List<DashboardBoardPost>>() {

            // the query is released once the callable is garbage collected
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<DashboardBoardPost> call() throws Exception {
                // Runs on whatever thread the Single is subscribed on, with no cursor copy and no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(BoardPostDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
                    final int _cursorIndexOfLikesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likesCount");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
                    final int _cursorIndexOfAuthorFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorFullName");
                    final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorId");
                    final int _cursorIndexOfIsOwn = CursorUtil.getColumnIndexOrThrow(_cursor, "fromDashboard");
                    // Capacity is preset to the row count; an empty result gives an empty list
                    // rather than an error.
                    final List<DashboardBoardPost> _result = new ArrayList<DashboardBoardPost>(_cursor.getCount());
                    // The cursor starts before the first row, so the loop visits each row once in
                    // cursor order.
                    while (_cursor.moveToNext()) {
                        final DashboardBoardPost _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpDateUpdated;
                        _tmpDateUpdated = _cursor.getString(_cursorIndexOfDateUpdated);
                        final int _tmpLikesCount;
                        _tmpLikesCount = _cursor.getInt(_cursorIndexOfLikesCount);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final Boolean _tmpIsNew;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsNew)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsNew);
                        }
                        if (_tmp == null) {
                            _tmpIsNew = null;
                        } else {
                            _tmpIsNew = _tmp != 0;
                        }
                        final String _tmpAuthorFullName;
                        _tmpAuthorFullName = _cursor.getString(_cursorIndexOfAuthorFullName);
                        final int _tmpAuthorId;
                        _tmpAuthorId = _cursor.getInt(_cursorIndexOfAuthorId);
                        final boolean _tmpIsOwn;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOwn);
                        // Same mapping as in getDashboardPost, but the WHERE clause matches only
                        // 0, so the value is always false here.
                        _tmpIsOwn = _tmp_1 != 0;
                        _item = new DashboardBoardPost(_tmpId, _tmpName, _tmpDateUpdated, _tmpLikesCount, _tmpDescription, _tmpIsNew, _tmpAuthorFullName, _tmpAuthorId, _tmpIsOwn);
                        _result.add(_item);
                    }
                    return _result;
                }
                finally {
                    // Only the cursor is closed; the statement stays usable for later
                    // subscriptions.
                    _cursor.close();
                }
            }
        });
    }
}
