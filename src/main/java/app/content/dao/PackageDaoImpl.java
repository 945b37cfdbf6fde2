/*
 * Stores and reads ContentPackage rows in the packages table through Room, implementing
 * PackageDao's inserts, updates, deletes and queries. Whole-entity writes go through three
 * insertion adapters that differ only in conflict clause (ABORT, REPLACE, IGNORE), plus one update
 * adapter. Changes to single columns, keyed by id and version, use shared precompiled statements
 * that are acquired, bound, run inside a transaction and then released. Suspending methods pass
 * their work to CoroutinesRoom.execute: writes take Room's transaction path, and reads carry a
 * cancellation signal. The remaining methods block on the calling thread. Every read and write of
 * the state and failureCause columns goes through the two converter fields.
 */
package app.content.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause;
import com.raltalor.purple.android.content.manager.database.PackageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set in the constructor, so no mutable state is shared between calls
 * except Room's pooled statements and queries. Per-call state lives in local statements and
 * cursors.
 */
public final class PackageDaoImpl extends PackageDao {
  /**
   * The database that every adapter, shared statement and query here is bound to. It supplies
   * transactions, query execution and the statement pools.
   */
  private final RoomDatabase __db;

  /**
   * One instance handles the state column in both directions: fromState on every write and toState
   * on every read. Rows only round-trip if these two stay inverse to each other.
   */
  private final InstallStateConverter __installStateConverter = new InstallStateConverter();

  /**
   * Plays the same two-way role for the failureCause column. fromFailureCause is used on writes
   * and toFailureCause on reads.
   */
  private final DownloadFailureCauseConverter __downloadFailureCauseConverter = new DownloadFailureCauseConverter();

  /**
   * ABORT adapter used by insert. A row that breaks a constraint makes the statement throw, and
   * its transaction is rolled back instead of overwriting the existing row.
   */
  private final EntityInsertionAdapter<ContentPackage> __insertionAdapterOfContentPackage;

  /**
   * The REPLACE adapter, used by upsert.
   */
  private final EntityInsertionAdapter<ContentPackage> __insertionAdapterOfContentPackage_1;

  /**
   * IGNORE adapter used by insertIgnore. On a constraint conflict the new row is skipped and the
   * existing row stays as it was.
   */
  private final EntityInsertionAdapter<ContentPackage> __insertionAdapterOfContentPackage_2;

  /**
   * Deletes rows whose id equals the entity's id. The version column plays no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<ContentPackage> __deletionAdapterOfContentPackage;

  /**
   * Rewrites all six columns of the matching row. With UPDATE OR ABORT, a constraint conflict
   * makes the statement throw instead of being skipped.
   */
  private final EntityDeletionOrUpdateAdapter<ContentPackage> __updateAdapterOfContentPackage;

  /**
   * Each of these shared statements is compiled once and handed out by acquire. It has to be
   * handed back by release, which every method below does in a finally block, so the statement can
   * be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndVersion;

  /**
   * Changes only storageId for one id and version pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStorageId;

  /**
   * Writes state and failureCause together for one id and version pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStateAndFailureCause;

  /**
   * Sets failureCause to NULL for one id and version pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearFailureCause;

  /**
   * Only wires the adapters and shared statements to __db; no SQL runs here.
   */
  public PackageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentPackage = new EntityInsertionAdapter<ContentPackage>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 follow the column list order, and bind below must fill them in
        // exactly that order.
        return "INSERT OR ABORT INTO `packages` (`id`,`version`,`displayName`,`storageId`,`state`,`failureCause`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContentPackage entity) {
        // A null field binds SQL NULL because bindString rejects a null argument. Whether the
        // column accepts NULL is left to the table's constraints.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // version is a primitive int, so it is always bound as an integer and never as NULL.
        statement.bindLong(2, entity.getVersion());
        if (entity.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayName());
        }
        if (entity.getStorageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStorageId());
        }
        // The state is converted to text first. A null converter result is stored as NULL rather
        // than as a string.
        final String _tmp = __installStateConverter.fromState(entity.getState());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.fromFailureCause(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfContentPackage_1 = new EntityInsertionAdapter<ContentPackage>(__db) {
      @Override
      public String createQuery() {
        // With REPLACE, SQLite deletes any row that conflicts on a unique or primary key and then
        // inserts this one. The stored row ends up holding exactly the entity's six values.
        return "INSERT OR REPLACE INTO `packages` (`id`,`version`,`displayName`,`storageId`,`state`,`failureCause`) VALUES (?,?,?,?,?,?)";
      }

      // Binding is the same as in the ABORT adapter; only the conflict clause in createQuery
      // differs.
      @Override
      public void bind(final SupportSQLiteStatement statement, final ContentPackage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayName());
        }
        if (entity.getStorageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStorageId());
        }
        final String _tmp = __installStateConverter.fromState(entity.getState());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.fromFailureCause(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfContentPackage_2 = new EntityInsertionAdapter<ContentPackage>(__db) {
      @Override
      public String createQuery() {
        // With IGNORE, a conflicting insert changes nothing and raises no error.
        return "INSERT OR IGNORE INTO `packages` (`id`,`version`,`displayName`,`storageId`,`state`,`failureCause`) VALUES (?,?,?,?,?,?)";
      }

      // Binding is the same as in the other two insertion adapters.
      @Override
      public void bind(final SupportSQLiteStatement statement, final ContentPackage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayName());
        }
        if (entity.getStorageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStorageId());
        }
        final String _tmp = __installStateConverter.fromState(entity.getState());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.fromFailureCause(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfContentPackage = new EntityDeletionOrUpdateAdapter<ContentPackage>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. A NULL id matches no row, because NULL = NULL is not true in SQL.
        return "DELETE FROM `packages` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContentPackage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfContentPackage = new EntityDeletionOrUpdateAdapter<ContentPackage>(__db) {
      @Override
      public String createQuery() {
        // The same id value is bound both to SET and to WHERE, so this path can never change a
        // row's id. Only the other five columns actually take new values.
        return "UPDATE OR ABORT `packages` SET `id` = ?,`version` = ?,`displayName` = ?,`storageId` = ?,`state` = ?,`failureCause` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContentPackage entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getVersion());
        if (entity.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayName());
        }
        if (entity.getStorageId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getStorageId());
        }
        final String _tmp = __installStateConverter.fromState(entity.getState());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.fromFailureCause(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_1);
        }
        // the WHERE clause matches on the current id
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByIdAndVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes just that version. Rows with the same id and a different version stay.
        final String _query = "DELETE FROM packages WHERE id = ? AND version = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStorageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // state, failureCause and displayName are left untouched.
        final String _query = "UPDATE packages SET storageId = ? WHERE id = ? AND version = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStateAndFailureCause = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // failureCause is overwritten with whatever the converter returns for the argument; the
        // old value is not kept.
        final String _query = "UPDATE packages SET state = ?, failureCause = ? WHERE id = ? AND version = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearFailureCause = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes NULL directly, without going through the failure-cause converter.
        final String _query = "UPDATE packages SET failureCause = NULL WHERE id = ? AND version = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ContentPackage _package, final kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
    // Passing true routes the callable through Room's transaction dispatcher, so it runs off the
    // caller's thread. The explicit begin and end calls inside keep the insert atomic.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        // setTransactionSuccessful must run before endTransaction for the insert to commit. If
        // insert throws, that call is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
          // On a conflict the ABORT clause makes this throw, and the exception reaches the
          // suspending caller through the continuation.
          __insertionAdapterOfContentPackage.insert(_package);
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final ContentPackage _package, final kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
    // Same sequence as insert, but it uses the REPLACE adapter, so an existing row with the same
    // key is replaced instead of causing an error.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentPackage_1.insert(_package);
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking variant: it runs on the calling thread and returns the SQLite row id directly.
   */
  @Override
  public long insertIgnore(final ContentPackage _package) {
    // Throws when the calling context carries a suspending Room transaction but this thread is not
    // inside it. Without the check, the write could run outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's id, or -1 when IGNORE skipped the row. For example, inserting an
      // entity whose key already exists leaves the table unchanged and yields -1.
      final long _result = __insertionAdapterOfContentPackage_2.insertAndReturnId(_package);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking. An entity whose id matches no row changes nothing and raises no error, because the
   * affected-row count from handle is discarded.
   */
  @Override
  public void update(final ContentPackage _package) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfContentPackage.handle(_package);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row with no ORDER BY, so the list order is whatever SQLite yields.
   */
  @Override
  public Object getAll(final kotlin.coroutines.Continuation<? super List<ContentPackage>> $completion) {
    // The explicit column list fixes the cursor order as id, version, displayName, storageId,
    // state, failureCause. That is why the loop below reads by index 0 to 5 instead of looking
    // names up.
    final String _sql = "SELECT `packages`.`id` AS `id`, `packages`.`version` AS `version`, `packages`.`displayName` AS `displayName`, `packages`.`storageId` AS `storageId`, `packages`.`state` AS `state`, `packages`.`failureCause` AS `failureCause` FROM packages";
    // Takes zero bound arguments. The query object comes from Room's pool and must be returned by
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine also cancel the running query.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // Passing false means this read runs without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContentPackage>>() {
      @Override
      public List<ContentPackage> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Presized from the row count. An empty table yields an empty list, never null.
          final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContentPackage _item;
            final String _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(0);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(1);
            final String _tmpDisplayName;
            if (_cursor.isNull(2)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(2);
            }
            final String _tmpStorageId;
            if (_cursor.isNull(3)) {
              _tmpStorageId = null;
            } else {
              _tmpStorageId = _cursor.getString(3);
            }
            final PackageInstallState _tmpState;
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            // A NULL state column reaches the converter as null, so the entity gets whatever
            // toState returns for null.
            _tmpState = __installStateConverter.toState(_tmp);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(5);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp_1);
            _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState,_tmpFailureCause);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns only the id column, in no set order.
   */
  @Override
  public Object getIds(final kotlin.coroutines.Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT id FROM packages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // A NULL id appears as a null element in the list rather than being skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getById(final String id, final kotlin.coroutines.Continuation<? super ContentPackage> $completion) {
    // SELECT * leaves column positions up to the table definition, so the indexes are looked up by
    // name below. getColumnIndexOrThrow throws if a column is missing.
    final String _sql = "SELECT * FROM packages WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Because id = NULL matches nothing, the result is then null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContentPackage>() {
      @Override
      public ContentPackage call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFailureCause = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "failureCause");
          final ContentPackage _result;
          // Only the first row is read; any further rows are ignored. When no row matches, the
          // method returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpStorageId;
            if (_cursor.isNull(_cursorIndexOfStorageId)) {
              _tmpStorageId = null;
            } else {
              _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
            }
            final PackageInstallState _tmpState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfState);
            }
            _tmpState = __installStateConverter.toState(_tmp);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFailureCause)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFailureCause);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp_1);
            _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState,_tmpFailureCause);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByIdAndVersion(final String packageId, final int version,
      final kotlin.coroutines.Continuation<? super ContentPackage> $completion) {
    // Matches one id at one exact version. The same id at another version does not count as a hit.
    final String _sql = "SELECT * FROM packages WHERE id = ? AND version = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    // The int version is bound as a long, which widens without loss.
    _statement.bindLong(_argIndex, version);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContentPackage>() {
      @Override
      public ContentPackage call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFailureCause = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "failureCause");
          final ContentPackage _result;
          // Returns null when the package has no row at this version, even if other versions
          // exist.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpStorageId;
            if (_cursor.isNull(_cursorIndexOfStorageId)) {
              _tmpStorageId = null;
            } else {
              _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
            }
            final PackageInstallState _tmpState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfState);
            }
            _tmpState = __installStateConverter.toState(_tmp);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFailureCause)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFailureCause);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp_1);
            _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState,_tmpFailureCause);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getFirstByIdLike(final String id,
      final kotlin.coroutines.Continuation<? super ContentPackage> $completion) {
    // '%' || ? builds a pattern that matches ids ending with the argument. For "viewer" the
    // pattern is "%viewer", which matches "pack.viewer" and "viewer" but not "viewer.old".
    // SQLite's LIKE ignores ASCII case by default, and a % or _ inside the argument acts as a
    // wildcard. With LIMIT 1 and no ORDER BY, SQLite chooses which match comes back.
    final String _sql = "SELECT * FROM packages WHERE id LIKE '%' || ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument turns the whole pattern into NULL, which matches no row, so the result is
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContentPackage>() {
      @Override
      public ContentPackage call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFailureCause = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "failureCause");
          final ContentPackage _result;
          // At most one row can arrive because of LIMIT 1. An empty cursor gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpStorageId;
            if (_cursor.isNull(_cursorIndexOfStorageId)) {
              _tmpStorageId = null;
            } else {
              _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
            }
            final PackageInstallState _tmpState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfState);
            }
            _tmpState = __installStateConverter.toState(_tmp);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFailureCause)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFailureCause);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp_1);
            _result = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState,_tmpFailureCause);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Not a suspending method: it runs on the calling thread and returns the list directly.
   */
  @Override
  public List<ContentPackage> getByStorageId(final String storageId) {
    final String _sql = "SELECT * FROM packages WHERE storageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null storageId binds NULL, and storageId = NULL is never true. Rows with no storage id
    // therefore cannot be found this way, and the result is an empty list.
    if (storageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storageId);
    }
    // Checked after binding but before the query runs, for the same reason as in insertIgnore.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
      final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfFailureCause = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "failureCause");
      // An empty list, not null, when no row uses this storage id.
      final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContentPackage _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpStorageId;
        if (_cursor.isNull(_cursorIndexOfStorageId)) {
          _tmpStorageId = null;
        } else {
          _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
        }
        final PackageInstallState _tmpState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfState);
        }
        _tmpState = __installStateConverter.toState(_tmp);
        final DownloadFailureCause _tmpFailureCause;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFailureCause)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFailureCause);
        }
        _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp_1);
        _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState,_tmpFailureCause);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getByStorageIdAndState(final String storageId, final PackageInstallState state,
      final kotlin.coroutines.Continuation<? super List<ContentPackage>> $completion) {
    // Both conditions must hold. A row with the right storageId but a different state is excluded.
    final String _sql = "SELECT * FROM packages WHERE storageId = ? AND state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (storageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storageId);
    }
    _argIndex = 2;
    // The argument goes through the same fromState used on writes, so the compared text matches
    // what was stored.
    final String _tmp = __installStateConverter.fromState(state);
    // If the converter maps the state to null, NULL is bound, and state = NULL never matches, so
    // the list is empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContentPackage>>() {
      @Override
      public List<ContentPackage> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfStorageId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "storageId");
          final int _cursorIndexOfState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFailureCause = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "failureCause");
          final List<ContentPackage> _result = new ArrayList<ContentPackage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContentPackage _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpStorageId;
            if (_cursor.isNull(_cursorIndexOfStorageId)) {
              _tmpStorageId = null;
            } else {
              _tmpStorageId = _cursor.getString(_cursorIndexOfStorageId);
            }
            final PackageInstallState _tmpState;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfState);
            }
            _tmpState = __installStateConverter.toState(_tmp_1);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfFailureCause)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfFailureCause);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp_2);
            _item = new ContentPackage(_tmpId,_tmpVersion,_tmpDisplayName,_tmpStorageId,_tmpState,_tmpFailureCause);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public int deleteByIdAndVersion(final String id, final int version) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. Arguments are bound before the transaction
    // starts, and the finally block releases the statement even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdAndVersion.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, version);
    __db.beginTransaction();
    try {
      // This is the number of rows removed, 0 when no row has that id at that version. For
      // example, with rows (a,1) and (a,2), deleting (a,1) returns 1 and leaves (a,2).
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdAndVersion.release(_stmt);
    }
  }

  @Override
  public void updateStorageId(final String id, final int version, final String storageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStorageId.acquire();
    // Binding follows the SQL placeholders: storageId first, then id, then version. That differs
    // from the method's parameter order, so the index values must stay matched to the query text.
    int _argIndex = 1;
    if (storageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, storageId);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, version);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so updating an id and version pair that does not
      // exist does nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStorageId.release(_stmt);
    }
  }

  @Override
  public Object updateStateAndFailureCause(final String id, final int version,
      final PackageInstallState state, final DownloadFailureCause failureCause,
      final kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
    // Unlike the blocking methods, acquiring and binding the statement happen inside the callable,
    // on Room's transaction path, rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStateAndFailureCause.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the converted state. A null converter result binds NULL.
        final String _tmp = __installStateConverter.fromState(state);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        final String _tmp_1 = __downloadFailureCauseConverter.fromFailureCause(failureCause);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        // Placeholders 3 and 4 are the WHERE keys. A null id matches nothing, so the update then
        // changes no row.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, version);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction, so it goes back to reuse whether the
          // update committed or threw.
          __preparedStmtOfUpdateStateAndFailureCause.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearFailureCause(final String id, final int version,
      final kotlin.coroutines.Continuation<? super kotlin.Unit> $completion) {
    // Leaves state untouched. A missing id and version pair changes nothing, since the count from
    // executeUpdateDelete is ignored.
    return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFailureCause.acquire();
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, version);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearFailureCause.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  protected Object getFailureCause(final String packageId, final int version,
      final kotlin.coroutines.Continuation<? super DownloadFailureCause> $completion) {
    // Selects a single column, so the cursor is read at index 0 below.
    final String _sql = "SELECT failureCause FROM packages WHERE id = ? AND version = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DownloadFailureCause>() {
      @Override
      public DownloadFailureCause call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final DownloadFailureCause _result;
          // The result is null when no row matches. It can also be null when the row exists but
          // its failureCause is NULL, if toFailureCause maps null to null. The return value alone
          // then cannot tell these two cases apart.
          if (_cursor.moveToFirst()) {
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.toFailureCause(_tmp);
            _result = _tmpFailureCause;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  protected Object getState(final String packageId, final int version,
      final kotlin.coroutines.Continuation<? super PackageInstallState> $completion) {
    // Reads only the state column, at index 0, for one id and version pair.
    final String _sql = "SELECT state FROM packages WHERE id = ? AND version = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PackageInstallState>() {
      @Override
      public PackageInstallState call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final PackageInstallState _result;
          // The result is null when no row matches, or when the stored state is NULL and toState
          // maps null to null.
          if (_cursor.moveToFirst()) {
            final PackageInstallState _tmpState;
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _tmpState = __installStateConverter.toState(_tmp);
            _result = _tmpState;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // no type converters are required from the database for this DAO
  public static List<Class<?>> getRequiredConverters() {
    // Returns an immutable empty list. The two converters used above are created directly as
    // fields of this class rather than supplied from outside.
    return Collections.emptyList();
  }
}
