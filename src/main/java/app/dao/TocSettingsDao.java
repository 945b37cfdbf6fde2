/*
 * Reads and writes TocSettings rows of the toc_settings table through Room. The constructor builds
 * one statement adapter per write form, and all of them bind id, flag and style in the same order.
 * Insert and update run their adapter inside a transaction, and findByPublicationId maps one row
 * back through a cursor. A single StyleConverter handles the style in both directions.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.TocSettings;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import converter.StyleConverter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TocSettingsDao extends SettingsDaoBase {

  private final RoomDatabase __db;

  // OR ABORT: a constraint conflict raises an exception and undoes the statement.
  private final EntityInsertionAdapter<TocSettings> __insertionAdapterOfTocSettings;

  // OR REPLACE: a conflicting row is deleted and the new one is written in its place.
  private final EntityInsertionAdapter<TocSettings> __insertionAdapterOfTocSettings_1;

  // OR IGNORE, the form insert uses: a conflicting row is silently skipped.
  private final EntityInsertionAdapter<TocSettings> __insertionAdapterOfTocSettings_2;

  // Matches on publication_id only; the entity's other fields are never read.
  private final EntityDeletionOrUpdateAdapter<TocSettings> __deletionAdapterOfTocSettings;

  private final EntityDeletionOrUpdateAdapter<TocSettings> __updateAdapterOfTocSettings;

  // Shared by every adapter and by findByPublicationId, so writes and reads convert styles the
  // same way.
  private final StyleConverter __styleConverter = new StyleConverter();

  public TocSettingsDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTocSettings = new EntityInsertionAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TocSettings entity) {
        if (entity.getPublicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPublicationId());
        }
        // Stored as 1 or 0 because SQLite has no boolean type; reads treat any nonzero value as
        // true.
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // A null converter result is stored as SQL NULL.
        final String _tmp_1 = TocSettingsDao.this.__styleConverter.toDbValue(entity.getTocStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfTocSettings_1 = new EntityInsertionAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TocSettings entity) {
        if (entity.getPublicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPublicationId());
        }
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final String _tmp_1 = TocSettingsDao.this.__styleConverter.toDbValue(entity.getTocStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfTocSettings_2 = new EntityInsertionAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `toc_settings` (`publication_id`,`page_labels_enabled`,`style`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TocSettings entity) {
        if (entity.getPublicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPublicationId());
        }
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final String _tmp_1 = TocSettingsDao.this.__styleConverter.toDbValue(entity.getTocStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfTocSettings = new EntityDeletionOrUpdateAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `toc_settings` WHERE `publication_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TocSettings entity) {
        if (entity.getPublicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPublicationId());
        }
      }
    };
    this.__updateAdapterOfTocSettings = new EntityDeletionOrUpdateAdapter<TocSettings>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `toc_settings` SET `publication_id` = ?,`page_labels_enabled` = ?,`style` = ? WHERE `publication_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TocSettings entity) {
        if (entity.getPublicationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPublicationId());
        }
        final int _tmp = entity.isPageLabelsEnabled() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final String _tmp_1 = TocSettingsDao.this.__styleConverter.toDbValue(entity.getTocStyle());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        // Parameter 4 is the WHERE key and gets the same id as parameter 1, so the key is
        // rewritten with its own value; a null id matches no row because NULL = NULL is not true
        // in SQL.
        if (entity.getPublicationId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPublicationId());
        }
      }
    };
  }

  @Override
  public long insert(final TocSettings tocSettings) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Yields the new rowid, or -1 when OR IGNORE skipped the row on a conflict, as Android
      // reports for ignored inserts.
      final long _result = this.__insertionAdapterOfTocSettings_2.insertAndReturnId(tocSettings);
      // Reached only if the insert did not throw; otherwise endTransaction in the finally block
      // rolls the write back.
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(final TocSettings tocSettings) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Runs the UPDATE; the count of changed rows is discarded, so an id with no row is silently
      // left alone.
      this.__updateAdapterOfTocSettings.handle(tocSettings);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public TocSettings findByPublicationId(final String publicationId) {
    final String _sql = "SELECT * FROM toc_settings WHERE publication_id = ? LIMIT 1";
    // Pooled statement sized for one argument; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id becomes publication_id = NULL, which never matches, so the method then returns
    // null.
    if (publicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, publicationId);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Indices are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfPublicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "publication_id");
      final int _cursorIndexOfPageLabelsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "page_labels_enabled");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final TocSettings _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPublicationId;
        if (_cursor.isNull(_cursorIndexOfPublicationId)) {
          _tmpPublicationId = null;
        } else {
          _tmpPublicationId = _cursor.getString(_cursorIndexOfPublicationId);
        }
        final boolean _tmpPageLabelsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPageLabelsEnabled);
        _tmpPageLabelsEnabled = _tmp != 0;
        final TocStyle _tmpStyle;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTocStyle)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTocStyle);
        }
        // A NULL column reaches the converter as null, which leaves the absent-style case to the
        // converter.
        _tmpStyle = __styleConverter.fromDbValue(_tmp_1);
        _result = new TocSettings(_tmpPublicationId,_tmpPageLabelsEnabled,_tmpStyle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if reading throws; the cursor closes before the statement is released.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because StyleConverter is created by a field rather than supplied by Room.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
