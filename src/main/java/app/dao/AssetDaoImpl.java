/*
 * Maps ContentDownload objects to rows of the assets table through Room, as the concrete AssetDao.
 * The constructor builds statement adapters around one shared RoomDatabase. Each adapter pairs a
 * SQL string with a bind method that copies entity getters into positional parameters, in the
 * column order of that string. insert and update run their adapter inside a transaction that is
 * marked successful only after the statement returns, so a thrown error rolls the write back. The
 * two lookups run a pooled SELECT and map every cursor row back into a ContentDownload. They then
 * close the cursor and release the pooled query, in that order, whatever happens.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ContentDownload;
import app.model.IssueContent;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssetDaoImpl extends AssetDao {
    private final EntityInsertionAdapter<ContentDownload> __insertionAdapterOfContentDownload;
    /**
     * Shared with every adapter built in the constructor; the methods below also use it to open
     * transactions and run queries.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ContentDownload> replaceAdapterForContentDownload;
    private final EntityInsertionAdapter<ContentDownload> ignoreAdapterForContentDownload;
    private final EntityDeletionOrUpdateAdapter<ContentDownload> deletionAdapterForContentDownload;
    private final EntityDeletionOrUpdateAdapter<ContentDownload> updateAdapterForContentDownload;

    /**
     * Reports that no type converter classes are required, since every column is bound with
     * bindString, bindLong or bindNull and read back with plain cursor getters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public AssetDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR ABORT variant: on a constraint conflict SQLite aborts the statement and the
        // failure surfaces as an exception.
        this.__insertionAdapterOfContentDownload = new EntityInsertionAdapter<ContentDownload>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `assets` (`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentDownload contentDownload) {
                // Parameter indexes are 1-based and follow the column list in createQuery: 1 id, 2
                // version, 3 url, 4 content_length, 5 issue_id, 6 preview_issue_id, 7
                // promo_content_id. Each nullable string goes through bindNull rather than
                // bindString, so a missing value is stored as SQL NULL.
                if (contentDownload.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, contentDownload.getId());
                }
                // version and content_length are bound with bindLong and no null check, so these
                // two columns always receive a number.
                supportSQLiteStatement.bindLong(2, contentDownload.getVersion());
                if (contentDownload.getUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, contentDownload.getUrl());
                }
                supportSQLiteStatement.bindLong(4, contentDownload.getContentLength());
                if (contentDownload.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, contentDownload.getIssueId());
                }
                if (contentDownload.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentDownload.getPreviewIssueId());
                }
                if (contentDownload.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentDownload.getPromoContentId());
                }
            }
        };
        // Same bindings as the ABORT adapter; only the conflict clause differs, since INSERT OR
        // REPLACE removes a conflicting row and writes the new one in its place.
        this.replaceAdapterForContentDownload = new EntityInsertionAdapter<ContentDownload>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentDownload contentDownload) {
                if (contentDownload.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, contentDownload.getId());
                }
                supportSQLiteStatement.bindLong(2, contentDownload.getVersion());
                if (contentDownload.getUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, contentDownload.getUrl());
                }
                supportSQLiteStatement.bindLong(4, contentDownload.getContentLength());
                if (contentDownload.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, contentDownload.getIssueId());
                }
                if (contentDownload.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentDownload.getPreviewIssueId());
                }
                if (contentDownload.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentDownload.getPromoContentId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `assets` (`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // INSERT OR IGNORE adapter, the one insert uses: a row that violates a constraint, such as
        // a duplicate key, is skipped instead of raising an error.
        this.ignoreAdapterForContentDownload = new EntityInsertionAdapter<ContentDownload>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentDownload contentDownload) {
                if (contentDownload.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, contentDownload.getId());
                }
                supportSQLiteStatement.bindLong(2, contentDownload.getVersion());
                if (contentDownload.getUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, contentDownload.getUrl());
                }
                supportSQLiteStatement.bindLong(4, contentDownload.getContentLength());
                if (contentDownload.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, contentDownload.getIssueId());
                }
                if (contentDownload.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentDownload.getPreviewIssueId());
                }
                if (contentDownload.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentDownload.getPromoContentId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `assets` (`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Binds only the id, at the single placeholder of the DELETE; a null id matches no row,
        // because id = NULL is never true in SQL.
        this.deletionAdapterForContentDownload = new EntityDeletionOrUpdateAdapter<ContentDownload>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentDownload contentDownload) {
                if (contentDownload.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, contentDownload.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `assets` WHERE `id` = ?";
            }
        };
        // Binds eight parameters: the seven SET values in column order, then the id again at 8 for
        // the WHERE clause. Example: updating id "a1" binds "a1" at both 1 and 8, so the row keeps
        // its key and only the other six columns change.
        this.updateAdapterForContentDownload = new EntityDeletionOrUpdateAdapter<ContentDownload>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentDownload contentDownload) {
                if (contentDownload.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, contentDownload.getId());
                }
                supportSQLiteStatement.bindLong(2, contentDownload.getVersion());
                if (contentDownload.getUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, contentDownload.getUrl());
                }
                supportSQLiteStatement.bindLong(4, contentDownload.getContentLength());
                if (contentDownload.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, contentDownload.getIssueId());
                }
                if (contentDownload.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentDownload.getPreviewIssueId());
                }
                if (contentDownload.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentDownload.getPromoContentId());
                }
                // id again for the WHERE clause
                if (contentDownload.getId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, contentDownload.getId());
                }
            }

            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint failure aborts the statement and throws, which
                // update turns into a rollback.
                return "UPDATE OR ABORT `assets` SET `id` = ?,`version` = ?,`url` = ?,`content_length` = ?,`issue_id` = ?,`preview_issue_id` = ?,`promo_content_id` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(ContentDownload contentDownload) {
        // Room's guard against making this blocking call from inside a suspending transaction; it
        // fails rather than proceeding.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite row ID of the new row, or -1 when OR IGNORE skipped the row, so a
            // caller can tell a conflict from a fresh insert. This is the row ID, not the entity's
            // string id.
            long insertAndReturnId = this.ignoreAdapterForContentDownload.insertAndReturnId(contentDownload);
            // Marked successful only after the insert returns; if the insert throws, this line is
            // skipped and endTransaction in finally rolls back.
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(ContentDownload contentDownload) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the entity and executes the UPDATE. The affected-row count it returns
            // is discarded, so an id with no matching row leaves the table unchanged with no
            // signal to the caller.
            this.updateAdapterForContentDownload.handle(contentDownload);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ContentDownload> getByIssueId(String issueId) {
        // acquire hands out a pooled statement sized for one argument; it has to be released in
        // the finally below, after the cursor is closed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM assets WHERE issue_id = ?", 1);
        // A null id is bound as NULL, and issue_id = NULL is never true in SQL, so the call then
        // returns an empty list rather than the rows whose issue_id is null.
        if (issueId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, issueId);
        }
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is returned directly rather than copied into memory first; null
        // is passed as the cancellation signal.
        Cursor query = DBUtil.query(this.database, statement, false, null);
        try {
            // Indexes are looked up by name, so the mapping holds whatever column order SELECT *
            // yields; a column missing from the result throws before any row is read.
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "version");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "content_length");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "issue_id");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "preview_issue_id");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "promo_content_id");
            // Pre-sized to the row count. With no matching rows the loop never runs and an empty,
            // non-null list is returned.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The constructor takes id, version, url and content_length; the other three id
                // columns are set afterwards through setters reached via the IssueContent type.
                // version is read with getInt and content_length with getLong.
                IssueContent content = new ContentDownload(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.getInt(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getLong(columnIndex4));
                content.setIssueId(query.isNull(columnIndex5) ? null : query.getString(columnIndex5));
                content.setPreviewIssueId(query.isNull(columnIndex6) ? null : query.getString(columnIndex6));
                content.setPromoContentId(query.isNull(columnIndex7) ? null : query.getString(columnIndex7));
                arrayList.add(content);
            }
            return arrayList;
        } finally {
            // Closes the cursor before the statement goes back to the pool; both steps run even
            // when mapping a row throws.
            query.close();
            statement.release();
        }
    }

    @Override
    public List<ContentDownload> getByPreviewIssueId(String previewIssueId) {
        // Same flow as getByIssueId but filtering on preview_issue_id; a null argument again
        // yields an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM assets WHERE preview_issue_id = ?", 1);
        if (previewIssueId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, previewIssueId);
        }
        this.database.assertNotSuspendingTransaction();
        // Reads the cursor in place, with no in-memory copy and no cancellation signal.
        Cursor query = DBUtil.query(this.database, statement, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "version");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "content_length");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "issue_id");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "preview_issue_id");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "promo_content_id");
            // Empty when nothing matches; the result is never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                IssueContent content = new ContentDownload(query.isNull(columnIndex) ? null : query.getString(columnIndex), query.getInt(columnIndex2), query.isNull(columnIndex3) ? null : query.getString(columnIndex3), query.getLong(columnIndex4));
                content.setIssueId(query.isNull(columnIndex5) ? null : query.getString(columnIndex5));
                content.setPreviewIssueId(query.isNull(columnIndex6) ? null : query.getString(columnIndex6));
                content.setPromoContentId(query.isNull(columnIndex7) ? null : query.getString(columnIndex7));
                arrayList.add(content);
            }
            return arrayList;
        } finally {
            // Same cleanup order as getByIssueId: close the cursor, then return the pooled
            // statement.
            query.close();
            statement.release();
        }
    }
}
