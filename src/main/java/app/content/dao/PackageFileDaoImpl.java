/*
 * Maps PackageFile objects to and from rows of the package_files table through Room's statement
 * and query helpers. Writes go through insertion, deletion and update adapters built once in the
 * constructor, and each of them binds the eight columns in table order, with the state and
 * checksum type turned into strings by the two converters. Reads select the files whose bundleId
 * belongs to a package_bundles row for a given package id and version, then copy each cursor row
 * into a PackageFile or ContentPackageFile, converting the stored strings back. Blocking methods
 * run on the caller's thread and wrap writes in a begin, mark-successful, end sequence, while the
 * Continuation methods hand a Callable to CoroutinesRoom. Every pooled query and shared statement
 * is released in a finally block once its cursor or execution is done.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.FileState;
import com.raltalor.purple.android.content.manager.database.ChecksumType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room-style data access implementation for rows of the `package_files` table, where a row is
 * identified by the pair (bundleId, path). The statement texts and bind positions below must match
 * that table's column order. Adding or renaming a column means updating every adapter and every
 * read loop together.
 */
public final class PackageFileDaoImpl extends PackageFileDao {
    /**
     * Database that every statement, pooled query and transaction in this class runs against; the
     * adapters are bound to it as well.
     */
    private final RoomDatabase database;
    /**
     * Turns ChecksumType values into the stored text and back. The same instance serves every bind
     * and every read, so both directions always use one mapping.
     */
    private final ChecksumTypeConverter checksumTypeConverter;
    /**
     * Turns FileState values into the stored text and back, shared by the insert and update
     * adapters, setFileState and all read loops.
     */
    private final FileStateConverter stateConverter;
    /**
     * The three insert adapters share one bind layout and differ only in their conflict clause:
     * abort, replace or ignore.
     */
    private final EntityInsertionAdapter<PackageFile> insertOrAbortAdapter;
    private final EntityInsertionAdapter<PackageFile> insertOrReplaceAdapter;
    private final EntityInsertionAdapter<PackageFile> insertOrIgnoreAdapter;
    /**
     * Key-only adapter: it binds just bundleId and path, so the other fields of the entity passed
     * in have no effect on which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<PackageFile> deleteAdapter;
    /**
     * Whole-row update adapter that rewrites all eight columns of the row whose key matches the
     * entity.
     */
    private final EntityDeletionOrUpdateAdapter<PackageFile> updateAdapter;
    /**
     * One statement object reused across setFileState calls instead of being prepared again each
     * time.
     */
    private final SharedSQLiteStatement updateStateStatement;

    /**
     * Builds the converters and all statement adapters once per database instance. The adapters
     * read the converter fields through the outer instance, so both converters are assigned before
     * any adapter can run.
     */
    public PackageFileDaoImpl(final RoomDatabase database) {
        this.checksumTypeConverter = new ChecksumTypeConverter();
        this.stateConverter = new FileStateConverter();
        this.database = database;
        // Each adapter supplies only the SQL text and the bind step; Room's EntityInsertionAdapter
        // prepares the statement from createQuery and calls bind once for every entity it writes.
        this.insertOrAbortAdapter = new EntityInsertionAdapter<>(database) {
            @Override
            public String createQuery() {
                // Plain insert: a row whose key already exists makes the statement fail rather
                // than overwrite the stored row.
                return "INSERT OR ABORT INTO `package_files` (`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Bind positions follow the column list in createQuery: 1 is bundleId, 2 path, 3 size,
            // 4 state, 5 priority, 6 metadataFile, 7 checksum and 8 checksumType. Reordering
            // either side alone would store values in the wrong columns.
            @Override
            public void bind(final SupportSQLiteStatement statement, final PackageFile entity) {
                // Position 1 is bundleId, the first half of the row key. A null id is written as
                // SQL NULL instead of raising an error here.
                if (entity.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBundleId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                // Size is a primitive long, so it is always bound as a number and can never be
                // NULL.
                statement.bindLong(3, entity.getSize());
                // The state is stored as the converter's string form, and a null result becomes
                // NULL in the column. Reads call the converter again, so values written here must
                // round-trip through it.
                final String _tmp = PackageFileDaoImpl.this.stateConverter.fromFileState(entity.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }

                // Priority is an int widened to long, since the statement binds whole numbers only
                // as 64-bit values; a priority of 3 is stored as 3.
                statement.bindLong(5, entity.getPriority());
                // Booleans are stored as integers, true as 1 and false as 0. The read side treats
                // any non-zero value as true.
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_1);
                if (entity.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getChecksum());
                }

                // The checksum type goes through its converter in the same way as the state: the
                // returned string lands in column 8, and a null return stores NULL, which the
                // reads pass back to toChecksumType.
                final String _tmp_2 = PackageFileDaoImpl.this.checksumTypeConverter.fromChecksumType(entity.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
            }
        };
        // The bind step below is identical to the plain insert, so any change to one insert
        // adapter's bind must be copied to all three.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<>(database) {
            @Override
            public String createQuery() {
                // Same column layout as the plain insert, but an existing (bundleId, path) row is
                // replaced by the new values instead of causing a failure.
                return "INSERT OR REPLACE INTO `package_files` (`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PackageFile entity) {
                if (entity.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBundleId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                statement.bindLong(3, entity.getSize());
                final String _tmp = PackageFileDaoImpl.this.stateConverter.fromFileState(entity.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }

                statement.bindLong(5, entity.getPriority());
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_1);
                if (entity.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getChecksum());
                }

                final String _tmp_2 = PackageFileDaoImpl.this.checksumTypeConverter.fromChecksumType(entity.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
            }
        };
        // Used by insertReturningId, which relies on this adapter to leave an existing row in
        // place.
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<>(database) {
            @Override
            public String createQuery() {
                // Same column layout, but a conflicting row is skipped and the existing row is
                // kept unchanged.
                return "INSERT OR IGNORE INTO `package_files` (`bundleId`,`path`,`size`,`state`,`priority`,`metadataFile`,`checksum`,`checksumType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PackageFile entity) {
                if (entity.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBundleId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                statement.bindLong(3, entity.getSize());
                final String _tmp = PackageFileDaoImpl.this.stateConverter.fromFileState(entity.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }

                statement.bindLong(5, entity.getPriority());
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_1);
                if (entity.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getChecksum());
                }

                final String _tmp_2 = PackageFileDaoImpl.this.checksumTypeConverter.fromChecksumType(entity.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }
            }
        };
        // A row whose stored bundleId or path is NULL can never be matched here, because `= NULL`
        // is never true in SQL; deleting an entity with a null key part removes nothing.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<>(database) {
            @Override
            public String createQuery() {
                // Removes exactly one row per entity, matched by its (bundleId, path) pair. Only
                // those two key fields are bound.
                return "DELETE FROM `package_files` WHERE `bundleId` = ? AND `path` = ?";
            }

            // Only positions 1 and 2 exist in this statement, matching the two placeholders of the
            // WHERE clause.
            @Override
            public void bind(final SupportSQLiteStatement statement, final PackageFile entity) {
                if (entity.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBundleId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }
            }
        };
        // With OR ABORT, an update that breaks a constraint on the table stops the statement with
        // an error instead of being skipped.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<>(database) {
            @Override
            public String createQuery() {
                // Ten placeholders: positions 1 to 8 carry the new column values and positions 9
                // and 10 carry the key used in the WHERE clause.
                return "UPDATE OR ABORT `package_files` SET `bundleId` = ?,`path` = ?,`size` = ?,`state` = ?,`priority` = ?,`metadataFile` = ?,`checksum` = ?,`checksumType` = ? WHERE `bundleId` = ? AND `path` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final PackageFile entity) {
                // Positions 1 and 2 write the key columns with the same values that are bound
                // again at 9 and 10, so this adapter never moves a row to a new key.
                if (entity.getBundleId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getBundleId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                statement.bindLong(3, entity.getSize());
                final String _tmp = PackageFileDaoImpl.this.stateConverter.fromFileState(entity.getState());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }

                statement.bindLong(5, entity.getPriority());
                final int _tmp_1 = entity.isMetadataFile() ? 1 : 0;
                statement.bindLong(6, (long) _tmp_1);
                if (entity.getChecksum() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getChecksum());
                }

                final String _tmp_2 = PackageFileDaoImpl.this.checksumTypeConverter.fromChecksumType(entity.getChecksumType());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }

                // The key is bound a second time for the WHERE clause, using the entity's current
                // bundleId and path. An update therefore only reaches a row whose key equals the
                // values being written.
                if (entity.getBundleId() == null) {
                    // For example, an entity with bundleId "b1" and path "a.txt" binds "b1" at 1
                    // and 9 and "a.txt" at 2 and 10, so it rewrites the row keyed ("b1", "a.txt")
                    // and keeps its key as it was.
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getBundleId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getPath());
                }
            }
        };
        // Reusable statement that changes only the state column of one (bundleId, path) row. It is
        // shared across calls, so each caller must hand its statement back through release.
        this.updateStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Three placeholders in this order: 1 is the converted state, 2 the bundleId and 3
                // the path. setFileState binds them in exactly that order.
                return "UPDATE package_files SET state = ? WHERE bundleId = ? AND path = ?";
            }
        };
    }

    /**
     * This DAO declares no extra converter classes; both converters are created directly in the
     * constructor.
     */
    public static List<Class<?>> getConverterClasses() {
        return Collections.emptyList();
    }

    /**
     * Blocking query that returns every file belonging to any bundle of the given package id and
     * version. The result is an empty list when nothing matches.
     */
    @Override
    public List<PackageFile> findFiles(
        final String packageId,
        final int packageVersion
    ) {
        // The subquery first selects the ids in package_bundles for this package and version, then
        // keeps only the files whose bundleId is among them.
        final String sql = "SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE packageId = ? AND packageVersion = ?)";
        // The literal 2 serves both as the argument count passed to acquire and as the bind index
        // of packageVersion, the last placeholder.
        final int i = 2;
        // acquire takes a query object from Room's pool sized for two arguments; it has to be
        // handed back through release, which the finally block below does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, i);
        final int num = 1;
        // A null packageId is bound as NULL, and NULL never satisfies `packageId = ?` in SQL. A
        // null id therefore yields an empty list rather than matching rows whose id is null.
        if (packageId == null) {
            statement.bindNull(num);
        } else {
            statement.bindString(num, packageId);
        }
        // packageVersion is a primitive int widened to long, so this placeholder is never NULL.
        statement.bindLong(i, packageVersion);
        // Room's check that this blocking read is not being made from inside a suspending
        // transaction; the query then runs on the current thread.
        this.database.assertNotSuspendingTransaction();
        // false asks for the cursor as returned rather than a copied one, and null means no
        // cancellation signal, so the read runs to completion on this thread.
        final Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        final ArrayList<PackageFile> _result;
        try {
            // Columns are looked up by name rather than by position, so the reads keep working
            // with `SELECT *` whatever order the table's columns have.
            final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfMetadataFile = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
            final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
            final int _cursorIndexOfChecksumType = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
            final int count = _cursor.getCount();
            // Sizing the list to the row count avoids growing it while the rows are copied.
            _result = new ArrayList<>(count);
            // The cursor starts before the first row, so an empty result skips the loop entirely
            // and the method returns the empty list sized 0.
            while (_cursor.moveToNext()) {
                final String _tmpBundleId;
                // Nullable text columns are checked with isNull first so that a stored NULL
                // becomes a Java null in the object.
                if (_cursor.isNull(_cursorIndexOfBundleId)) {
                    _tmpBundleId = null;
                } else {
                    _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                }

                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }

                // Size and priority are primitives with no isNull check, so a NULL in either
                // column reads as 0 with Android's SQLite cursor.
                final long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfState);
                }

                // The stored state text, or null, is handed to the converter; what comes back for
                // null or an unrecognised string is decided by FileStateConverter, not here.
                final FileState _tmpState = PackageFileDaoImpl.this.stateConverter.toFileState(_tmp);
                final int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpMetadataFile;
                // Any non-zero stored value is read back as true, matching the 1 or 0 written by
                // the insert adapters.
                final int _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                _tmpMetadataFile = _tmp_1 != 0;
                final String _tmpChecksum;
                if (_cursor.isNull(_cursorIndexOfChecksum)) {
                    _tmpChecksum = null;
                } else {
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                }

                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfChecksumType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                }

                // Same treatment as the state: the raw text or null is passed to
                // ChecksumTypeConverter, which produces the value stored in the object.
                final ChecksumType _tmpChecksumType = PackageFileDaoImpl.this.checksumTypeConverter.toChecksumType(_tmp_2);
                // PackageFile takes its arguments in table column order, the same order as bind
                // positions 1 to 8 in the adapters.
                final PackageFile _item = new PackageFile(
                    _tmpBundleId,
                    _tmpPath,
                    _tmpSize,
                    _tmpState,
                    _tmpPriority,
                    _tmpMetadataFile,
                    _tmpChecksum,
                    _tmpChecksumType
                );
                _result.add(_item);
            }
        } finally {
            // Closing the cursor and then releasing the query object returns both resources even
            // when a column lookup throws, for example when a named column is missing from the
            // result.
            _cursor.close();
            statement.release();
        }

        return _result;
    }

    /**
     * Suspending variant of findFiles with the same query and mapping. The rows are read inside
     * the Callable, which runs when the coroutine executes it.
     */
    @Override
    public Object loadFiles(
        final String packageId,
        final int packageVersion,
        final Continuation<? super List<PackageFile>> continuation
    ) {
        // The arguments are bound now, before the Callable is created. The Callable only reads the
        // query object it captures.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM package_files WHERE bundleId IN (SELECT id FROM package_bundles WHERE packageId = ? AND packageVersion = ?)", 2);
        if (packageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageId);
        }
        statement.bindLong(2, packageVersion);
        // The Callable is only built here; CoroutinesRoom runs it later, and every row is then
        // mapped exactly as in findFiles.
        final Callable<List<PackageFile>> _tmp = new Callable<List<PackageFile>>() {
            @Override
            public List<PackageFile> call() {
                // No assertNotSuspendingTransaction call is made inside the Callable, because the
                // thread it runs on is chosen by CoroutinesRoom rather than by the caller.
                final Cursor _cursor = DBUtil.query(PackageFileDaoImpl.this.database, statement, false, null);
                final ArrayList<PackageFile> _result;
                try {
                    final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfMetadataFile = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
                    final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                    final int _cursorIndexOfChecksumType = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
                    final int count = _cursor.getCount();
                    _result = new ArrayList<>(count);
                    while (_cursor.moveToNext()) {
                        final String _tmpBundleId;
                        if (_cursor.isNull(_cursorIndexOfBundleId)) {
                            _tmpBundleId = null;
                        } else {
                            _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                        }

                        final String _tmpPath;
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }

                        final long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfState);
                        }

                        final FileState _tmpState = PackageFileDaoImpl.this.stateConverter.toFileState(_tmp);
                        final int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final boolean _tmpMetadataFile;
                        final int _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                        _tmpMetadataFile = _tmp_1 != 0;
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                        }

                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfChecksumType)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                        }

                        final ChecksumType _tmpChecksumType = PackageFileDaoImpl.this.checksumTypeConverter.toChecksumType(_tmp_2);
                        final PackageFile _item = new PackageFile(_tmpBundleId, _tmpPath, _tmpSize, _tmpState, _tmpPriority, _tmpMetadataFile, _tmpChecksum, _tmpChecksumType);
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                    // The query object is given back inside the Callable's finally block. It must
                    // not be used again after the Callable has run once.
                    statement.release();
                }

                return _result;
            }
        };
        // Passing false runs the Callable outside a transaction. The call yields either the
        // finished list or Kotlin's suspension marker, which is why the method returns Object
        // rather than a List.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), _tmp, continuation);
    }

    /**
     * Same package and version filter as loadFiles, but each row is mapped to ContentPackageFile
     * instead of PackageFile.
     */
    @Override
    public Object getFileStates(
        final String packageId,
        final int packageVersion,
        final Continuation<? super List<ContentPackageFile>> continuation
    ) {
        // The SQL differs from loadFiles only by the pf alias and layout whitespace; it selects
        // the same rows and the same columns.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("\n        SELECT pf.* FROM package_files AS pf\n        WHERE pf.bundleId IN (\n            SELECT id\n            FROM package_bundles\n            WHERE packageId = ? AND packageVersion = ?\n        )\n        ", 2);
        if (packageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageId);
        }
        statement.bindLong(2, packageVersion);
        // Column reads and conversions match loadFiles one for one; only the target type and its
        // constructor order differ.
        final Callable<List<ContentPackageFile>> _tmp = new Callable<List<ContentPackageFile>>() {
            @Override
            public List<ContentPackageFile> call() {
                // Runs on the thread CoroutinesRoom picks, like loadFiles; the query object
                // captured here has already been bound.
                final Cursor _cursor = DBUtil.query(PackageFileDaoImpl.this.database, statement, false, null);
                final ArrayList<ContentPackageFile> _result;
                try {
                    final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    final int _cursorIndexOfMetadataFile = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
                    final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
                    final int _cursorIndexOfChecksumType = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
                    final int count = _cursor.getCount();
                    _result = new ArrayList<>(count);
                    while (_cursor.moveToNext()) {
                        final String _tmpBundleId;
                        if (_cursor.isNull(_cursorIndexOfBundleId)) {
                            _tmpBundleId = null;
                        } else {
                            _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                        }

                        final String _tmpPath;
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }

                        final long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfState)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfState);
                        }

                        final FileState _tmpState = PackageFileDaoImpl.this.stateConverter.toFileState(_tmp);
                        final int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        final boolean _tmpMetadataFile;
                        final int _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                        _tmpMetadataFile = _tmp_1 != 0;
                        final String _tmpChecksum;
                        if (_cursor.isNull(_cursorIndexOfChecksum)) {
                            _tmpChecksum = null;
                        } else {
                            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                        }

                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfChecksumType)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                        }

                        final ChecksumType _tmpChecksumType = PackageFileDaoImpl.this.checksumTypeConverter.toChecksumType(_tmp_2);
                        // ContentPackageFile takes its arguments in a different order than the
                        // table's columns: priority, checksum and checksumType come before state
                        // and metadataFile. Keep this order in step with that constructor.
                        final ContentPackageFile _item = new ContentPackageFile(
                            _tmpBundleId,
                            _tmpPath,
                            _tmpSize,
                            _tmpPriority,
                            _tmpChecksum,
                            _tmpChecksumType,
                            _tmpState,
                            _tmpMetadataFile
                        );
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                    statement.release();
                }

                return _result;
            }
        };
        // Returns the list or the suspension marker, just as in loadFiles.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), _tmp, continuation);
    }

    /**
     * Blocking lookup restricted to one package version, with the path matched by SQL LIKE.
     */
    @Override
    public List<ContentPackageFile> findFileStatesByPath(
        final String packageId,
        final int packageVersion,
        final String path
    ) {
        // Because the path is compared with LIKE, `%` and `_` inside the argument act as
        // wildcards. For example, "img/%" matches every path that starts with "img/".
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT pf.* FROM package_files AS pf\n        WHERE pf.bundleId IN (\n            SELECT id\n            FROM package_bundles\n            WHERE packageId = ? AND packageVersion = ?\n        )\n        AND pf.path LIKE ?\n        ", 3);
        // Three placeholders: 1 is the package id, 2 the package version and 3 the path pattern
        // given to LIKE.
        final int i = 1;
        if (packageId == null) {
            _statement.bindNull(i);
        } else {
            _statement.bindString(i, packageId);
        }

        final int i2 = 2;
        _statement.bindLong(i2, packageVersion);
        // A null path is bound as NULL, and LIKE NULL matches no row, so the result is empty.
        if (path == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, path);
        }

        // Blocking like findFiles, so the same check runs that the call is not inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        final ArrayList<ContentPackageFile> _result;
        try {
            final int _cursorIndexOfBundleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bundleId");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfMetadataFile = CursorUtil.getColumnIndexOrThrow(_cursor, "metadataFile");
            final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
            final int _cursorIndexOfChecksumType = CursorUtil.getColumnIndexOrThrow(_cursor, "checksumType");
            final int count = _cursor.getCount();
            _result = new ArrayList<>(count);
            while (_cursor.moveToNext()) {
                final String _tmpBundleId;
                if (_cursor.isNull(_cursorIndexOfBundleId)) {
                    _tmpBundleId = null;
                } else {
                    _tmpBundleId = _cursor.getString(_cursorIndexOfBundleId);
                }

                final String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }

                final long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfState);
                }

                final FileState _tmpState = PackageFileDaoImpl.this.stateConverter.toFileState(_tmp);
                final int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                final boolean _tmpMetadataFile;
                final int _tmp_1 = _cursor.getInt(_cursorIndexOfMetadataFile);
                _tmpMetadataFile = _tmp_1 != 0;
                final String _tmpChecksum;
                if (_cursor.isNull(_cursorIndexOfChecksum)) {
                    _tmpChecksum = null;
                } else {
                    _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                }

                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfChecksumType)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfChecksumType);
                }

                final ChecksumType _tmpChecksumType = PackageFileDaoImpl.this.checksumTypeConverter.toChecksumType(_tmp_2);
                // Uses the same argument order as getFileStates, with priority, checksum and
                // checksumType ahead of state and metadataFile.
                final ContentPackageFile _item = new ContentPackageFile(
                    _tmpBundleId,
                    _tmpPath,
                    _tmpSize,
                    _tmpPriority,
                    _tmpChecksum,
                    _tmpChecksumType,
                    _tmpState,
                    _tmpMetadataFile
                );
                _result.add(_item);
            }
        } finally {
            // Same cleanup order as findFiles: the cursor first, then the pooled query goes back
            // to Room.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * Runs the base class's insertFile inside the database calls that surround it, and the finally
     * block guarantees the closing call happens even if the insert throws.
     */
    @Override
    public void insertFile(final PackageFile file) {
        // endTransaction commits only when setTransactionSuccessful was reached first, so an
        // exception thrown by the insert rolls back every write made since beginTransaction.
        this.database.beginTransaction();
        try {
            // Any writes the base class method makes through this database share this one
            // transaction and are committed or rolled back together.
            super.insertFile(file);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Changes the stored state of one file, addressed by bundleId and path. If no row has that
     * key, nothing changes and no error is raised.
     */
    @Override
    public void setFileState(
        final String bundleId,
        final String path,
        final FileState state
    ) {
        // Blocking write, so the suspending-transaction check runs before the shared statement is
        // taken.
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the cached statement, or a fresh one if the cached statement is
        // already in use; binding happens before the transaction begins.
        final SupportSQLiteStatement _stmt = this.updateStateStatement.acquire();
        // The state goes through the same converter the insert adapters use, so the stored text
        // matches what the reads expect.
        final String _tmp = this.stateConverter.fromFileState(state);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }

        // Positions 2 and 3 form the WHERE key. A null bundleId or path binds NULL, and `= NULL`
        // never matches, so such a call updates no row.
        final int i = 2;
        if (bundleId == null) {
            _stmt.bindNull(i);
        } else {
            _stmt.bindString(i, bundleId);
        }

        final int i3 = 3;
        if (path == null) {
            _stmt.bindNull(i3);
        } else {
            _stmt.bindString(i3, path);
        }

        // The update runs in its own transaction, committed only once executeUpdateDelete has
        // returned without throwing.
        this.database.beginTransaction();
        try {
            // The changed-row count returned here is not used, so updating zero rows and updating
            // one row look the same to the caller.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // The shared statement is released in the finally block, so it is returned even when
            // execution throws.
            this.database.endTransaction();
            this.updateStateStatement.release(_stmt);
        }
    }

    /**
     * Uses the ignore-on-conflict adapter: if a row with the same (bundleId, path) already exists,
     * it is left untouched.
     */
    @Override
    public long insertReturningId(final PackageFile file) {
        // Check, begin, insert, mark successful and end: the same order every blocking write in
        // this class follows.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the new row id, or -1 when the conflict clause skipped the row, because
            // Android's SQLite insert reports -1 when no row was changed.
            final long result = this.insertOrIgnoreAdapter.insertAndReturnId(file);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the adapter's handle call for one entity between the surrounding database calls.
     */
    @Override
    public void insert(final PackageFile file) {
        // Same guard and transaction sequence as insertReturningId, but nothing is returned to the
        // caller.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The replace adapter overwrites an existing row that has the same (bundleId, path).
            // Calling insert twice with one key leaves a single row holding the values from the
            // later call.
            this.insertOrReplaceAdapter.insert(file);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
