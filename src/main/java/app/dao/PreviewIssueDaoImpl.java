/*
 * Stores and reads PreviewIssue rows in the `preview_issues` table of a Room database, with seven
 * columns each; the issue_id column holds the value of getParentIssueId. The constructor builds
 * five statement adapters that differ in their conflict handling. insertPreviewIssue and
 * updatePreviewIssue each run one adapter inside their own transaction. findPreviewById reads the
 * first matching row through a pooled query and a cursor. Null strings are written as SQL NULL,
 * and no type converters are involved.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.PreviewIssue;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class PreviewIssueDaoImpl extends PreviewIssueDao {
    /**
     * Database handle shared by the adapters, the transactions and the lookup query.
     */
    private final RoomDatabase __db;

    /**
     * INSERT OR ABORT adapter: a row that breaks a uniqueness constraint fails the statement with
     * an error.
     */
    private final EntityInsertionAdapter<PreviewIssue> __insertAdapterOfPreviewIssue;

    /**
     * INSERT OR REPLACE adapter: a conflicting existing row is removed and the new row is written
     * instead.
     */
    private final EntityInsertionAdapter<PreviewIssue> __insertionAdapterOfPreviewIssue;

    /**
     * INSERT OR IGNORE adapter, the one insertPreviewIssue uses: on a conflict the existing row is
     * kept and the new one is skipped.
     */
    private final EntityInsertionAdapter<PreviewIssue> __insertionAdapterOfPreviewIssue_1;

    /**
     * Deletes by id alone; no other field of the PreviewIssue is read.
     */
    private final EntityDeletionOrUpdateAdapter<PreviewIssue> __deletionAdapterOfPreviewIssue;

    /**
     * Rewrites all seven columns of the row whose id equals the PreviewIssue's id.
     */
    private final EntityDeletionOrUpdateAdapter<PreviewIssue> __updateAdapterOfPreviewIssue;

    /**
     * Builds the five adapters once. In every adapter the bind positions follow the SQL column
     * list, so a new column must be added to both, in step, in each of them.
     */
    public PreviewIssueDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfPreviewIssue = new EntityInsertionAdapter<PreviewIssue>(__db) {
            @Override
            public String createQuery() {
                // Position 7 is issue_id, filled from getParentIssueId; the other six columns
                // match their getter names.
                return "INSERT OR ABORT INTO `preview_issues` (`id`,`display_name`,`version`,`number_of_pages`,`content_length`,`publication_id`,`issue_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreviewIssue value) {
                // bindString is only called with non-null values; a null id is written as SQL
                // NULL.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDisplayName());
                }
                // Version and page count are ints widened to long, and content length is already a
                // long; primitive values need no null check.
                statement.bindLong(3, value.getVersion());
                statement.bindLong(4, value.getNumberOfPages());
                statement.bindLong(5, value.getContentLength());
                if (value.getPublicationId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPublicationId());
                }
                if (value.getParentIssueId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getParentIssueId());
                }
            }
        };
        this.__insertionAdapterOfPreviewIssue = new EntityInsertionAdapter<PreviewIssue>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `preview_issues` (`id`,`display_name`,`version`,`number_of_pages`,`content_length`,`publication_id`,`issue_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreviewIssue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDisplayName());
                }
                statement.bindLong(3, value.getVersion());
                statement.bindLong(4, value.getNumberOfPages());
                statement.bindLong(5, value.getContentLength());
                if (value.getPublicationId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPublicationId());
                }
                if (value.getParentIssueId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getParentIssueId());
                }
            }
        };
        this.__insertionAdapterOfPreviewIssue_1 = new EntityInsertionAdapter<PreviewIssue>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `preview_issues` (`id`,`display_name`,`version`,`number_of_pages`,`content_length`,`publication_id`,`issue_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreviewIssue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDisplayName());
                }
                statement.bindLong(3, value.getVersion());
                statement.bindLong(4, value.getNumberOfPages());
                statement.bindLong(5, value.getContentLength());
                if (value.getPublicationId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPublicationId());
                }
                if (value.getParentIssueId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getParentIssueId());
                }
            }
        };
        this.__deletionAdapterOfPreviewIssue = new EntityDeletionOrUpdateAdapter<PreviewIssue>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound; a null id binds NULL, which matches no row, so nothing is
                // deleted.
                return "DELETE FROM `preview_issues` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreviewIssue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfPreviewIssue = new EntityDeletionOrUpdateAdapter<PreviewIssue>(__db) {
            @Override
            public String createQuery() {
                // Seven SET placeholders plus an eighth one for the WHERE clause; OR ABORT turns a
                // constraint violation into an error.
                return "UPDATE OR ABORT `preview_issues` SET `id` = ?,`display_name` = ?,`version` = ?,`number_of_pages` = ?,`content_length` = ?,`publication_id` = ?,`issue_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PreviewIssue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDisplayName());
                }
                statement.bindLong(3, value.getVersion());
                statement.bindLong(4, value.getNumberOfPages());
                statement.bindLong(5, value.getContentLength());
                if (value.getPublicationId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPublicationId());
                }
                if (value.getParentIssueId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getParentIssueId());
                }
                // The id is bound again as placeholder 8, so the row is found by its own id and
                // its id column keeps the same value. For id "p1", placeholders 1 and 8 both get
                // "p1".
                if (value.getId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getId());
                }
            }
        };
    }

    /**
     * Inserts through the IGNORE adapter and returns the SQLite row id the insert reports, not the
     * string id. It returns -1 when a conflict causes the row to be skipped.
     */
    @Override
    public long insertPreviewIssue(final PreviewIssue previewIssue) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfPreviewIssue_1.insertAndReturnId(previewIssue);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the seven-column UPDATE inside its own transaction. The changed-row count is discarded,
     * so an unknown id silently changes nothing.
     */
    @Override
    public void updatePreviewIssue(final PreviewIssue previewIssue) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the update throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back.
            __updateAdapterOfPreviewIssue.handle(previewIssue);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the PreviewIssue whose id matches, or null if there is none; no transaction is
     * opened.
     */
    @Override
    public PreviewIssue findPreviewById(final String id) {
        final String _sql = "SELECT * FROM preview_issues where id = ?";
        // Pooled query object for one argument; release() in the finally block returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // findPreviewById(null) binds NULL, and `id = NULL` never matches, so the result is null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied into memory first, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are located by name, so SELECT * ordering is irrelevant. A missing column
            // throws, and the finally block still closes the cursor.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_pages");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
            final int _cursorIndexOfParentIssueId = CursorUtil.getColumnIndexOrThrow(_cursor, "issue_id");
            final PreviewIssue _result;
            // Only the first matching row is mapped; an empty result leaves moveToFirst false and
            // yields null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final int _tmpNumberOfPages;
                _tmpNumberOfPages = _cursor.getInt(_cursorIndexOfNumberOfPages);
                final long _tmpContentLength;
                _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
                final String _tmpPublicationId;
                if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                    _tmpPublicationId = null;
                } else {
                    _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
                }
                final String _tmpParentIssueId;
                if (_cursor.isNull(_cursorIndexOfParentIssueId)) {
                    _tmpParentIssueId = null;
                } else {
                    _tmpParentIssueId = _cursor.getString(_cursorIndexOfParentIssueId);
                }
                // Constructor arguments here follow the column order, with the issue_id value
                // passed last as the parent issue id.
                _result = new PreviewIssue(_tmpId,_tmpDisplayName,_tmpVersion,_tmpNumberOfPages,_tmpContentLength,_tmpPublicationId,_tmpParentIssueId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty list: this DAO stores no set or other converted types, so it needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
