/*
 * Implements the storage DAO on Room. Writes go through prepared insert and update adapters inside
 * database transactions. Reads build a query, hand it to CoroutinesRoom for a suspended caller,
 * and map each cursor row to a Storage. Every statement shares one StorageTypeConverter, which
 * turns a StorageType into the string kept in the type column and back. Upsert first calls the
 * ignore-on-conflict insert and, only when that reports -1, the update that matches on id, all
 * inside one outer transaction. Each query object and cursor is freed in a finally block, so a
 * failing read still releases them.
 */
package app.content.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Data access implementation for the `storages` table, where a row is keyed by its id. The bind
 * positions below follow the column order id, path, type.
 */
public final class StorageDaoImpl extends StorageDao {
    /**
     * The Room database that every adapter, query and transaction below runs against.
     */
    private final RoomDatabase database;
    /**
     * One converter shared by all adapters and both loads; it turns a StorageType into the string
     * stored in the type column and back.
     */
    private final StorageTypeConverter storageTypeConverter;
    private final EntityInsertionAdapter<Storage> insertOrAbortAdapter;
    private final EntityInsertionAdapter<Storage> insertOrReplaceAdapter;
    /**
     * The insert that insertStorage uses; its -1 result for an existing id is what the base
     * class's upsertStorage checks before updating.
     */
    private final EntityInsertionAdapter<Storage> insertOrIgnoreAdapter;
    private final EntityDeletionOrUpdateAdapter<Storage> deleteAdapter;
    /**
     * The update that updateStorage uses, matching the row by id.
     */
    private final EntityDeletionOrUpdateAdapter<Storage> updateAdapter;

    /**
     * The converter is assigned before the adapters that read it through the outer instance are
     * created.
     */
    public StorageDaoImpl(final RoomDatabase database) {
        this.storageTypeConverter = new StorageTypeConverter();
        this.database = database;
        this.insertOrAbortAdapter = new EntityInsertionAdapter<>(database) {
            @Override
            public String createQuery() {
                // Plain insert: a duplicate id makes the statement fail.
                return "INSERT OR ABORT INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Storage entity) {
                // Parameters are 1-based, as in SQLite; a null id is bound as NULL rather than
                // handed to bindString.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                // The type is stored as the converter's string form, and a null result becomes
                // NULL in the column.
                final String _tmp = StorageDaoImpl.this.storageTypeConverter.fromStorageType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<>(database) {
            @Override
            public String createQuery() {
                // Same three columns, but an existing row with the same id is replaced.
                return "INSERT OR REPLACE INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Storage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                final String _tmp = StorageDaoImpl.this.storageTypeConverter.fromStorageType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.insertOrIgnoreAdapter = new EntityInsertionAdapter<>(database) {
            @Override
            public String createQuery() {
                // Same three columns, but a conflicting row is skipped and the existing one is
                // kept.
                return "INSERT OR IGNORE INTO `storages` (`id`,`path`,`type`) VALUES (?,?,?)";
            }

            // Binds exactly as the other insert adapters do, so the three insert statements differ
            // only in their conflict clause.
            @Override
            public void bind(final SupportSQLiteStatement statement, final Storage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                final String _tmp = StorageDaoImpl.this.storageTypeConverter.fromStorageType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<>(database) {
            @Override
            public String createQuery() {
                // Removes the row matched by the entity's id alone.
                return "DELETE FROM `storages` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Storage entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<>(database) {
            @Override
            public String createQuery() {
                // Four placeholders: positions 1 to 3 hold the new values and position 4 holds the
                // id used in the WHERE clause.
                return "UPDATE OR ABORT `storages` SET `id` = ?,`path` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Storage entity) {
                // For a storage with id "s1", positions 1 and 4 both receive "s1", so the
                // statement sets the key to itself and only path and type can change.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                if (entity.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPath());
                }

                // Converting through the same converter as the inserts keeps a type's stored
                // string the same whichever statement wrote it.
                final String _tmp = StorageDaoImpl.this.storageTypeConverter.fromStorageType(entity.getType());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }

                // The id is bound twice, once as a new value and once as the lookup key. An update
                // only reaches the row whose id equals the entity's current id.
                if (entity.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getId());
                }
            }
        };
    }

    /**
     * No extra converter classes are declared; the type converter is created in the constructor.
     */
    public static List<Class<?>> getConverterClasses() {
        return Collections.emptyList();
    }

    /**
     * Suspending load of every storage row. The result is an empty list when the table is empty.
     */
    @Override
    public Object loadAllStorages(final Continuation<? super List<Storage>> continuation) {
        // The columns are aliased in a fixed order, which is why the loop below reads them by
        // position 0, 1 and 2 instead of looking them up by name. Changing this select list
        // requires changing those positions too.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `storages`.`id` AS `id`, `storages`.`path` AS `path`, `storages`.`type` AS `type` FROM storages", 0);
        // Handed to CoroutinesRoom.execute, which cancels it when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The query runs only when execute invokes this callable; building the callable does not
        // touch the database.
        Callable<List<Storage>> _tmp = new Callable<List<Storage>>() {
            @Override
            public List<Storage> call() {
                // Runs the acquired statement; the cursor stays open until the finally block
                // below.
                final Cursor _cursor = DBUtil.query(StorageDaoImpl.this.database, _statement, false, null);
                final ArrayList<Storage> _result;
                try {
                    // Sizing the list to the row count means it never grows while filling; an
                    // empty table gives a list of capacity 0.
                    final int count = _cursor.getCount();
                    _result = new ArrayList<>(count);
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0, and the loop stops once it returns false after the last row.
                    while (_cursor.moveToNext()) {

                        // Position 0 is the id; each column's NULL is checked explicitly and kept
                        // as a null field.
                        String _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(0);
                        }

                        final String _tmpPath;
                        if (_cursor.isNull(1)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(1);
                        }

                        final String _tmp_;
                        if (_cursor.isNull(2)) {
                            _tmp_ = null;
                        } else {
                            _tmp_ = _cursor.getString(2);
                        }

                        // The converter receives null when the type column is NULL; what it
                        // returns in that case is decided by the converter.
                        final StorageType _tmpType = StorageDaoImpl.this.storageTypeConverter.toStorageType(_tmp_);
                        // Constructor arguments follow the same id, path, type order as the select
                        // list.
                        final Storage _item = new Storage(_tmp, _tmpPath, _tmpType);
                        _result.add(_item);
                    }
                } finally {
                    // Both steps run in finally, so a failing read still closes the cursor and
                    // returns the statement to RoomSQLiteQuery's pool; after release the statement
                    // must not be bound or run again.
                    _cursor.close();
                    _statement.release();
                }

                return _result;
            }
        };
        // inTransaction is false, so the read runs without a surrounding transaction, and the list
        // reaches the suspended caller through the continuation.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, _tmp, continuation);
    }

    /**
     * Suspending lookup of a single storage row by id. The result is null when no row matches.
     */
    @Override
    public Object loadStorage(
        String id,
        final Continuation<? super Storage> continuation
    ) {
        // The second argument reserves one bind slot for the id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM storages WHERE id = ?", 1);
        // A null id is bound as NULL, and `id = NULL` matches nothing, so the result is null.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        Callable<Storage> _tmp = new Callable<Storage>() {
            @Override
            public Storage call() {
                final Cursor _cursor = DBUtil.query(StorageDaoImpl.this.database, _statement, false, null);
                try {
                    // The columns of SELECT * are found by name; a missing column throws
                    // IllegalArgumentException here instead of reading the wrong position.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final Storage _result;
                    // Only the first row is read, since at most one row is expected for a given
                    // id. Any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }

                        final String _tmpPath;
                        if (_cursor.isNull(_cursorIndexOfPath)) {
                            _tmpPath = null;
                        } else {
                            _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        }

                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfType);
                        }

                        // Same conversion as in loadAllStorages, so both loads turn a stored type
                        // string into the same StorageType.
                        final StorageType _tmpType = StorageDaoImpl.this.storageTypeConverter.toStorageType(_tmp);
                        _result = new Storage(_tmpId, _tmpPath, _tmpType);
                    } else {
                        _result = null;
                    }

                    // Returning inside try still runs the finally, so the cursor is closed and the
                    // statement released after the result is built.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        // Same execution path as loadAllStorages; the caller resumes with the row or with null.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, _tmp, continuation);
    }

    /**
     * Runs the base class's upsertStorage inside the surrounding database calls, and the finally
     * block guarantees the closing call on failure.
     */
    @Override
    public void upsertStorage(final Storage storage) {
        // The outer transaction makes insert and update one unit: the nested transactions that
        // insertStorage and updateStorage open join it, and an exception from either step skips
        // setTransactionSuccessful, so nothing is committed.
        this.database.beginTransaction();
        try {
            // For an id already stored, the insert returns -1 and the update then rewrites its
            // path and type; for a new id, the insert alone writes the row.
            super.upsertStorage(storage);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Uses the ignore-on-conflict adapter, so an existing row with the same id is kept and the new
     * values are discarded.
     */
    @Override
    public long insertStorage(final Storage storage) {
        // Room's guard: it throws when this blocking call comes from a coroutine context inherited
        // from a suspending transaction without being inside that transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter returns the inserted row's id, or -1 when the ignore clause skips the
            // row; inserting id "s1" twice gives a row id and then -1.
            final long result = this.insertOrIgnoreAdapter.insertAndReturnId(storage);
            this.database.setTransactionSuccessful();
            // The transaction is marked successful before returning, and the finally ends it
            // afterwards; it commits then unless an outer transaction, as in upsertStorage, is
            // still open.
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the adapter's handle call for one storage between the surrounding database calls.
     */
    @Override
    public void updateStorage(final Storage storage) {
        // Same guard as in insertStorage.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped here; an id with no row
            // updates nothing and raises no error.
            this.updateAdapter.handle(storage);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
