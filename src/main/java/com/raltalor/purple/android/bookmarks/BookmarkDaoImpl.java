/*
 * Stores and reads bookmark records in the `bookmarks` table of a Room database, mapping each
 * PurpleBookmark to twenty columns and back. Inserts and deletes run as blocking calls that wrap a
 * reusable adapter statement in a transaction. Reads either run once through
 * CoroutinesRoom.execute and hand their result to a Kotlin continuation, or build a Flow that
 * re-runs the query whenever the table changes. The insert binder and every row mapper use the
 * same conventions: null wrapper values become SQL NULL, the two booleans become 0/1 integers, and
 * the customData map passes through one shared CustomDataConverter. Each read acquires a pooled
 * query, binds its arguments before any work is scheduled, and releases it only after its cursor
 * is closed.
 */
package com.raltalor.purple.android.bookmarks;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import kotlinx.coroutines.flow.Flow;

/**
 * Every adapter is built against the single RoomDatabase passed to the constructor and reuses its
 * prepared statement on that database, so an instance belongs to exactly one database.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
    /**
     * Turns customData between the entity's Map<String, String> and the text in the `customData`
     * column; the insert binder writes through mapToString and every row mapper reads through
     * stringToMap, so both directions must use this one instance for values to round-trip.
     */
    private final CustomDataConverter converter;
    /**
     * Target of every statement and query here; it supplies the transactions for the blocking
     * writes and the executors and table invalidation tracking that the coroutine and Flow reads
     * rely on.
     */
    private final RoomDatabase database;
    /**
     * Holds a reusable INSERT statement for whole bookmarks, used by insert().
     */
    private final EntityInsertionAdapter<PurpleBookmark> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<PurpleBookmark> updateAdapter;

    /**
     * Holds a reusable DELETE statement keyed on `id` alone, used by delete().
     */
    private final EntityDeletionOrUpdateAdapter<PurpleBookmark> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only the converter and database are assigned before the adapters are built. The adapters
     * read `converter` lazily inside bind, so the field must hold its value before any insert or
     * delete runs, which the constructor ensures.
     */
    public BookmarkDaoImpl(RoomDatabase database) {
        this.converter = new CustomDataConverter();
        this.database = database;

        // OR ABORT means a row that breaks a table constraint fails this one statement with an
        // exception, and any earlier changes in the same transaction stay in place until the
        // caller's transaction decides.
        insertionAdapter = new EntityInsertionAdapter<PurpleBookmark>(database) {
            @Override
            public String createQuery() {
                // The column order in this list fixes the placeholder numbers: `id` is ?1 and
                // `customData` is ?20, and bind below must use exactly those indices. Adding a
                // column means changing this list, the VALUES count and bind together.
                return "INSERT OR ABORT INTO `bookmarks` (`id`,`issue_id`,`content_name`,`issue_type`,`section`,`title`,`page`,`page_label`,`note`,`thumbnail_path`,`presenter`,`state`,`created`,`legacy`,`pageId`,`pageAlias`,`sharingEnabled`,`sharingText`,`sharingUrl`,`customData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PurpleBookmark entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIssueId());
                }
                if (entity.getContentName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getContentName());
                }
                if (entity.getIssueType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIssueType());
                }
                if (entity.getSection() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSection());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                // Page is a nullable Integer but SQLite binds whole numbers as long, so the value
                // is unboxed and widened: Integer 12 becomes 12L.
                if (entity.getPage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getPage().intValue());
                }
                if (entity.getPageLabel() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPageLabel());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getNote());
                }
                if (entity.getThumbnailPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailPath());
                }
                if (entity.getPresenter() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPresenter());
                }
                // The state bytes are stored as a BLOB as given, with no conversion; readers get
                // them back with getBlob.
                if (entity.getState() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindBlob(12, entity.getState());
                }
                // created is a nullable Long and is stored as an INTEGER column. A null value is
                // kept as NULL rather than as 0.
                if (entity.getCreated() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getCreated().longValue());
                }
                // legacy is a primitive boolean, so it has no NULL case. true is stored as 1 and
                // false as 0, and readers treat any nonzero value as true.
                final int legacy = entity.getLegacy() ? 1 : 0;
                statement.bindLong(14, (long) legacy);
                if (entity.getPageId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPageId());
                }
                if (entity.getPageAlias() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getPageAlias());
                }
                // Same 0/1 encoding as legacy, written to placeholder 17.
                final int sharingEnabled = entity.getSharingEnabled() ? 1 : 0;
                statement.bindLong(17, (long) sharingEnabled);
                if (entity.getSharingText() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getSharingText());
                }
                if (entity.getSharingUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getSharingUrl());
                }
                // The map is serialized before binding. Whatever the converter returns decides the
                // column: a null result is stored as NULL and any other string is stored as text
                // at index 20.
                final String string = converter.mapToString(entity.getCustomData());
                if (string == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, string);
                }
            }
        };

        // Matches rows only by `id`; every other field of the passed bookmark is ignored, so a
        // stale copy with the right id still deletes the stored row.
        deletionAdapter = new EntityDeletionOrUpdateAdapter<PurpleBookmark>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `bookmarks` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PurpleBookmark entity) {
                // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting a
                // bookmark with no id removes nothing and reports 0.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };

        updateAdapter = new EntityDeletionOrUpdateAdapter<PurpleBookmark>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bookmarks` SET `id` = ?,`issue_id` = ?,`content_name` = ?,`issue_type` = ?,`section` = ?,`title` = ?,`page` = ?,`page_label` = ?,`note` = ?,`thumbnail_path` = ?,`presenter` = ?,`state` = ?,`created` = ?,`legacy` = ?,`pageId` = ?,`pageAlias` = ?,`sharingEnabled` = ?,`sharingText` = ?,`sharingUrl` = ?,`customData` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PurpleBookmark entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getIssueId());
                }
                if (entity.getContentName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getContentName());
                }
                if (entity.getIssueType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getIssueType());
                }
                if (entity.getSection() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSection());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                if (entity.getPage() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getPage().intValue());
                }
                if (entity.getPageLabel() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPageLabel());
                }
                if (entity.getNote() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getNote());
                }
                if (entity.getThumbnailPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getThumbnailPath());
                }
                if (entity.getPresenter() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPresenter());
                }
                if (entity.getState() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindBlob(12, entity.getState());
                }
                if (entity.getCreated() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getCreated().longValue());
                }
                final int legacy = entity.getLegacy() ? 1 : 0;
                statement.bindLong(14, (long) legacy);
                if (entity.getPageId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPageId());
                }
                if (entity.getPageAlias() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getPageAlias());
                }
                final int sharingEnabled = entity.getSharingEnabled() ? 1 : 0;
                statement.bindLong(17, (long) sharingEnabled);
                if (entity.getSharingText() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getSharingText());
                }
                if (entity.getSharingUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getSharingUrl());
                }
                final String string = converter.mapToString(entity.getCustomData());
                if (string == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, string);
                }
                if (entity.getId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getId());
                }
            }
        };

        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM bookmarks WHERE id = ?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections; callers that try to add to it get
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public void insert(PurpleBookmark bookmark) {
        // Room throws here if the current thread is inside a suspending (coroutine) transaction.
        // Mixing a blocking transaction into one could deadlock or interleave writes.
        database.assertNotSuspendingTransaction();
        // If insert throws, for example on a constraint violation under OR ABORT,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls back.
        // The exception then reaches the caller.
        database.beginTransaction();
        try {
            insertionAdapter.insert(bookmark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(PurpleBookmark bookmark) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the id, executes the DELETE and returns SQLite's count of affected
            // rows. That count is captured before committing so it can be returned after the
            // finally block ends the transaction.
            final int modificationsCount = deletionAdapter.handle(bookmark) + 0;
            database.setTransactionSuccessful();
            return modificationsCount;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object findById(String id, Continuation<? super PurpleBookmark> continuation) {
        final String sql = "SELECT * FROM bookmarks WHERE id = ?";
        // Takes a query object from Room's pool sized for one argument. It must be released
        // exactly once, which the finally block in call() does after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null id binds NULL, and `id = NULL` matches no row, so findById(null) completes with
        // null rather than failing.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }

        // CoroutinesRoom.execute cancels this signal if the calling coroutine is cancelled before
        // or during the read.
        final CancellationSignal abortSignal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction. execute runs the callable on
        // Room's query executor, off the caller's thread, and delivers its value to the
        // continuation.
        return CoroutinesRoom.execute(database, false, abortSignal, new Callable<PurpleBookmark>() {

            @Override
            public PurpleBookmark call() {
                PurpleBookmark _result = null;

                // maybeCopy is false, so rows are read straight from the database cursor instead
                // of being first copied into memory.
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // SELECT * returns columns in table order, so each index is resolved by name
                    // once, before reading rows. getColumnIndexOrThrow throws
                    // IllegalArgumentException if a column is missing, which stops the read
                    // instead of mapping the wrong values.
                    int n = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int n2 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
                    int n3 = CursorUtil.getColumnIndexOrThrow(cursor, "content_name");
                    int n4 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_type");
                    int n5 = CursorUtil.getColumnIndexOrThrow(cursor, "section");
                    int n6 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int n7 = CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int n8 = CursorUtil.getColumnIndexOrThrow(cursor, "page_label");
                    int n9 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int n10 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
                    int n11 = CursorUtil.getColumnIndexOrThrow(cursor, "presenter");
                    int n12 = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int n13 = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int n14 = CursorUtil.getColumnIndexOrThrow(cursor, "legacy");
                    int n15 = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int n16 = CursorUtil.getColumnIndexOrThrow(cursor, "pageAlias");
                    int n17 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingEnabled");
                    int n18 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingText");
                    int n19 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingUrl");
                    int n20 = CursorUtil.getColumnIndexOrThrow(cursor, "customData");

                    // moveToFirst returns false on an empty result, leaving _result null, so a
                    // missing id yields null. If several rows matched, only the first is mapped.
                    if (cursor.moveToFirst()) {
                        final String id = cursor.isNull(n) ? null : cursor.getString(n);
                        final String issueId = cursor.isNull(n2) ? null : cursor.getString(n2);
                        final String contentName = cursor.isNull(n3) ? null : cursor.getString(n3);
                        final String issueType = cursor.isNull(n4) ? null : cursor.getString(n4);
                        final String section = cursor.isNull(n5) ? null : cursor.getString(n5);
                        final String title = cursor.isNull(n6) ? null : cursor.getString(n6);
                        // The boxed Integer keeps NULL distinct from page 0; a stored 7 becomes
                        // Integer 7.
                        final Integer pagePosition;
                        if (cursor.isNull(n7)) {
                            pagePosition = null;
                        } else {
                            pagePosition = cursor.getInt(n7);
                        }
                        final String pageLabel = cursor.isNull(n8) ? null : cursor.getString(n8);
                        final String note = cursor.isNull(n9) ? null : cursor.getString(n9);
                        final String thumbnailPath = cursor.isNull(n10) ? null : cursor.getString(n10);
                        final String presenter = cursor.isNull(n11) ? null : cursor.getString(n11);
                        // getBlob returns the stored bytes of the state column; it is called only
                        // when the column is non-NULL.
                        final byte[] state;
                        if (cursor.isNull(n12)) {
                            state = null;
                        } else {
                            state = cursor.getBlob(n12);
                        }
                        final Long created;
                        if (cursor.isNull(n13)) {
                            created = null;
                        } else {
                            created = cursor.getLong(n13);
                        }
                        // No null check: the flag is true for any nonzero stored integer, so 1
                        // gives true and 0 gives false.
                        final boolean legacy;
                        if (cursor.getInt(n14) != 0) {
                            legacy = true;
                        } else {
                            legacy = false;
                        }
                        final String pageId;
                        if (cursor.isNull(n15)) {
                            pageId = null;
                        } else {
                            pageId = cursor.getString(n15);
                        }
                        final String pageAlias;
                        if (cursor.isNull(n16)) {
                            pageAlias = null;
                        } else {
                            pageAlias = cursor.getString(n16);
                        }
                        // Decoded the same way as legacy, from the sharingEnabled column.
                        final boolean sharingEnabled;
                        if (cursor.getInt(n17) != 0) {
                            sharingEnabled = true;
                        } else {
                            sharingEnabled = false;
                        }
                        final String sharingText;
                        if (cursor.isNull(n18)) {
                            sharingText = null;
                        } else {
                            sharingText = cursor.getString(n18);
                        }
                        final String sharingUrl;
                        if (cursor.isNull(n19)) {
                            sharingUrl = null;
                        } else {
                            sharingUrl = cursor.getString(n19);
                        }
                        final String data;
                        if (cursor.isNull(n20)) {
                            data = null;
                        } else {
                            data = cursor.getString(n20);
                        }
                        // data may be null here, when the column holds NULL, so what customData
                        // becomes in that case is up to stringToMap.
                        final Map<String, String> customData = converter.stringToMap(data);

                        // Arguments must follow the constructor's parameter order; the local names
                        // only help to keep that order, since nothing checks it by name.
                        _result = new PurpleBookmark(
                                id,
                                issueId,
                                contentName,
                                issueType,
                                section,
                                title,
                                pagePosition,
                                pageLabel,
                                note,
                                thumbnailPath,
                                presenter,
                                state,
                                created,
                                legacy,
                                pageId,
                                pageAlias,
                                sharingEnabled,
                                sharingText,
                                sharingUrl,
                                customData);
                    }
                    // Returns the mapped bookmark, or null when the cursor had no rows.
                    return _result;
                } finally {
                    // Closing the cursor first and then releasing the query hands the pooled
                    // object back only after it is no longer in use. This runs on both normal
                    // return and exceptions, so a failed mapping does not leak either.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<PurpleBookmark>> observeByIssueAndPage(String issueId, int page) {
        final String sql = "SELECT * FROM bookmarks WHERE issue_id = ? AND page = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        if (issueId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, issueId);
        }
        // The int page is widened to long for binding; page 3 binds 3L, matching how insert stores
        // page numbers.
        query.bindLong(2, (long) page);

        // The table array tells Room which table to watch. After the first emission, every change
        // to `bookmarks` triggers another call() and a fresh list, even if the matching rows did
        // not change.
        return CoroutinesRoom.createFlow(database, false, new String[]{"bookmarks"}, new Callable<List<PurpleBookmark>>() {

            @Override
            public List<PurpleBookmark> call() {
                // The same call() may run many times for one collector, so all row state is kept
                // local to each run.
                List<PurpleBookmark> _result = null;
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int n = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int n2 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
                    int n3 = CursorUtil.getColumnIndexOrThrow(cursor, "content_name");
                    int n4 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_type");
                    int n5 = CursorUtil.getColumnIndexOrThrow(cursor, "section");
                    int n6 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int n7 = CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int n8 = CursorUtil.getColumnIndexOrThrow(cursor, "page_label");
                    int n9 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int n10 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
                    int n11 = CursorUtil.getColumnIndexOrThrow(cursor, "presenter");
                    int n12 = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int n13 = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int n14 = CursorUtil.getColumnIndexOrThrow(cursor, "legacy");
                    int n15 = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int n16 = CursorUtil.getColumnIndexOrThrow(cursor, "pageAlias");
                    int n17 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingEnabled");
                    int n18 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingText");
                    int n19 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingUrl");
                    int n20 = CursorUtil.getColumnIndexOrThrow(cursor, "customData");

                    // The list is pre-sized to the row count. An empty result therefore emits an
                    // empty list, never null.
                    _result = new ArrayList<>(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and stops after the last.
                    while (cursor.moveToNext()) {
                        final String id = cursor.isNull(n) ? null : cursor.getString(n);
                        final String issueId = cursor.isNull(n2) ? null : cursor.getString(n2);
                        final String contentName = cursor.isNull(n3) ? null : cursor.getString(n3);
                        final String issueType = cursor.isNull(n4) ? null : cursor.getString(n4);
                        final String section = cursor.isNull(n5) ? null : cursor.getString(n5);
                        final String title = cursor.isNull(n6) ? null : cursor.getString(n6);
                        final Integer pagePosition;
                        if (cursor.isNull(n7)) {
                            pagePosition = null;
                        } else {
                            pagePosition = cursor.getInt(n7);
                        }
                        final String pageLabel = cursor.isNull(n8) ? null : cursor.getString(n8);
                        final String note = cursor.isNull(n9) ? null : cursor.getString(n9);
                        final String thumbnailPath = cursor.isNull(n10) ? null : cursor.getString(n10);
                        final String presenter = cursor.isNull(n11) ? null : cursor.getString(n11);
                        final byte[] state;
                        if (cursor.isNull(n12)) {
                            state = null;
                        } else {
                            state = cursor.getBlob(n12);
                        }
                        final Long created;
                        if (cursor.isNull(n13)) {
                            created = null;
                        } else {
                            created = cursor.getLong(n13);
                        }
                        final boolean legacy;
                        if (cursor.getInt(n14) != 0) {
                            legacy = true;
                        } else {
                            legacy = false;
                        }
                        final String pageId;
                        if (cursor.isNull(n15)) {
                            pageId = null;
                        } else {
                            pageId = cursor.getString(n15);
                        }
                        final String pageAlias;
                        if (cursor.isNull(n16)) {
                            pageAlias = null;
                        } else {
                            pageAlias = cursor.getString(n16);
                        }
                        final boolean sharingEnabled;
                        if (cursor.getInt(n17) != 0) {
                            sharingEnabled = true;
                        } else {
                            sharingEnabled = false;
                        }
                        final String sharingText;
                        if (cursor.isNull(n18)) {
                            sharingText = null;
                        } else {
                            sharingText = cursor.getString(n18);
                        }
                        final String sharingUrl;
                        if (cursor.isNull(n19)) {
                            sharingUrl = null;
                        } else {
                            sharingUrl = cursor.getString(n19);
                        }
                        final String data;
                        if (cursor.isNull(n20)) {
                            data = null;
                        } else {
                            data = cursor.getString(n20);
                        }
                        // Row mapping is the same as in findById; only the collection of rows into
                        // a list differs.
                        final Map<String, String> customData = converter.stringToMap(data);

                        final PurpleBookmark item = new PurpleBookmark(
                                id,
                                issueId, contentName,
                                issueType,
                                section,
                                title,
                                pagePosition,
                                pageLabel,
                                note,
                                thumbnailPath,
                                presenter,
                                state,
                                created,
                                legacy,
                                pageId,
                                pageAlias,
                                sharingEnabled,
                                sharingText,
                                sharingUrl,
                                customData);

                        // Rows are added in the order SQLite returns them; the query has no ORDER
                        // BY, so no particular order is promised.
                        _result.add(item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The query stays acquired because later
                    // re-runs of this callable reuse it.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object getAllBookmarks(Continuation<? super List<PurpleBookmark>> continuation) {
        // Each column is named and aliased in a fixed order, so row positions 0 to 19 are known in
        // advance. The mapper below reads by position without looking up names.
        final String sql = "SELECT `bookmarks`.`id` AS `id`, `bookmarks`.`issue_id` AS `issue_id`, "
                + "`bookmarks`.`content_name` AS `content_name`, `bookmarks`.`issue_type` AS `issue_type`, `bookmarks`.`section` AS `section`, "
                + "`bookmarks`.`title` AS `title`, `bookmarks`.`page` AS `page`, `bookmarks`.`page_label` AS `page_label`, "
                + "`bookmarks`.`note` AS `note`, `bookmarks`.`thumbnail_path` AS `thumbnail_path`, `bookmarks`.`presenter` AS `presenter`, "
                + "`bookmarks`.`state` AS `state`, `bookmarks`.`created` AS `created`, `bookmarks`.`legacy` AS `legacy`, `bookmarks`.`pageId` "
                + "AS `pageId`, `bookmarks`.`pageAlias` AS `pageAlias`, `bookmarks`.`sharingEnabled` AS `sharingEnabled`, `bookmarks`.`sharingText` "
                + "AS `sharingText`, `bookmarks`.`sharingUrl` AS `sharingUrl`, `bookmarks`.`customData` AS `customData` FROM bookmarks";

        // No placeholders, so the query is acquired with zero arguments and nothing is bound.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        final CancellationSignal abortSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, abortSignal, new Callable<List<PurpleBookmark>>() {

            @Override
            public List<PurpleBookmark> call() {
                List<PurpleBookmark> _result = null;
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Pre-sized to the row count; with no rows, the loop body never runs and an
                    // empty list is returned.
                    _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each argument reads a fixed position matching the SELECT list: 0 is id,
                        // 6 is page, 13 is legacy, 19 is customData. Reordering the SELECT without
                        // changing these numbers would put values into the wrong fields. The
                        // null-or-int conditionals produce boxed values, so a NULL page or created
                        // passes through as null instead of failing to unbox.
                        final PurpleBookmark item = new PurpleBookmark(
                                cursor.isNull(0) ? null : cursor.getString(0),
                                cursor.isNull(1) ? null : cursor.getString(1),
                                cursor.isNull(2) ? null : cursor.getString(2),
                                cursor.isNull(3) ? null : cursor.getString(3),
                                cursor.isNull(4) ? null : cursor.getString(4),
                                cursor.isNull(5) ? null : cursor.getString(5),
                                cursor.isNull(6) ? null : cursor.getInt(6),
                                cursor.isNull(7) ? null : cursor.getString(7),
                                cursor.isNull(8) ? null : cursor.getString(8),
                                cursor.isNull(9) ? null : cursor.getString(9),
                                cursor.isNull(10) ? null : cursor.getString(10),
                                cursor.isNull(11) ? null : cursor.getBlob(11),
                                cursor.isNull(12) ? null : cursor.getLong(12),
                                cursor.getInt(13) != 0,
                                cursor.isNull(14) ? null : cursor.getString(14),
                                cursor.isNull(15) ? null : cursor.getString(15),
                                cursor.getInt(16) != 0,
                                cursor.isNull(17) ? null : cursor.getString(17),
                                cursor.isNull(18) ? null : cursor.getString(18),
                                converter.stringToMap(cursor.isNull(19) ? null : cursor.getString(19)));

                        // Rows are kept in the order SQLite returns them.
                        _result.add(item);
                    }
                    return _result;
                } finally {
                    // Cursor and pooled query are released on every exit, including an exception
                    // thrown while mapping a row.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBookmarksForIssue(String issueId, Continuation<? super List<PurpleBookmark>> continuation) {
        final String sql = "SELECT * FROM bookmarks WHERE issue_id = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null issueId binds NULL, and `issue_id = NULL` matches nothing, so the result is an
        // empty list.
        if (issueId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, issueId);
        }

        final CancellationSignal abortSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, abortSignal, new Callable<List<PurpleBookmark>>() {

            @Override
            public List<PurpleBookmark> call() {
                List<PurpleBookmark> _result = null;
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int n = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int n2 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
                    int n3 = CursorUtil.getColumnIndexOrThrow(cursor, "content_name");
                    int n4 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_type");
                    int n5 = CursorUtil.getColumnIndexOrThrow(cursor, "section");
                    int n6 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int n7 = CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int n8 = CursorUtil.getColumnIndexOrThrow(cursor, "page_label");
                    int n9 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int n10 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
                    int n11 = CursorUtil.getColumnIndexOrThrow(cursor, "presenter");
                    int n12 = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int n13 = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int n14 = CursorUtil.getColumnIndexOrThrow(cursor, "legacy");
                    int n15 = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int n16 = CursorUtil.getColumnIndexOrThrow(cursor, "pageAlias");
                    int n17 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingEnabled");
                    int n18 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingText");
                    int n19 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingUrl");
                    int n20 = CursorUtil.getColumnIndexOrThrow(cursor, "customData");

                    // The list is created before the loop, so a result with no rows yields an
                    // empty list rather than null.
                    _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final String id = cursor.isNull(n) ? null : cursor.getString(n);
                        final String issueId = cursor.isNull(n2) ? null : cursor.getString(n2);
                        final String contentName = cursor.isNull(n3) ? null : cursor.getString(n3);
                        final String issueType = cursor.isNull(n4) ? null : cursor.getString(n4);
                        final String section = cursor.isNull(n5) ? null : cursor.getString(n5);
                        final String title = cursor.isNull(n6) ? null : cursor.getString(n6);
                        final Integer pagePosition;
                        if (cursor.isNull(n7)) {
                            pagePosition = null;
                        } else {
                            pagePosition = cursor.getInt(n7);
                        }
                        final String pageLabel = cursor.isNull(n8) ? null : cursor.getString(n8);
                        final String note = cursor.isNull(n9) ? null : cursor.getString(n9);
                        final String thumbnailPath = cursor.isNull(n10) ? null : cursor.getString(n10);
                        final String presenter = cursor.isNull(n11) ? null : cursor.getString(n11);
                        final byte[] state;
                        if (cursor.isNull(n12)) {
                            state = null;
                        } else {
                            state = cursor.getBlob(n12);
                        }
                        final Long created;
                        if (cursor.isNull(n13)) {
                            created = null;
                        } else {
                            created = cursor.getLong(n13);
                        }
                        // Nonzero means true; 0 gives false.
                        final boolean legacy;
                        if (cursor.getInt(n14) != 0) {
                            legacy = true;
                        } else {
                            legacy = false;
                        }
                        final String pageId;
                        if (cursor.isNull(n15)) {
                            pageId = null;
                        } else {
                            pageId = cursor.getString(n15);
                        }
                        final String pageAlias;
                        if (cursor.isNull(n16)) {
                            pageAlias = null;
                        } else {
                            pageAlias = cursor.getString(n16);
                        }
                        final boolean sharingEnabled;
                        if (cursor.getInt(n17) != 0) {
                            sharingEnabled = true;
                        } else {
                            sharingEnabled = false;
                        }
                        final String sharingText;
                        if (cursor.isNull(n18)) {
                            sharingText = null;
                        } else {
                            sharingText = cursor.getString(n18);
                        }
                        final String sharingUrl;
                        if (cursor.isNull(n19)) {
                            sharingUrl = null;
                        } else {
                            sharingUrl = cursor.getString(n19);
                        }
                        final String data;
                        if (cursor.isNull(n20)) {
                            data = null;
                        } else {
                            data = cursor.getString(n20);
                        }
                        // The converter is applied while building the entity; data is null when
                        // the column was NULL.
                        final PurpleBookmark item = new PurpleBookmark(
                                id, issueId, contentName,
                                issueType,
                                section, title,
                                pagePosition, pageLabel,
                                note, thumbnailPath, presenter,
                                state, created,
                                legacy, pageId, pageAlias,
                                sharingEnabled,
                                sharingText, sharingUrl,
                                converter.stringToMap(data));

                        // Rows are added in cursor order.
                        _result.add(item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query goes back to the pool, on both normal
                    // and exceptional exit.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object count2(Continuation<? super Long> continuation) {
        // count(id) counts only rows whose id is not NULL. Without GROUP BY it always returns
        // exactly one row, so an empty table gives 0.
        final String sql = "SELECT count(id) FROM bookmarks";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        final CancellationSignal abortSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, abortSignal, new Callable<Long>() {
            @Override
            public Long call() {
                // Starts as null and stays null only if there is no row or the value is NULL. For
                // this query that cannot happen, so a table with 5 bookmarks gives 5L.
                Long count = null;
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            count = cursor.getLong(0);
                        }
                    }
                    return count;
                } finally {
                    // The cursor and pooled query are released even if reading the count throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getByIssueAndPage(String issueId, int page, Continuation<? super List<PurpleBookmark>> continuation) {
        final String sql = "SELECT * FROM bookmarks WHERE issue_id = ? AND page = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 2);
        if (issueId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, issueId);
        }
        // int page widened to long for binding, for example 4 becomes 4L.
        query.bindLong(2, (long) page);

        final CancellationSignal abortSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, abortSignal, new Callable<List<PurpleBookmark>>() {

            @Override
            public List<PurpleBookmark> call() {
                List<PurpleBookmark> _result = null;
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Indices are resolved by name once per call, since SELECT * follows table
                    // order rather than a fixed list.
                    int n = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int n2 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
                    int n3 = CursorUtil.getColumnIndexOrThrow(cursor, "content_name");
                    int n4 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_type");
                    int n5 = CursorUtil.getColumnIndexOrThrow(cursor, "section");
                    int n6 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int n7 = CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int n8 = CursorUtil.getColumnIndexOrThrow(cursor, "page_label");
                    int n9 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int n10 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
                    int n11 = CursorUtil.getColumnIndexOrThrow(cursor, "presenter");
                    int n12 = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int n13 = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int n14 = CursorUtil.getColumnIndexOrThrow(cursor, "legacy");
                    int n15 = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int n16 = CursorUtil.getColumnIndexOrThrow(cursor, "pageAlias");
                    int n17 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingEnabled");
                    int n18 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingText");
                    int n19 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingUrl");
                    int n20 = CursorUtil.getColumnIndexOrThrow(cursor, "customData");

                    // Pre-sized to the row count; an empty result returns an empty list.
                    _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each field is decoded inline. Because each conditional mixes null with a
                        // primitive, its type is the boxed type, so NULL page or created values
                        // arrive as null without unboxing. The two flags decode any nonzero
                        // integer as true.
                        final PurpleBookmark item = new PurpleBookmark(
                                cursor.isNull(n) ? null : cursor.getString(n),
                                cursor.isNull(n2) ? null : cursor.getString(n2),
                                cursor.isNull(n3) ? null : cursor.getString(n3),
                                cursor.isNull(n4) ? null : cursor.getString(n4),
                                cursor.isNull(n5) ? null : cursor.getString(n5),
                                cursor.isNull(n6) ? null : cursor.getString(n6),
                                cursor.isNull(n7) ? null : cursor.getInt(n7),
                                cursor.isNull(n8) ? null : cursor.getString(n8),
                                cursor.isNull(n9) ? null : cursor.getString(n9),
                                cursor.isNull(n10) ? null : cursor.getString(n10),
                                cursor.isNull(n11) ? null : cursor.getString(n11),
                                cursor.isNull(n12) ? null : cursor.getBlob(n12),
                                cursor.isNull(n13) ? null : cursor.getLong(n13),
                                cursor.getInt(n14) != 0,
                                cursor.isNull(n15) ? null : cursor.getString(n15),
                                cursor.isNull(n16) ? null : cursor.getString(n16),
                                cursor.getInt(n17) != 0,
                                cursor.isNull(n18) ? null : cursor.getString(n18),
                                cursor.isNull(n19) ? null : cursor.getString(n19),
                                converter.stringToMap(cursor.isNull(n20) ? null : cursor.getString(n20)));

                        // Rows are added in the order the cursor returns them.
                        _result.add(item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed first, then the query is returned to the pool, whether
                    // or not mapping succeeded.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getByIssue(String issueId, Continuation<? super List<PurpleBookmark>> continuation) {
        final String sql = "SELECT * FROM bookmarks WHERE issue_id = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null issueId binds NULL and so matches no row, which yields an empty list.
        if (issueId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, issueId);
        }

        final CancellationSignal abortSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, abortSignal, new Callable<List<PurpleBookmark>>() {

            @Override
            public List<PurpleBookmark> call() {
                List<PurpleBookmark> _result = null;
                final Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int n = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int n2 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_id");
                    int n3 = CursorUtil.getColumnIndexOrThrow(cursor, "content_name");
                    int n4 = CursorUtil.getColumnIndexOrThrow(cursor, "issue_type");
                    int n5 = CursorUtil.getColumnIndexOrThrow(cursor, "section");
                    int n6 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int n7 = CursorUtil.getColumnIndexOrThrow(cursor, "page");
                    int n8 = CursorUtil.getColumnIndexOrThrow(cursor, "page_label");
                    int n9 = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int n10 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
                    int n11 = CursorUtil.getColumnIndexOrThrow(cursor, "presenter");
                    int n12 = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    int n13 = CursorUtil.getColumnIndexOrThrow(cursor, "created");
                    int n14 = CursorUtil.getColumnIndexOrThrow(cursor, "legacy");
                    int n15 = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
                    int n16 = CursorUtil.getColumnIndexOrThrow(cursor, "pageAlias");
                    int n17 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingEnabled");
                    int n18 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingText");
                    int n19 = CursorUtil.getColumnIndexOrThrow(cursor, "sharingUrl");
                    int n20 = CursorUtil.getColumnIndexOrThrow(cursor, "customData");

                    // The list is created before the loop, so the result is never null.
                    _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Field order must follow the entity constructor; nullable reads use the
                        // same boxed conditionals as getByIssueAndPage.
                        final PurpleBookmark item = new PurpleBookmark(
                                cursor.isNull(n) ? null : cursor.getString(n),
                                cursor.isNull(n2) ? null : cursor.getString(n2),
                                cursor.isNull(n3) ? null : cursor.getString(n3),
                                cursor.isNull(n4) ? null : cursor.getString(n4),
                                cursor.isNull(n5) ? null : cursor.getString(n5),
                                cursor.isNull(n6) ? null : cursor.getString(n6),
                                cursor.isNull(n7) ? null : cursor.getInt(n7),
                                cursor.isNull(n8) ? null : cursor.getString(n8),
                                cursor.isNull(n9) ? null : cursor.getString(n9),
                                cursor.isNull(n10) ? null : cursor.getString(n10),
                                cursor.isNull(n11) ? null : cursor.getString(n11),
                                cursor.isNull(n12) ? null : cursor.getBlob(n12),
                                cursor.isNull(n13) ? null : cursor.getLong(n13),
                                cursor.getInt(n14) != 0,
                                cursor.isNull(n15) ? null : cursor.getString(n15),
                                cursor.isNull(n16) ? null : cursor.getString(n16),
                                cursor.getInt(n17) != 0,
                                cursor.isNull(n18) ? null : cursor.getString(n18),
                                cursor.isNull(n19) ? null : cursor.getString(n19),
                                converter.stringToMap(cursor.isNull(n20) ? null : cursor.getString(n20)));

                        _result.add(item);
                    }
                    // The list is returned before the finally block runs, which then closes the
                    // cursor and releases the query.
                    return _result;
                } finally {
                    // The cursor is closed first so the pooled query is never returned while still
                    // in use.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
