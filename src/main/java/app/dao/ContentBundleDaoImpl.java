/*
 * Maps ContentBundle objects to the content_bundles table through Room, as the concrete
 * ContentBundleDao. The column layout matches the asset table plus a leading number_of_pages
 * column, so in every statement id sits at parameter 2 and the later positions shift up by one.
 * The constructor builds the statement adapters over one shared RoomDatabase. insert and update
 * wrap their adapter in a transaction that commits only on a normal return. The two lookups run a
 * pooled SELECT, rebuild each row as a ContentBundle, and close the cursor before releasing the
 * statement.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ContentBundle;
import app.model.IssueContent;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ContentBundleDaoImpl extends ContentBundleDao {
    private final EntityInsertionAdapter<ContentBundle> __insertionAdapterOfContentBundle;
    /**
     * Shared with every adapter; the methods below use it for transactions and queries.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ContentBundle> replaceAdapterForContentBundle;
    private final EntityInsertionAdapter<ContentBundle> ignoreAdapterForContentBundle;
    private final EntityDeletionOrUpdateAdapter<ContentBundle> deletionAdapterForContentBundle;
    private final EntityDeletionOrUpdateAdapter<ContentBundle> updateAdapterForContentBundle;

    /**
     * No type converter classes are required, since every column is bound and read as a number or
     * a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public ContentBundleDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR ABORT adapter: a constraint conflict aborts the statement and throws.
        this.__insertionAdapterOfContentBundle = new EntityInsertionAdapter<ContentBundle>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `content_bundles` (`number_of_pages`,`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentBundle contentBundle2) {
                // Order follows the column list: 1 number_of_pages, 2 id, 3 version, 4 url, 5
                // content_length, 6 issue_id, 7 preview_issue_id, 8 promo_content_id. The three
                // numeric columns are bound with bindLong and no null check; the strings use
                // bindNull when absent.
                supportSQLiteStatement.bindLong(1, contentBundle2.getNumberOfPages());
                if (contentBundle2.getId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, contentBundle2.getId());
                }
                supportSQLiteStatement.bindLong(3, contentBundle2.getVersion());
                if (contentBundle2.getUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, contentBundle2.getUrl());
                }
                supportSQLiteStatement.bindLong(5, contentBundle2.getContentLength());
                if (contentBundle2.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentBundle2.getIssueId());
                }
                if (contentBundle2.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentBundle2.getPreviewIssueId());
                }
                if (contentBundle2.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, contentBundle2.getPromoContentId());
                }
            }
        };
        // Same eight bindings with OR REPLACE, so a conflicting row is deleted and this one
        // inserted.
        this.replaceAdapterForContentBundle = new EntityInsertionAdapter<ContentBundle>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentBundle contentBundle2) {
                supportSQLiteStatement.bindLong(1, contentBundle2.getNumberOfPages());
                if (contentBundle2.getId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, contentBundle2.getId());
                }
                supportSQLiteStatement.bindLong(3, contentBundle2.getVersion());
                if (contentBundle2.getUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, contentBundle2.getUrl());
                }
                supportSQLiteStatement.bindLong(5, contentBundle2.getContentLength());
                if (contentBundle2.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentBundle2.getIssueId());
                }
                if (contentBundle2.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentBundle2.getPreviewIssueId());
                }
                if (contentBundle2.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, contentBundle2.getPromoContentId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `content_bundles` (`number_of_pages`,`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // INSERT OR IGNORE adapter behind insert: a conflicting row is skipped instead of raising
        // an error.
        this.ignoreAdapterForContentBundle = new EntityInsertionAdapter<ContentBundle>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentBundle contentBundle2) {
                supportSQLiteStatement.bindLong(1, contentBundle2.getNumberOfPages());
                if (contentBundle2.getId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, contentBundle2.getId());
                }
                supportSQLiteStatement.bindLong(3, contentBundle2.getVersion());
                if (contentBundle2.getUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, contentBundle2.getUrl());
                }
                supportSQLiteStatement.bindLong(5, contentBundle2.getContentLength());
                if (contentBundle2.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentBundle2.getIssueId());
                }
                if (contentBundle2.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentBundle2.getPreviewIssueId());
                }
                if (contentBundle2.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, contentBundle2.getPromoContentId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `content_bundles` (`number_of_pages`,`id`,`version`,`url`,`content_length`,`issue_id`,`preview_issue_id`,`promo_content_id`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Binds only id for the DELETE; a null id matches no row.
        this.deletionAdapterForContentBundle = new EntityDeletionOrUpdateAdapter<ContentBundle>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentBundle contentBundle2) {
                if (contentBundle2.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, contentBundle2.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `content_bundles` WHERE `id` = ?";
            }
        };
        // Nine parameters: the eight SET values in column order, then id again at 9 for WHERE.
        // Example: bundle "b1" going from 10 to 12 pages binds 12 at 1 and "b1" at both 2 and 9,
        // so the key stays the same while the other columns are rewritten.
        this.updateAdapterForContentBundle = new EntityDeletionOrUpdateAdapter<ContentBundle>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ContentBundle contentBundle2) {
                supportSQLiteStatement.bindLong(1, contentBundle2.getNumberOfPages());
                if (contentBundle2.getId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, contentBundle2.getId());
                }
                supportSQLiteStatement.bindLong(3, contentBundle2.getVersion());
                if (contentBundle2.getUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, contentBundle2.getUrl());
                }
                supportSQLiteStatement.bindLong(5, contentBundle2.getContentLength());
                if (contentBundle2.getIssueId() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, contentBundle2.getIssueId());
                }
                if (contentBundle2.getPreviewIssueId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, contentBundle2.getPreviewIssueId());
                }
                if (contentBundle2.getPromoContentId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, contentBundle2.getPromoContentId());
                }
                // id again for the WHERE clause
                if (contentBundle2.getId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, contentBundle2.getId());
                }
            }

            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint failure aborts and throws, and update then rolls
                // back.
                return "UPDATE OR ABORT `content_bundles` SET `number_of_pages` = ?,`id` = ?,`version` = ?,`url` = ?,`content_length` = ?,`issue_id` = ?,`preview_issue_id` = ?,`promo_content_id` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(ContentBundle contentBundle2) {
        // Room's guard that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite row ID of the inserted row, or -1 when the ignore clause skipped
            // a conflict; this is not the string id.
            long insertAndReturnId = this.ignoreAdapterForContentBundle.insertAndReturnId(contentBundle2);
            // Skipped if the insert throws, so endTransaction in finally rolls back instead of
            // committing.
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(ContentBundle contentBundle2) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Binds and executes the UPDATE. The returned row count is discarded, so an unknown id
            // changes nothing and raises nothing.
            this.updateAdapterForContentBundle.handle(contentBundle2);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ContentBundle> getByIssueId(String issueId) {
        // Pooled statement for one argument; it must be released after the cursor is closed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM content_bundles WHERE issue_id = ?", 1);
        // A null id is bound as NULL, and issue_id = NULL is never true, so the result is then an
        // empty list.
        if (issueId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, issueId);
        }
        this.database.assertNotSuspendingTransaction();
        // Returns the cursor directly, with no in-memory copy and no cancellation signal.
        Cursor query = DBUtil.query(this.database, statement, false, null);
        try {
            // Looked up by name, so column order in SELECT * does not matter; a missing column
            // throws before any row is read.
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "number_of_pages");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "version");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "content_length");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "issue_id");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "preview_issue_id");
            int columnIndex8 = CursorUtil.getColumnIndexOrThrow(query, "promo_content_id");
            // Sized to the row count; with no matches the list comes back empty, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Columns are read by name but passed to the constructor in a different order: id,
                // version, url, content_length, then number_of_pages last. For a row with
                // number_of_pages 12 and id "b1", the call becomes new ContentBundle("b1",
                // version, url, length, 12).
                IssueContent content = new ContentBundle(query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.getInt(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.getLong(columnIndex5), query.getInt(columnIndex));
                // The three remaining id columns are not constructor arguments; each is set
                // through a setter reached via the IssueContent type, with NULL mapped to null.
                content.setIssueId(query.isNull(columnIndex6) ? null : query.getString(columnIndex6));
                content.setPreviewIssueId(query.isNull(columnIndex7) ? null : query.getString(columnIndex7));
                content.setPromoContentId(query.isNull(columnIndex8) ? null : query.getString(columnIndex8));
                arrayList.add(content);
            }
            return arrayList;
        } finally {
            // Cursor closed first, then the statement returned to the pool; both steps run even if
            // mapping throws.
            query.close();
            statement.release();
        }
    }

    @Override
    public List<ContentBundle> getByPreviewIssueId(String previewIssueId) {
        // Same flow as getByIssueId but filtering on preview_issue_id; a null argument again
        // yields an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM content_bundles WHERE preview_issue_id = ?", 1);
        if (previewIssueId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, previewIssueId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, statement, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "number_of_pages");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "version");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "content_length");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "issue_id");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "preview_issue_id");
            int columnIndex8 = CursorUtil.getColumnIndexOrThrow(query, "promo_content_id");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Same argument order as in getByIssueId: number_of_pages is read from the first
                // column looked up but passed as the last constructor argument.
                IssueContent content = new ContentBundle(query.isNull(columnIndex2) ? null : query.getString(columnIndex2), query.getInt(columnIndex3), query.isNull(columnIndex4) ? null : query.getString(columnIndex4), query.getLong(columnIndex5), query.getInt(columnIndex));
                content.setIssueId(query.isNull(columnIndex6) ? null : query.getString(columnIndex6));
                content.setPreviewIssueId(query.isNull(columnIndex7) ? null : query.getString(columnIndex7));
                content.setPromoContentId(query.isNull(columnIndex8) ? null : query.getString(columnIndex8));
                arrayList.add(content);
            }
            return arrayList;
        } finally {
            // Same cleanup order: close the cursor, then release the pooled statement.
            query.close();
            statement.release();
        }
    }
}
