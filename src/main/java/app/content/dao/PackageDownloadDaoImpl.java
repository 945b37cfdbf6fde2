/*
 * Stores, changes and reads package download records in the package_downloads table through the
 * Room library, and each row is keyed by packageId and packageVersion. The constructor sets up
 * every insert, update and delete once. The blocking methods run a statement in a transaction on
 * the calling thread, and the suspending methods wrap the same acquire, bind, execute and release
 * steps in CoroutinesRoom.execute. Reads turn the stored text of state and failureCause back into
 * enums through the two converter fields. observeDownloads returns a Flow that runs its query
 * again after each change to the table. A shared statement belongs to one caller between acquire
 * and release, so every user hands it back in a finally block.
 */
package app.content.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PackageDownloadDaoImpl extends PackageDownloadDao {
  // The database that every adapter and statement is bound to. Every method opens and ends its
  // transactions on it.
  private final RoomDatabase __db;

  // Insert with OR ABORT: a row whose key already exists makes this insert fail with a constraint
  // error and leaves the stored row unchanged.
  private final EntityInsertionAdapter<PackageDownload> __insertionAdapterOfPackageDownload;

  // Insert with OR REPLACE, used by insert: an existing row with the same key is removed and the
  // new values are written in its place.
  private final EntityInsertionAdapter<PackageDownload> __insertionAdapterOfPackageDownload_1;

  // Insert with OR IGNORE, used by insertReturningId: a clash with an existing key skips the
  // insert and leaves the stored row as it was.
  private final EntityInsertionAdapter<PackageDownload> __insertionAdapterOfPackageDownload_2;

  // Deletes the row that matches the entity's key. Only packageId and packageVersion are read from
  // the entity passed in.
  private final EntityDeletionOrUpdateAdapter<PackageDownload> __deletionAdapterOfPackageDownload;

  // Rewrites all nine columns of the row whose key matches the entity passed in.
  private final EntityDeletionOrUpdateAdapter<PackageDownload> __updateAdapterOfPackageDownload;

  private final SharedSQLiteStatement __preparedStmtOfSetStateAndClearFailureCause;

  // A compare-and-set: the state changes only when the current state equals the fourth argument,
  // so a move from a stale state affects zero rows.
  private final SharedSQLiteStatement __preparedStmtOfSetStateIfInState;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePausedState;

  // Unpauses and clears the cause only on rows that are paused now. A row that is already unpaused
  // keeps its failureCause.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePausedStateAndClearFailureCause;

  // One statement sets the state to failed, records the cause, pauses the row and counts one more
  // retry.
  private final SharedSQLiteStatement __preparedStmtOfSetFailureCause_1;

  private final SharedSQLiteStatement __preparedStmtOfDeletePackageDownload;

  private final SharedSQLiteStatement __preparedStmtOfSetProgress;

  // Matches on packageId alone, so every version row of that package gets the same timestamp.
  private final SharedSQLiteStatement __preparedStmtOfSetUpdatedAt;

  private final SharedSQLiteStatement __preparedStmtOfSetGroupKey;

  // Takes no parameters and changes every matching row of the table in one statement.
  private final SharedSQLiteStatement __preparedStmtOfRequeueRunningDownloads;

  // Turns DownloadState into the text stored in the state column and back again. Both the bind and
  // read paths below use it.
  private final DownloadStateConverter __downloadStateConverter = new DownloadStateConverter();

  // Turns DownloadFailureCause into the text stored in the failureCause column and back again.
  private final DownloadFailureCauseConverter __downloadFailureCauseConverter = 
      new DownloadFailureCauseConverter();

  // Only builds the adapters and shared statements, each with its SQL and binding code. Statements
  // are compiled when they are first acquired or used.
  public PackageDownloadDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPackageDownload = new EntityInsertionAdapter<PackageDownload>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The nine placeholders follow the column list, and bind below fills them by index 1 to 9
        // in that same order. A new column needs a change to both.
        return "INSERT OR ABORT INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`,`groupKey`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PackageDownload entity) {
        if (entity.getPackageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageId());
        }
        statement.bindLong(2, entity.getPackageVersion());
        statement.bindLong(3, entity.getUpdatedAt());
        // The state is stored as the converter's text. A null result from the converter is stored
        // as SQL NULL instead of being passed to bindString.
        final String _tmp = __downloadStateConverter.toName(entity.getState());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.toName(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        // The boolean is stored as 1 or 0. The readers below map any non-zero value back to true.
        final int _tmp_2 = entity.isPaused() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getProgress());
        if (entity.getGroupKey() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGroupKey());
        }
      }
    };
    this.__insertionAdapterOfPackageDownload_1 = new EntityInsertionAdapter<PackageDownload>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Binds the same nine values in the same order as the ABORT adapter. Only the conflict
        // clause differs.
        return "INSERT OR REPLACE INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`,`groupKey`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PackageDownload entity) {
        if (entity.getPackageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageId());
        }
        statement.bindLong(2, entity.getPackageVersion());
        statement.bindLong(3, entity.getUpdatedAt());
        final String _tmp = __downloadStateConverter.toName(entity.getState());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.toName(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final int _tmp_2 = entity.isPaused() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getProgress());
        if (entity.getGroupKey() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGroupKey());
        }
      }
    };
    this.__insertionAdapterOfPackageDownload_2 = new EntityInsertionAdapter<PackageDownload>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Binds the same nine values in the same order as the ABORT adapter. Only the conflict
        // clause differs.
        return "INSERT OR IGNORE INTO `package_downloads` (`packageId`,`packageVersion`,`updatedAt`,`state`,`failureCause`,`paused`,`retryCount`,`progress`,`groupKey`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PackageDownload entity) {
        if (entity.getPackageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageId());
        }
        statement.bindLong(2, entity.getPackageVersion());
        statement.bindLong(3, entity.getUpdatedAt());
        final String _tmp = __downloadStateConverter.toName(entity.getState());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.toName(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final int _tmp_2 = entity.isPaused() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getProgress());
        if (entity.getGroupKey() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGroupKey());
        }
      }
    };
    this.__deletionAdapterOfPackageDownload = new EntityDeletionOrUpdateAdapter<PackageDownload>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Key-only delete. Two placeholders, bound from the entity's packageId and packageVersion.
        return "DELETE FROM `package_downloads` WHERE `packageId` = ? AND `packageVersion` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PackageDownload entity) {
        if (entity.getPackageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageId());
        }
        statement.bindLong(2, entity.getPackageVersion());
      }
    };
    this.__updateAdapterOfPackageDownload = new EntityDeletionOrUpdateAdapter<PackageDownload>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders 1 to 9 are the SET values, and 10 and 11 repeat the key for the WHERE
        // clause.
        return "UPDATE OR ABORT `package_downloads` SET `packageId` = ?,`packageVersion` = ?,`updatedAt` = ?,`state` = ?,`failureCause` = ?,`paused` = ?,`retryCount` = ?,`progress` = ?,`groupKey` = ? WHERE `packageId` = ? AND `packageVersion` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final PackageDownload entity) {
        if (entity.getPackageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPackageId());
        }
        statement.bindLong(2, entity.getPackageVersion());
        statement.bindLong(3, entity.getUpdatedAt());
        final String _tmp = __downloadStateConverter.toName(entity.getState());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = __downloadFailureCauseConverter.toName(entity.getFailureCause());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final int _tmp_2 = entity.isPaused() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        statement.bindLong(7, entity.getRetryCount());
        statement.bindLong(8, entity.getProgress());
        if (entity.getGroupKey() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGroupKey());
        }
        // The WHERE key comes from the same entity as the SET values, so the key columns are
        // rewritten to the values they already hold. A row's key can't be changed through this
        // adapter.
        if (entity.getPackageId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPackageId());
        }
        statement.bindLong(11, entity.getPackageVersion());
      }
    };
    this.__preparedStmtOfSetStateAndClearFailureCause = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Setting a new state always clears failureCause in the same statement. A row that moves
        // out of a failed state does not keep its old cause.
        final String _query = "UPDATE package_downloads SET state = ?, failureCause = NULL WHERE packageId = ? AND packageVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetStateIfInState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE package_downloads SET state = ?, failureCause = NULL WHERE packageId = ? AND packageVersion = ? AND state = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePausedState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE package_downloads SET paused = ? WHERE packageId = ? AND packageVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePausedStateAndClearFailureCause = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No parameter for paused: this statement always sets it to 0, and the paused = 1
        // condition makes it a no-op on rows that are already running.
        final String _query = "UPDATE package_downloads SET paused = 0, failureCause = NULL WHERE packageId = ? AND packageVersion = ? AND paused = 1";
        return _query;
      }
    };
    this.__preparedStmtOfSetFailureCause_1 = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Example: a row with retryCount 2 ends with retryCount 3, paused 1 and the new cause. The
        // FAILED literal is written as raw text without the state converter, so it only lines up
        // with rows that use the converter's names if that name is exactly FAILED.
        final String _query = "UPDATE package_downloads SET state = 'FAILED', failureCause = ?, paused = 1, retryCount = retryCount+1 WHERE packageId = ? AND packageVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePackageDownload = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetProgress = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE package_downloads SET progress = ? WHERE packageId = ? AND packageVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUpdatedAt = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE package_downloads SET updatedAt = ? WHERE packageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetGroupKey = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE package_downloads SET groupKey = ? WHERE packageId = ? AND packageVersion = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRequeueRunningDownloads = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The QUEUED and DOWNLOADING literals bypass the state converter in the same way and are
        // compared as raw text.
        final String _query = "UPDATE package_downloads SET state = 'QUEUED' WHERE state = 'DOWNLOADING';";
        return _query;
      }
    };
  }

  // Inserts unless the key already exists. The result is the new SQLite rowid, or -1 when the
  // insert was ignored because of a key clash.
  @Override
  public long insertReturningId(final PackageDownload packageDownload) {
    // Rejects this blocking call when it is made inside a suspending Room transaction on the same
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPackageDownload_2.insertAndReturnId(packageDownload);
      // Marks the transaction to commit. If the insert throws first, endTransaction in the finally
      // block rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PackageDownload packageDownload) {
    // Same blocking-call check as insertReturningId, before the transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row with the same key is replaced in full; a new key adds a row.
      __insertionAdapterOfPackageDownload_1.insert(packageDownload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Records a failure for one package version as a single UPDATE. A key with no row affects zero
  // rows and raises no error.
  @Override
  public void setFailureCause(final String packageId, final int packageVersion,
      final DownloadFailureCause cause) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement for this caller. All three arguments are bound before the
    // transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetFailureCause_1.acquire();
    // A null cause, or one the converter maps to null, is stored as NULL.
    final String _tmp = __downloadFailureCauseConverter.toName(cause);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp);
    }
    if (packageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, packageId);
    }
    _stmt.bindLong(3, packageVersion);
    __db.beginTransaction();
    try {
      // The number of changed rows is not checked, so a missing key passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the shared statement goes back even
      // when the update throws.
      __preparedStmtOfSetFailureCause_1.release(_stmt);
    }
  }

  // Writes progress exactly as given. No range check or clamping happens here, and a missing key
  // changes nothing.
  @Override
  public void setProgress(final String packageId, final int packageVersion, final int progress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetProgress.acquire();
    _stmt.bindLong(1, progress);
    if (packageId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, packageId);
    }
    _stmt.bindLong(3, packageVersion);
    __db.beginTransaction();
    try {
      // Same pattern as setFailureCause: bind first, then execute inside a short transaction that
      // commits only when setTransactionSuccessful is reached.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetProgress.release(_stmt);
    }
  }

  // Suspending form of the state update. The true flag asks CoroutinesRoom.execute to run the
  // Callable as a transaction, and the Callable's own begin and end nest inside it.
  @Override
  public Object setState(final String packageId, final int packageVersion,
      final DownloadState state, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetStateAndClearFailureCause.acquire();
        // A state the converter maps to null is stored as NULL. The same statement still clears
        // failureCause.
        final String _tmp = __downloadStateConverter.toName(state);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        if (packageId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, packageId);
        }
        _stmt.bindLong(3, packageVersion);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Unit is returned from inside the try, so the finally block still ends the transaction
          // and releases the statement before the coroutine resumes.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetStateAndClearFailureCause.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets paused to exactly the given value. Unlike the statement that unpauses and clears the
  // cause, this one leaves failureCause as it is.
  @Override
  public Object setPaused(final String packageId, final int packageVersion, final boolean paused,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePausedState.acquire();
        // The boolean is bound as 1 or 0 to match the stored form.
        final int _tmp = paused ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        if (packageId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, packageId);
        }
        _stmt.bindLong(3, packageVersion);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdatePausedState.release(_stmt);
        }
      }
    }, $completion);
  }

  // Takes no version, so the timestamp is written to every row of the package. Example: rows for
  // versions 3 and 4 both get the new updatedAt, which moves both in the updatedAt DESC lists.
  @Override
  public Object setUpdatedAt(final String packageId, final long updatedAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetUpdatedAt.acquire();
        _stmt.bindLong(1, updatedAt);
        if (packageId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, packageId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetUpdatedAt.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets or replaces the group key of one package version. Passing null stores NULL and so clears
  // it.
  @Override
  public Object setGroupKey(final String packageId, final int packageVersion,
      final String groupKey, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetGroupKey.acquire();
        // groupKey is bound first because it is placeholder 1, ahead of the two key placeholders.
        if (groupKey == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, groupKey);
        }
        if (packageId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, packageId);
        }
        _stmt.bindLong(3, packageVersion);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetGroupKey.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes one package version by key. A key with no row deletes nothing and raises no error.
  @Override
  public Object deletePackageDownload(final String packageId, final int packageVersion,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePackageDownload.acquire();
        // Here packageId is bound with bindString directly, with no null branch as in the other
        // methods.
        _stmt.bindString(1, packageId);
        _stmt.bindLong(2, packageVersion);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePackageDownload.release(_stmt);
        }
      }
    }, $completion);
  }

  // Puts downloads that were still running back into the queue.
  @Override
  public Object requeueRunningDownloads(final Continuation<? super Unit> $completion) {
    // One UPDATE over the whole table. Example: rows in DOWNLOADING, QUEUED and FAILED end as
    // QUEUED, QUEUED and FAILED. Paused, progress and retryCount are left as they were.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() {
        // No arguments to bind, so the statement goes straight into the transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRequeueRunningDownloads.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRequeueRunningDownloads.release(_stmt);
        }
      }
    }, $completion);
  }

  // Looks up one package version and resolves to the mapped row, or to null when no row has that
  // key.
  @Override
  public Object findPackage(final String packageId, final int packageVersion,
      final Continuation<? super PackageDownload> $completion) {
    final String _sql = "SELECT * FROM package_downloads WHERE packageId = ? AND packageVersion = ?";
    // A pooled query with two parameter slots. It is handed back in the Callable's finally block
    // once the query has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, packageVersion);
    // The signal lets CoroutinesRoom.execute cancel the running query when the calling coroutine
    // is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened around this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PackageDownload>() {
      @Override
      public PackageDownload call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because SELECT * returns them in table order.
          // getColumnIndexOrThrow fails at once if a column is missing, instead of reading the
          // wrong column.
          final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
          final int _cursorIndexOfPackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "packageVersion");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFailureCause = CursorUtil.getColumnIndexOrThrow(_cursor, "failureCause");
          final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "paused");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
          final PackageDownload _result;
          // Only the first row is mapped. The cursor stays unmoved when the key has no row, and
          // the result is null.
          if (_cursor.moveToFirst()) {
            final String _tmpPackageId;
            if (_cursor.isNull(_cursorIndexOfPackageId)) {
              _tmpPackageId = null;
            } else {
              _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
            }
            final int _tmpPackageVersion;
            _tmpPackageVersion = _cursor.getInt(_cursorIndexOfPackageVersion);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final DownloadState _tmpState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfState);
            }
            // Null stored text reaches the converter as null. What it returns for null or unknown
            // names is decided in the converter.
            _tmpState = __downloadStateConverter.fromName(_tmp);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFailureCause)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFailureCause);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.fromName(_tmp_1);
            final boolean _tmpPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPaused);
            // Any non-zero stored value counts as paused, not just 1.
            _tmpPaused = _tmp_2 != 0;
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final String _tmpGroupKey;
            if (_cursor.isNull(_cursorIndexOfGroupKey)) {
              _tmpGroupKey = null;
            } else {
              _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
            }
            _result = new PackageDownload(_tmpPackageId,_tmpPackageVersion,_tmpUpdatedAt,_tmpState,_tmpFailureCause,_tmpPaused,_tmpRetryCount,_tmpProgress,_tmpGroupKey);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor is closed before the query is released, and both happen in finally, so a
          // mapping error still frees them.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Loads every row, newest updatedAt first. Rows with equal updatedAt come back in an order that
  // SQL does not fix.
  @Override
  public Object getAllPackages(final Continuation<? super List<PackageDownload>> $completion) {
    // Each column is listed and aliased explicitly, so the cursor's column order is fixed and the
    // loop below can read by position.
    final String _sql = "SELECT `package_downloads`.`packageId` AS `packageId`, `package_downloads`.`packageVersion` AS `packageVersion`, `package_downloads`.`updatedAt` AS `updatedAt`, `package_downloads`.`state` AS `state`, `package_downloads`.`failureCause` AS `failureCause`, `package_downloads`.`paused` AS `paused`, `package_downloads`.`retryCount` AS `retryCount`, `package_downloads`.`progress` AS `progress`, `package_downloads`.`groupKey` AS `groupKey` FROM package_downloads ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PackageDownload>>() {
      @Override
      public List<PackageDownload> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count up front, so adding rows doesn't regrow it.
          final List<PackageDownload> _result = new ArrayList<PackageDownload>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PackageDownload _item;
            final String _tmpPackageId;
            // Indices 0 to 8 follow the aliased SELECT list. Reordering that list means changing
            // every index below it.
            if (_cursor.isNull(0)) {
              _tmpPackageId = null;
            } else {
              _tmpPackageId = _cursor.getString(0);
            }
            final int _tmpPackageVersion;
            _tmpPackageVersion = _cursor.getInt(1);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(2);
            final DownloadState _tmpState;
            final String _tmp;
            if (_cursor.isNull(3)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(3);
            }
            _tmpState = __downloadStateConverter.fromName(_tmp);
            final DownloadFailureCause _tmpFailureCause;
            final String _tmp_1;
            if (_cursor.isNull(4)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(4);
            }
            _tmpFailureCause = __downloadFailureCauseConverter.fromName(_tmp_1);
            final boolean _tmpPaused;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(5);
            // As in findPackage, any non-zero value maps to paused.
            _tmpPaused = _tmp_2 != 0;
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(6);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(7);
            final String _tmpGroupKey;
            if (_cursor.isNull(8)) {
              _tmpGroupKey = null;
            } else {
              _tmpGroupKey = _cursor.getString(8);
            }
            // The constructor takes the values in table column order, which is also the order of
            // the SELECT list.
            _item = new PackageDownload(_tmpPackageId,_tmpPackageVersion,_tmpUpdatedAt,_tmpState,_tmpFailureCause,_tmpPaused,_tmpRetryCount,_tmpProgress,_tmpGroupKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is single-use here, so it is released with the cursor when the read ends.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow of lightweight Download rows, newest first. Room runs the query again and emits
  // a new list whenever package_downloads is changed, since it is the only table named for
  // watching.
  @Override
  public Flow<List<Download>> observeDownloads() {
    // Selects six of the nine columns, and updatedAt comes last. The positions below and the
    // Download constructor's argument order depend on this order.
    final String _sql = "SELECT pd.packageId, pd.packageVersion, pd.state, pd.paused, pd.groupKey, pd.updatedAt FROM package_downloads pd ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like the one-shot reads, the query runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"package_downloads"}, new Callable<List<Download>>() {
      @Override
      public List<Download> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A new list is built for every emission, so earlier emitted lists are not changed.
          final List<Download> _result = new ArrayList<Download>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Download _item;
            final String _tmpPackageId;
            if (_cursor.isNull(0)) {
              _tmpPackageId = null;
            } else {
              _tmpPackageId = _cursor.getString(0);
            }
            final int _tmpPackageVersion;
            _tmpPackageVersion = _cursor.getInt(1);
            final DownloadState _tmpState;
            final String _tmp;
            // Position 2 is state here, not updatedAt as in the table, because of the explicit
            // SELECT order.
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            _tmpState = __downloadStateConverter.fromName(_tmp);
            final boolean _tmpPaused;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(3);
            _tmpPaused = _tmp_1 != 0;
            final String _tmpGroupKey;
            if (_cursor.isNull(4)) {
              _tmpGroupKey = null;
            } else {
              _tmpGroupKey = _cursor.getString(4);
            }
            final long _tmpUpdatedAt;
            // updatedAt is read from position 5, the last column of the SELECT.
            _tmpUpdatedAt = _cursor.getLong(5);
            _item = new Download(_tmpPackageId,_tmpPackageVersion,_tmpState,_tmpPaused,_tmpGroupKey,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The query stays acquired because the next emission
          // binds and runs it again.
          _cursor.close();
        }
      }

      // The query is reused for every emission of the flow, so it is only released here.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because both converters this class uses are created in its own fields
  // and not supplied to the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
