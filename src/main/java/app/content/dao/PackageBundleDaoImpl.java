/*
 * Implements PackageBundleDao over Room: two insertion adapters share one column list and differ
 * only in conflict policy, each write runs in its own transaction, and both reads go through one
 * helper that maps every row. insert replaces a row with the same id, insertReturningId keeps the
 * existing row, and upsert calls insert behind the suspend signature.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.raltalor.purple.android.content.manager.database.PackageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access implementation for the `package_bundles` table, where a row is keyed by its id. The
 * bind positions follow the column order id, fileName, size, packageId, packageVersion, url.
 */
public final class PackageBundleDaoImpl extends PackageBundleDao {
    /**
     * BundleAdapter.bind fills these six placeholders in this order; changing the column list
     * means changing its bind positions too.
     */
    private static final String COLUMNS = "(`id`,`fileName`,`size`,`packageId`,`packageVersion`,`url`) VALUES (?,?,?,?,?,?)";

    private final RoomDatabase database;
    private final EntityInsertionAdapter<PackageBundle> insertOrReplaceAdapter;
    private final EntityInsertionAdapter<PackageBundle> insertOrIgnoreAdapter;

    public PackageBundleDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new BundleAdapter(database, "INSERT OR REPLACE INTO `package_bundles` " + COLUMNS);
        this.insertOrIgnoreAdapter = new BundleAdapter(database, "INSERT OR IGNORE INTO `package_bundles` " + COLUMNS);
    }

    /**
     * No type converters are needed because every column is bound as a string or an integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final PackageBundle bundle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertOrReplaceAdapter.insert(bundle);
            // Reached only if the insert did not throw; endTransaction in finally then commits, or
            // rolls back after an exception.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertReturningId(final PackageBundle bundle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With INSERT OR IGNORE, a stored id is left unchanged: inserting bundle "b1" twice
            // returns a row id the first time and -1 the second, keeping the first row's fields.
            final long result = this.insertOrIgnoreAdapter.insertAndReturnId(bundle);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Object upsert(final PackageBundle bundle, final Continuation<? super Unit> continuation) {
        insert(bundle);
        return Unit.INSTANCE;
    }

    @Override
    public List<PackageBundle> findBundles(final String contentId, final int contentVersion) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM package_bundles WHERE packageId = ? AND packageVersion = ?", 2);
        statement.bindString(1, contentId);
        statement.bindLong(2, contentVersion);
        return query(statement);
    }

    @Override
    public PackageBundle findById(final String id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM package_bundles WHERE id = ?", 1);
        statement.bindString(1, id);
        final List<PackageBundle> bundles = query(statement);
        // id is the key, so at most one row matches; no row gives null.
        return bundles.isEmpty() ? null : bundles.get(0);
    }

    /**
     * The cursor is closed and the statement released back to Room in finally, even if mapping a
     * row throws.
     */
    private List<PackageBundle> query(final RoomSQLiteQuery statement) {
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // at once.
            final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int fileName = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            final int size = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            final int packageId = CursorUtil.getColumnIndexOrThrow(cursor, "packageId");
            final int packageVersion = CursorUtil.getColumnIndexOrThrow(cursor, "packageVersion");
            final int url = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final List<PackageBundle> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // url is the only column checked for NULL; the other five are read as present.
                result.add(new PackageBundle(cursor.getString(id), cursor.getString(fileName), cursor.getLong(size),
                        cursor.getString(packageId), cursor.getInt(packageVersion), cursor.isNull(url) ? null : cursor.getString(url)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private static final class BundleAdapter extends EntityInsertionAdapter<PackageBundle> {
        private final String query;

        BundleAdapter(final RoomDatabase database, final String query) {
            super(database);
            this.query = query;
        }

        @Override
        public String createQuery() {
            return query;
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final PackageBundle entity) {
            statement.bindString(1, entity.getId());
            statement.bindString(2, entity.getFileName());
            statement.bindLong(3, entity.getSize());
            statement.bindString(4, entity.getPackageId());
            statement.bindLong(5, entity.getPackageVersion());
            // url may be null and is bound as SQL NULL, since bindString takes no null value.
            if (entity.getUrl() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, entity.getUrl());
            }
        }
    }
}
