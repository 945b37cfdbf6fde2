/*
 * Stores and reads Issue rows in the SQLite table `issues` through a Room database, mapping twenty
 * columns to Issue getters on write and to Issue constructor arguments on read. The constructor
 * builds five statement adapters, and all of them share one StringSetConverter that turns the tags
 * and categories sets into single text columns. insertIssue and updateIssue each run one adapter
 * inside a transaction of their own. findById runs a pooled one-argument SELECT and turns the
 * first row into an Issue. Booleans are stored as 0/1 integers and null strings as SQL NULL, and
 * no method depends on another having been called first.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Issue;

import com.raltalor.purple.android.kiosk.purple.model.StringSetConverter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class IssueDaoImpl extends IssueDao {
    /**
     * Database handle shared by every adapter and method; the adapters receive it in their
     * constructors, and the DAO methods use it for transactions and cursors.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter with INSERT OR ABORT: a row that breaks a uniqueness constraint makes the
     * statement fail with an error and leaves the table unchanged.
     */
    private final EntityInsertionAdapter<Issue> __insertAdapterOfIssue;

    /**
     * Insert adapter with INSERT OR REPLACE: a conflicting existing row is deleted and the new row
     * is written in its place.
     */
    private final EntityInsertionAdapter<Issue> __insertionAdapterOfIssue;

    /**
     * Insert adapter with INSERT OR IGNORE, the one insertIssue uses: on a conflict the new row is
     * skipped and the existing row stays as it was.
     */
    private final EntityInsertionAdapter<Issue> __insertionAdapterOfIssue_1;

    /**
     * Deletes the row matched by the Issue's id; no other field of the Issue is read.
     */
    private final EntityDeletionOrUpdateAdapter<Issue> __deletionAdapterOfIssue;

    /**
     * Rewrites all twenty columns of the row whose id equals the Issue's id.
     */
    private final EntityDeletionOrUpdateAdapter<Issue> __updateAdapterOfIssue;

    /**
     * A single converter instance serves all four twenty-column binders and findById, so tags and
     * categories are written and read back by the same object.
     */
    private final StringSetConverter __stringSetConverter = new StringSetConverter();

    /**
     * Builds the five adapters once. In each one, bind fills the ? placeholders in the same
     * left-to-right order as the SQL column list, so adding a column means changing the SQL text
     * and the bind sequence at the same position in every adapter.
     */
    public IssueDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 20 match this column list in order. Position 4 is sort_index,
                // filled from getIndex, and position 10 is paid, filled from isPurchasable, so
                // column names and getter names do not always match.
                return "INSERT OR ABORT INTO `issues` (`id`,`external_id`,`alias`,`sort_index`,`version`,`coming_soon`,`content_length`,`publication_date`,`number_of_pages`,`paid`,`locked`,`forceContentPageShareEnabled`,`content_share_icon_disabled`,`tags`,`categories`,`publication_id`,`product_id`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Issue value) {
                // bindString is only called with non-null values; a null id is written as SQL NULL
                // instead.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getExternalIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getExternalIssueId());
                }
                if (value.getAlias() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAlias());
                }
                // Primitive values need no null check. The int sort index and version are widened
                // to long for bindLong.
                statement.bindLong(4, value.getIndex());
                statement.bindLong(5, value.getVersion());
                // Booleans are stored as integers: a coming-soon issue binds 1 to placeholder 6,
                // any other issue binds 0.
                final int _tmp = value.isComingSoon() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, value.getContentLength());
                statement.bindLong(8, value.getPublicationDate());
                statement.bindLong(9, value.getNumberOfPages());
                final int _tmp_1 = value.isPurchasable() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
                final int _tmp_2 = value.isLockedContent() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                final int _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
                statement.bindLong(12, _tmp_3);
                final int _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
                statement.bindLong(13, _tmp_4);
                // Each set goes through the converter first. A null result from fromStringSet is
                // stored as SQL NULL, and any other string is stored as text.
                final String _tmp_5 = __stringSetConverter.fromStringSet(value.getTags());
                if (_tmp_5 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, _tmp_5);
                }
                final String _tmp_6 = __stringSetConverter.fromStringSet(value.getCategories());
                if (_tmp_6 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_6);
                }
                if (value.getPublicationId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getPublicationId());
                }
                if (value.getProductId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getProductId());
                }
                if (value.getDisplayDescription() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getDisplayDescription());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getDisplayName());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getThumbnailUrl());
                }
            }
        };
        this.__insertionAdapterOfIssue = new EntityInsertionAdapter<Issue>(__db) {
            @Override
            public String createQuery() {
                // Same columns, placeholders and bindings as the first adapter; only the conflict
                // clause differs, here REPLACE.
                return "INSERT OR REPLACE INTO `issues` (`id`,`external_id`,`alias`,`sort_index`,`version`,`coming_soon`,`content_length`,`publication_date`,`number_of_pages`,`paid`,`locked`,`forceContentPageShareEnabled`,`content_share_icon_disabled`,`tags`,`categories`,`publication_id`,`product_id`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Issue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getExternalIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getExternalIssueId());
                }
                if (value.getAlias() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAlias());
                }
                statement.bindLong(4, value.getIndex());
                statement.bindLong(5, value.getVersion());
                final int _tmp = value.isComingSoon() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, value.getContentLength());
                statement.bindLong(8, value.getPublicationDate());
                statement.bindLong(9, value.getNumberOfPages());
                final int _tmp_1 = value.isPurchasable() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
                final int _tmp_2 = value.isLockedContent() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                final int _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
                statement.bindLong(12, _tmp_3);
                final int _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
                statement.bindLong(13, _tmp_4);
                final String _tmp_5 = __stringSetConverter.fromStringSet(value.getTags());
                if (_tmp_5 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, _tmp_5);
                }
                final String _tmp_6 = __stringSetConverter.fromStringSet(value.getCategories());
                if (_tmp_6 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_6);
                }
                if (value.getPublicationId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getPublicationId());
                }
                if (value.getProductId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getProductId());
                }
                if (value.getDisplayDescription() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getDisplayDescription());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getDisplayName());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getThumbnailUrl());
                }
            }
        };
        this.__insertionAdapterOfIssue_1 = new EntityInsertionAdapter<Issue>(__db) {
            @Override
            public String createQuery() {
                // Same columns and bindings again, with the IGNORE conflict clause.
                return "INSERT OR IGNORE INTO `issues` (`id`,`external_id`,`alias`,`sort_index`,`version`,`coming_soon`,`content_length`,`publication_date`,`number_of_pages`,`paid`,`locked`,`forceContentPageShareEnabled`,`content_share_icon_disabled`,`tags`,`categories`,`publication_id`,`product_id`,`display_description`,`display_name`,`thumbnail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Issue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getExternalIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getExternalIssueId());
                }
                if (value.getAlias() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAlias());
                }
                statement.bindLong(4, value.getIndex());
                statement.bindLong(5, value.getVersion());
                final int _tmp = value.isComingSoon() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, value.getContentLength());
                statement.bindLong(8, value.getPublicationDate());
                statement.bindLong(9, value.getNumberOfPages());
                final int _tmp_1 = value.isPurchasable() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
                final int _tmp_2 = value.isLockedContent() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                final int _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
                statement.bindLong(12, _tmp_3);
                final int _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
                statement.bindLong(13, _tmp_4);
                final String _tmp_5 = __stringSetConverter.fromStringSet(value.getTags());
                if (_tmp_5 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, _tmp_5);
                }
                final String _tmp_6 = __stringSetConverter.fromStringSet(value.getCategories());
                if (_tmp_6 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_6);
                }
                if (value.getPublicationId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getPublicationId());
                }
                if (value.getProductId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getProductId());
                }
                if (value.getDisplayDescription() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getDisplayDescription());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getDisplayName());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getThumbnailUrl());
                }
            }
        };
        this.__deletionAdapterOfIssue = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
            @Override
            public String createQuery() {
                // Only placeholder 1, the id, is bound. A null id binds NULL, and `id = NULL` is
                // never true in SQL, so nothing is deleted in that case.
                return "DELETE FROM `issues` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Issue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfIssue = new EntityDeletionOrUpdateAdapter<Issue>(__db) {
            @Override
            public String createQuery() {
                // Twenty SET placeholders followed by a twenty-first one for the WHERE clause. OR
                // ABORT makes a constraint violation cancel the statement with an error.
                return "UPDATE OR ABORT `issues` SET `id` = ?,`external_id` = ?,`alias` = ?,`sort_index` = ?,`version` = ?,`coming_soon` = ?,`content_length` = ?,`publication_date` = ?,`number_of_pages` = ?,`paid` = ?,`locked` = ?,`forceContentPageShareEnabled` = ?,`content_share_icon_disabled` = ?,`tags` = ?,`categories` = ?,`publication_id` = ?,`product_id` = ?,`display_description` = ?,`display_name` = ?,`thumbnail_url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Issue value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getExternalIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getExternalIssueId());
                }
                if (value.getAlias() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAlias());
                }
                statement.bindLong(4, value.getIndex());
                statement.bindLong(5, value.getVersion());
                final int _tmp = value.isComingSoon() ? 1 : 0;
                statement.bindLong(6, _tmp);
                statement.bindLong(7, value.getContentLength());
                statement.bindLong(8, value.getPublicationDate());
                statement.bindLong(9, value.getNumberOfPages());
                final int _tmp_1 = value.isPurchasable() ? 1 : 0;
                statement.bindLong(10, _tmp_1);
                final int _tmp_2 = value.isLockedContent() ? 1 : 0;
                statement.bindLong(11, _tmp_2);
                final int _tmp_3 = value.isForceContentPageShareEnabled() ? 1 : 0;
                statement.bindLong(12, _tmp_3);
                final int _tmp_4 = value.isContentShareIconDisabled() ? 1 : 0;
                statement.bindLong(13, _tmp_4);
                final String _tmp_5 = __stringSetConverter.fromStringSet(value.getTags());
                if (_tmp_5 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, _tmp_5);
                }
                final String _tmp_6 = __stringSetConverter.fromStringSet(value.getCategories());
                if (_tmp_6 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp_6);
                }
                if (value.getPublicationId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getPublicationId());
                }
                if (value.getProductId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getProductId());
                }
                if (value.getDisplayDescription() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getDisplayDescription());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getDisplayName());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getThumbnailUrl());
                }
                // The id is bound a second time for the WHERE clause, so the row is found by the
                // Issue's own id and its id column is rewritten with the same value. For an Issue
                // with id "a1", placeholders 1 and 21 both receive "a1", so this adapter cannot
                // change a stored row's id.
                if (value.getId() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getId());
                }
            }
        };
    }

    /**
     * Inserts through the IGNORE adapter and returns the SQLite row id that the insert reports,
     * which is not the string id column. When a conflict makes SQLite skip the row, nothing is
     * inserted and the reported value is -1.
     */
    @Override
    public long insertIssue(final Issue issue) {
        // Checks that the database may be used on this thread, then opens a transaction. Without
        // setTransactionSuccessful() before endTransaction(), the insert is rolled back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfIssue_1.insertAndReturnId(issue);
            // Marks the transaction successful. It is skipped when the insert throws, so endTransaction() then
            // rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the twenty-column UPDATE for the row with the Issue's id inside its own transaction.
     * The number of changed rows is discarded, so an Issue whose id matches no row leaves the
     * table unchanged and raises no error.
     */
    @Override
    public void updateIssue(final Issue issue) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the Issue and executes the UPDATE. If this throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the change back.
            __updateAdapterOfIssue.handle(issue);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Looks up one Issue by its id column and returns null when no row matches. No transaction is
     * opened here; the cursor is read once and then closed.
     */
    @Override
    public Issue findById(final String id) {
        final String _sql = "SELECT * FROM issues where id = ?";
        // Takes a query object for one argument from Room's shared pool. It goes back to the pool
        // through release() in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds SQL NULL, and `id = NULL` never matches, so findById(null) returns null
        // rather than a row whose id is null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        // The false argument means the cursor is not copied into memory first, and null means no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name, so the order of the SELECT * columns does
            // not matter. A missing column makes getColumnIndexOrThrow throw, and the finally
            // block still closes the cursor.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "external_id");
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_index");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfIsComingSoon = CursorUtil.getColumnIndexOrThrow(_cursor, "coming_soon");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_date");
            final int _cursorIndexOfNumberOfPages = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_pages");
            final int _cursorIndexOfPurchasable = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
            final int _cursorIndexOfIsLockedContent = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            final int _cursorIndexOfForceContentPageShareEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "forceContentPageShareEnabled");
            final int _cursorIndexOfContentShareIconDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "content_share_icon_disabled");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
            final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            final int _cursorIndexOfDisplayDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "display_description");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final Issue _result;
            // Only the first row is mapped, and any further matches are ignored. For an empty
            // result moveToFirst returns false and the method returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpExternalId;
                if (_cursor.isNull(_cursorIndexOfExternalId)) {
                    _tmpExternalId = null;
                } else {
                    _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                }
                final String _tmpAlias;
                if (_cursor.isNull(_cursorIndexOfAlias)) {
                    _tmpAlias = null;
                } else {
                    _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                }
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final boolean _tmpIsComingSoon;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsComingSoon);
                // Any non-zero stored value reads back as true: 1 and 2 both give true, and only 0
                // gives false.
                _tmpIsComingSoon = _tmp != 0;
                final long _tmpContentLength;
                _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
                final long _tmpPublicationDate;
                _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
                final int _tmpNumberOfPages;
                _tmpNumberOfPages = _cursor.getInt(_cursorIndexOfNumberOfPages);
                final boolean _tmpPurchasable;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfPurchasable);
                _tmpPurchasable = _tmp_1 != 0;
                final boolean _tmpIsLockedContent;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsLockedContent);
                _tmpIsLockedContent = _tmp_2 != 0;
                final boolean _tmpIsForceContentPageShareEnabled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfForceContentPageShareEnabled);
                _tmpIsForceContentPageShareEnabled = _tmp_3 != 0;
                final boolean _tmpContentShareIconDisabled;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfContentShareIconDisabled);
                _tmpContentShareIconDisabled = _tmp_4 != 0;
                final Set<String> _tmpTags;
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfTags)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfTags);
                }
                // The stored text, or null when the column is NULL, goes to toStringSet, the
                // read-side counterpart of the fromStringSet call in the binders.
                _tmpTags = __stringSetConverter.toStringSet(_tmp_5);
                final Set<String> _tmpCategories;
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCategories)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCategories);
                }
                _tmpCategories = __stringSetConverter.toStringSet(_tmp_6);
                final String _tmpPublicationId;
                if (_cursor.isNull(_cursorIndexOfPublicationId)) {
                    _tmpPublicationId = null;
                } else {
                    _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
                }
                final String _tmpProductId;
                if (_cursor.isNull(_cursorIndexOfProductId)) {
                    _tmpProductId = null;
                } else {
                    _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                }
                final String _tmpDisplayDescription;
                if (_cursor.isNull(_cursorIndexOfDisplayDescription)) {
                    _tmpDisplayDescription = null;
                } else {
                    _tmpDisplayDescription = _cursor.getString(_cursorIndexOfDisplayDescription);
                }
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                // The constructor takes productId as its last argument, although product_id sits
                // between publication_id and display_description in the table. These arguments
                // follow the constructor's order, not the column order, so changing either one
                // needs a matching edit here.
                _result = new Issue(_tmpId,_tmpExternalId,_tmpAlias,_tmpIndex,_tmpVersion,_tmpIsComingSoon,_tmpContentLength,_tmpPublicationDate,_tmpNumberOfPages,_tmpPurchasable,_tmpIsLockedContent,_tmpIsForceContentPageShareEnabled,_tmpContentShareIconDisabled,_tmpTags,_tmpCategories,_tmpPublicationId,_tmpDisplayDescription,_tmpDisplayName,_tmpThumbnailUrl,_tmpProductId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released to the shared pool even when mapping
            // throws. The statement must not be used after release().
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because no converter instance has to be supplied from outside; this
     * DAO creates its own StringSetConverter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
