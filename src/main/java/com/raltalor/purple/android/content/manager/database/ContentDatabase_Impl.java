/*
 * Declares a Room SQLite schema of storages, packages, bundles, files and downloads, and hands out
 * one lazily built DAO per table. createOpenHelper builds the open helper. Its delegate creates
 * the tables on a fresh database, checks each table against the expected layout before use, and
 * turns on foreign keys every time a connection opens. createInvalidationTracker names the same
 * five tables so writes can notify observers. With foreign keys on, rows cascade: deleting a
 * storage removes its packages, and with them their bundles, those bundles' files, and their
 * downloads.
 */
package com.raltalor.purple.android.content.manager.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.content.dao.PackageBundleDao;
import app.content.dao.PackageBundleDaoImpl;
import app.content.dao.PackageDaoImpl;
import app.content.dao.PackageDownloadDao;
import app.content.dao.PackageDownloadDaoImpl;
import app.content.dao.PackageFileDao;
import app.content.dao.PackageFileDaoImpl;
import app.content.dao.StorageDao;
import app.content.dao.StorageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the abstract members of ContentDatabase: the open helper, the invalidation tracker,
 * table clearing, migration metadata, converter requirements and the DAO accessors.
 */
@SuppressWarnings("unchecked")
public final class ContentDatabase_Impl extends ContentDatabase {
  /**
   * Each DAO field starts null and is filled at most once by its accessor; volatile lets a thread
   * that reads it outside the lock see a fully built instance.
   */
  private volatile StorageDao storageDao;

  private volatile PackageDao packageDao;

  private volatile PackageBundleDao packageBundleDao;

  private volatile PackageFileDao packageFileDao;

  private volatile PackageDownloadDao packageDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 7 passed to the delegate is the schema version that RoomOpenHelper compares with the
    // version stored in the file to choose between creating, migrating or just opening; the hashes
    // after the delegate are checked against room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // storages is the root of the foreign-key chain and references no other table, so it must
        // exist before packages can point at it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `storages` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Every package belongs to one storage; ON DELETE CASCADE removes a storage's packages
        // with it, but only on connections where onOpen has enabled foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `packages` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `displayName` TEXT, `storageId` TEXT NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storageId`) REFERENCES `storages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child column of the storages foreign key, so looking up or cascading the
        // packages of one storage need not scan the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_packages_storageId` ON `packages` (`storageId`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_id_version_storageId` ON `packages` (`id`, `version`, `storageId`)");
        // The composite foreign keys from package_bundles and package_downloads point at (id,
        // version); SQLite only accepts a parent key that is a primary key or has a unique index,
        // which this index supplies.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_packages_id_version` ON `packages` (`id`, `version`)");
        // A bundle is tied to one exact package id and version pair, so deleting that package row
        // also deletes its bundles.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package_bundles` (`id` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_package_bundles_packageId` ON `package_bundles` (`packageId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_package_bundles_packageId_packageVersion` ON `package_bundles` (`packageId`, `packageVersion`)");
        // The key (bundleId, path) lets the same path appear in different bundles but only once
        // within a bundle; files go when their bundle is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package_files` (`bundleId` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `state` TEXT NOT NULL, `priority` INTEGER NOT NULL, `metadataFile` INTEGER NOT NULL, `checksum` TEXT, `checksumType` TEXT NOT NULL, PRIMARY KEY(`bundleId`, `path`), FOREIGN KEY(`bundleId`) REFERENCES `package_bundles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key equals the foreign key, so each package id and version pair has at most
        // one download row, removed along with the package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package_downloads` (`packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `state` TEXT NOT NULL, `failureCause` TEXT, `paused` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `groupKey` TEXT, PRIMARY KEY(`packageId`, `packageVersion`), FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `packages`(`id`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room's bookkeeping table holds the single row whose identity hash is checked on every
        // open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below.
        // If the schema changes, the DDL, this literal, that argument and the checks in onValidateSchema must all
        // change together, or opening the database fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12ebfbf686c4b344e3ef43b728142f6f')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Drops only the five app tables; room_master_table stays, and createAllTables replaces
        // its row.
        _db.execSQL("DROP TABLE IF EXISTS `storages`");
        _db.execSQL("DROP TABLE IF EXISTS `packages`");
        _db.execSQL("DROP TABLE IF EXISTS `package_bundles`");
        _db.execSQL("DROP TABLE IF EXISTS `package_files`");
        _db.execSQL("DROP TABLE IF EXISTS `package_downloads`");
        // Callbacks hear about the destructive migration only after every table is gone, so any
        // data they want to keep must be saved before this point.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        // By the time this runs the tables already exist, so registered callbacks can seed or
        // inspect the new database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // Stores the live connection on the base class before the callbacks run, so they and later
        // DAO work use this connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // DBUtil.dropFtsSyncTriggers is applied to the connection here, on the same delegate path as the other
        // hooks. Its effect is not shown in this file.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Tables are checked in parent-to-child order, and the first mismatch ends the check with a
      // failed result that names the table and its entity.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsStorages = new HashMap<>(3);
        // The Column arguments are name, declared type, whether it is NOT NULL, its position in
        // the primary key (0 means not part of the key), default value and origin; the values
        // mirror the DDL in createAllTables.
        _columnsStorages.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsStorages.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", true, 0, null, 1));
        _columnsStorages.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStorages = new HashSet<>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesStorages = new HashSet<>(0);
        final androidx.room.util.TableInfo _infoStorages = new androidx.room.util.TableInfo("storages", _columnsStorages, _foreignKeysStorages, _indicesStorages);
        final androidx.room.util.TableInfo _existingStorages = androidx.room.util.TableInfo.read(_db, "storages");
        // Equality covers the table name, columns, foreign keys and indices, so a difference in
        // any one of them fails the whole open.
        if (!_infoStorages.equals(_existingStorages)) {
          // The message prints both the expected and the found layout, so the differing column,
          // key or index can be read straight from the error.
          return new RoomOpenHelper.ValidationResult(false, "storages(com.raltalor.purple.android.content.manager.database.Storage).\n"
                  + " Expected:\n" + _infoStorages + "\n"
                  + " Found:\n" + _existingStorages);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackages = new HashMap<>(6);
        _columnsPackages.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPackages.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        // displayName is the nullable column here, matching its missing NOT NULL in the DDL; a
        // mismatch in this flag alone fails validation.
        _columnsPackages.put("displayName", new androidx.room.util.TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsPackages.put("storageId", new androidx.room.util.TableInfo.Column("storageId", "TEXT", true, 0, null, 1));
        _columnsPackages.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsPackages.put("failureCause", new androidx.room.util.TableInfo.Column("failureCause", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackages = new HashSet<>(1);
        // The ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE
        // action, the child columns and the parent columns, in that order.
        _foreignKeysPackages.add(new androidx.room.util.TableInfo.ForeignKey("storages", "CASCADE", "NO ACTION", Arrays.asList("storageId"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPackages = new HashSet<>(3);
        _indicesPackages.add(new androidx.room.util.TableInfo.Index("index_packages_storageId", false, Arrays.asList("storageId"), Arrays.asList("ASC")));
        _indicesPackages.add(new androidx.room.util.TableInfo.Index("index_packages_id_version_storageId", true, Arrays.asList("id", "version", "storageId"), Arrays.asList("ASC", "ASC", "ASC")));
        // Listed as unique to match CREATE UNIQUE INDEX; if the flag differed, the packages table
        // would fail validation.
        _indicesPackages.add(new androidx.room.util.TableInfo.Index("index_packages_id_version", true, Arrays.asList("id", "version"), Arrays.asList("ASC", "ASC")));
        final androidx.room.util.TableInfo _infoPackages = new androidx.room.util.TableInfo("packages", _columnsPackages, _foreignKeysPackages, _indicesPackages);
        final androidx.room.util.TableInfo _existingPackages = androidx.room.util.TableInfo.read(_db, "packages");
        if (!_infoPackages.equals(_existingPackages)) {
          return new RoomOpenHelper.ValidationResult(false, "packages(com.raltalor.purple.android.content.manager.database.ContentPackage).\n"
                  + " Expected:\n" + _infoPackages + "\n"
                  + " Found:\n" + _existingPackages);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackageBundles = new HashMap<>(6);
        _columnsPackageBundles.put("id", new androidx.room.util.TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPackageBundles.put("fileName", new androidx.room.util.TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsPackageBundles.put("size", new androidx.room.util.TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsPackageBundles.put("packageId", new androidx.room.util.TableInfo.Column("packageId", "TEXT", true, 0, null, 1));
        _columnsPackageBundles.put("packageVersion", new androidx.room.util.TableInfo.Column("packageVersion", "INTEGER", true, 0, null, 1));
        _columnsPackageBundles.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackageBundles = new HashSet<>(1);
        // The two lists pair up by position: packageId maps to id and packageVersion maps to
        // version.
        _foreignKeysPackageBundles.add(new androidx.room.util.TableInfo.ForeignKey("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPackageBundles = new HashSet<>(2);
        _indicesPackageBundles.add(new androidx.room.util.TableInfo.Index("index_package_bundles_packageId", false, Arrays.asList("packageId"), Arrays.asList("ASC")));
        _indicesPackageBundles.add(new androidx.room.util.TableInfo.Index("index_package_bundles_packageId_packageVersion", false, Arrays.asList("packageId", "packageVersion"), Arrays.asList("ASC", "ASC")));
        final androidx.room.util.TableInfo _infoPackageBundles = new androidx.room.util.TableInfo("package_bundles", _columnsPackageBundles, _foreignKeysPackageBundles, _indicesPackageBundles);
        final androidx.room.util.TableInfo _existingPackageBundles = androidx.room.util.TableInfo.read(_db, "package_bundles");
        if (!_infoPackageBundles.equals(_existingPackageBundles)) {
          return new RoomOpenHelper.ValidationResult(false, "package_bundles(com.raltalor.purple.android.content.manager.database.PackageBundle).\n"
                  + " Expected:\n" + _infoPackageBundles + "\n"
                  + " Found:\n" + _existingPackageBundles);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackageFiles = new HashMap<>(8);
        // bundleId has key position 1 and path has 2, which encodes the column order of PRIMARY
        // KEY(bundleId, path); swapping them would fail the comparison.
        _columnsPackageFiles.put("bundleId", new androidx.room.util.TableInfo.Column("bundleId", "TEXT", true, 1, null, 1));
        _columnsPackageFiles.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", true, 2, null, 1));
        _columnsPackageFiles.put("size", new androidx.room.util.TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsPackageFiles.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsPackageFiles.put("priority", new androidx.room.util.TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsPackageFiles.put("metadataFile", new androidx.room.util.TableInfo.Column("metadataFile", "INTEGER", true, 0, null, 1));
        _columnsPackageFiles.put("checksum", new androidx.room.util.TableInfo.Column("checksum", "TEXT", false, 0, null, 1));
        _columnsPackageFiles.put("checksumType", new androidx.room.util.TableInfo.Column("checksumType", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackageFiles = new HashSet<>(1);
        _foreignKeysPackageFiles.add(new androidx.room.util.TableInfo.ForeignKey("package_bundles", "CASCADE", "NO ACTION", Arrays.asList("bundleId"), Arrays.asList("id")));
        // package_files has no secondary index, so an empty set is expected and any extra index
        // found on disk counts as a mismatch.
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPackageFiles = new HashSet<>(0);
        final androidx.room.util.TableInfo _infoPackageFiles = new androidx.room.util.TableInfo("package_files", _columnsPackageFiles, _foreignKeysPackageFiles, _indicesPackageFiles);
        final androidx.room.util.TableInfo _existingPackageFiles = androidx.room.util.TableInfo.read(_db, "package_files");
        if (!_infoPackageFiles.equals(_existingPackageFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "package_files(com.raltalor.purple.android.content.manager.database.PackageFile).\n"
                  + " Expected:\n" + _infoPackageFiles + "\n"
                  + " Found:\n" + _existingPackageFiles);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPackageDownloads = new HashMap<>(9);
        _columnsPackageDownloads.put("packageId", new androidx.room.util.TableInfo.Column("packageId", "TEXT", true, 1, null, 1));
        // packageId at position 1 and packageVersion at 2 form the composite primary key of
        // package_downloads.
        _columnsPackageDownloads.put("packageVersion", new androidx.room.util.TableInfo.Column("packageVersion", "INTEGER", true, 2, null, 1));
        _columnsPackageDownloads.put("updatedAt", new androidx.room.util.TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsPackageDownloads.put("state", new androidx.room.util.TableInfo.Column("state", "TEXT", true, 0, null, 1));
        _columnsPackageDownloads.put("failureCause", new androidx.room.util.TableInfo.Column("failureCause", "TEXT", false, 0, null, 1));
        _columnsPackageDownloads.put("paused", new androidx.room.util.TableInfo.Column("paused", "INTEGER", true, 0, null, 1));
        _columnsPackageDownloads.put("retryCount", new androidx.room.util.TableInfo.Column("retryCount", "INTEGER", true, 0, null, 1));
        _columnsPackageDownloads.put("progress", new androidx.room.util.TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsPackageDownloads.put("groupKey", new androidx.room.util.TableInfo.Column("groupKey", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPackageDownloads = new HashSet<>(1);
        _foreignKeysPackageDownloads.add(new androidx.room.util.TableInfo.ForeignKey("packages", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("id", "version")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPackageDownloads = new HashSet<>(0);
        final androidx.room.util.TableInfo _infoPackageDownloads = new androidx.room.util.TableInfo("package_downloads", _columnsPackageDownloads, _foreignKeysPackageDownloads, _indicesPackageDownloads);
        final androidx.room.util.TableInfo _existingPackageDownloads = androidx.room.util.TableInfo.read(_db, "package_downloads");
        if (!_infoPackageDownloads.equals(_existingPackageDownloads)) {
          return new RoomOpenHelper.ValidationResult(false, "package_downloads(com.raltalor.purple.android.content.manager.database.PackageDownload).\n"
                  + " Expected:\n" + _infoPackageDownloads + "\n"
                  + " Found:\n" + _existingPackageDownloads);
        }
        // Reached only when all five tables match; the null message means there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "12ebfbf686c4b344e3ef43b728142f6f", "cc53b62cff4f0a6e238e24076f429f44");
    // The name and callback come from the supplied configuration. The returned helper is built by
    // the factory in config.sqliteOpenHelperFactory, so the caller controls the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // There are no FTS shadow tables or views, so both maps are empty and only these five table
    // names are observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "storages","packages","package_bundles","package_files","package_downloads");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below do blocking disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign-key checks until commit, so the deletes can run in any order without a
      // child row briefly failing its constraint.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The deletes run parent first; with foreign keys on, cascades may already have emptied the
      // child tables before their own DELETE runs.
      _db.execSQL("DELETE FROM `storages`");
      _db.execSQL("DELETE FROM `packages`");
      _db.execSQL("DELETE FROM `package_bundles`");
      _db.execSQL("DELETE FROM `package_files`");
      _db.execSQL("DELETE FROM `package_downloads`");
      // If any DELETE throws, this call is skipped and endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even after a failure, before the cleanup
      // steps below.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open after this one ended.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so this returns an empty list for any map of specs.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set, consistent with having no automatic migrations that would need a spec.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports, so the base
    // class can check that each DAO gets the converters it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(StorageDao.class, StorageDaoImpl.getConverterClasses());
    _typeConvertersMap.put(PackageDao.class, PackageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PackageBundleDao.class, PackageBundleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PackageFileDao.class, PackageFileDaoImpl.getConverterClasses());
    _typeConvertersMap.put(PackageDownloadDao.class, PackageDownloadDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public StorageDao storageDao() {
    // The fast path reads the volatile field without locking once the DAO exists.
    if (storageDao != null) {
      return storageDao;
    } else {
      // Locks on the database instance, the same monitor every accessor here uses, so two threads
      // cannot each build a DAO.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and acquiring the lock.
        if(storageDao == null) {
          storageDao = new StorageDaoImpl(this);
        }
        return storageDao;
      }
    }
  }

  @Override
  public PackageDao packageDao() {
    // Same double-checked pattern as storageDao; the PackageDaoImpl is created at most once per
    // database instance.
    if (packageDao != null) {
      return packageDao;
    } else {
      synchronized(this) {
        if(packageDao == null) {
          packageDao = new PackageDaoImpl(this);
        }
        return packageDao;
      }
    }
  }

  @Override
  public PackageDownloadDao packageDownloadDao() {
    // Downloads get their own lazily created DAO, built under the shared lock and then reused for
    // every later call.
    if (packageDownloadDao != null) {
      return packageDownloadDao;
    } else {
      synchronized(this) {
        if(packageDownloadDao == null) {
          packageDownloadDao = new PackageDownloadDaoImpl(this);
        }
        return packageDownloadDao;
      }
    }
  }

  @Override
  public PackageBundleDao packageBundleDao() {
    // Returns the cached bundle DAO, or builds it under the lock on the first call.
    if (packageBundleDao != null) {
      return packageBundleDao;
    } else {
      synchronized(this) {
        if(packageBundleDao == null) {
          packageBundleDao = new PackageBundleDaoImpl(this);
        }
        return packageBundleDao;
      }
    }
  }

  @Override
  public PackageFileDao packageFileDao() {
    // The files DAO follows the same rule: it is created once, and every later caller receives
    // that one instance.
    if (packageFileDao != null) {
      return packageFileDao;
    } else {
      synchronized(this) {
        if(packageFileDao == null) {
          packageFileDao = new PackageFileDaoImpl(this);
        }
        return packageFileDao;
      }
    }
  }
}
