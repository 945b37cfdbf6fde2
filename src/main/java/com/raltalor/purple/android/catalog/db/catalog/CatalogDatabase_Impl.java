/*
 * Builds and checks the four-table catalog schema and hands out the DAOs that read and write it.
 * createOpenHelper wires a RoomOpenHelper delegate: its create step calls createTables, its open
 * step switches on foreign keys so the ON DELETE CASCADE links take effect, and its validation
 * step runs validate against the expected TableInfo of each table. clearAllTables empties every
 * table in one transaction. The DAO getters each build their DAO once, lazily, under this object's
 * lock, and pass in the DAOs that issues and previews depend on.
 */
package com.raltalor.purple.android.catalog.db.catalog;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Room implementation of {@link CatalogDatabase} (what Room's processor would generate): the schema of version
 * 10, its validation after migrations, and the DAOs.
 */
@SuppressWarnings("unchecked")
public final class CatalogDatabase_Impl extends CatalogDatabase {
    /**
     * The version handed to the RoomOpenHelper delegate; the database on disk is created or
     * migrated against this number.
     */
    static final int VERSION = 10;

    /**
     * The DAO fields are volatile so that the double-checked creation in the getters publishes a
     * fully built DAO to other threads.
     */
    private volatile AssetDao assetDao;

    private volatile ContentBundleDao contentsDao;

    private volatile IssueDao issuesDao;

    private volatile PreviewIssueDao previewIssuesDao;

    /**
     * The cascades chain downward, so deleting a publication removes its issues, their previews
     * and the contents of both. IF NOT EXISTS leaves tables and indices that already exist as they
     * are.
     */
    static void createTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `publications` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `tocPageLabelsEnabled` INTEGER NOT NULL, `tocStyle` TEXT NOT NULL, `properties` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Only alias, externalId and productId may be null here; validate must list the same
        // nullability, or the open fails after a migration.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `alias` TEXT, `externalId` TEXT, `contentLength` INTEGER NOT NULL, `publicationDate` INTEGER NOT NULL, `productId` TEXT, `isPurchasable` INTEGER NOT NULL, `isPurchased` INTEGER NOT NULL, `purchasedBy` TEXT NOT NULL, `isComingSoon` INTEGER NOT NULL, `deleteOnLogout` INTEGER NOT NULL, `properties` TEXT NOT NULL, `publicationId` TEXT NOT NULL, `type` TEXT NOT NULL, `forceContentPageShareEnabled` INTEGER NOT NULL, `contentShareIconDisabled` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_issues_publicationId` ON `issues` (`publicationId`)");
        // A preview row references both its issue and its publication, and is deleted when either
        // one is.
        db.execSQL("CREATE TABLE IF NOT EXISTS `preview_issues` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `issueId` TEXT NOT NULL, `publicationId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`publicationId`) REFERENCES `publications`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_preview_issues_issueId` ON `preview_issues` (`issueId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_preview_issues_publicationId` ON `preview_issues` (`publicationId`)");
        createContentsTable(db);
    }

    /**
     * Content rows get their own autoincrement localId, so the same content id can be stored once
     * for each issue or preview. issueId and previewIssueId are both nullable, and a row is
     * removed when the issue or preview it references is deleted.
     */
    static void createContentsTable(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `issue_contents` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `url` TEXT NOT NULL, `contentLength` INTEGER NOT NULL, `type` TEXT NOT NULL, `issueId` TEXT, `previewIssueId` TEXT, FOREIGN KEY(`issueId`) REFERENCES `issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`previewIssueId`) REFERENCES `preview_issues`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_issueId` ON `issue_contents` (`issueId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_issue_contents_previewIssueId` ON `issue_contents` (`previewIssueId`)");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // RoomOpenHelper chooses between create, migrate and open, and calls back into the
        // delegate methods below.
        final RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                createTables(db);
                // Room's master table stores the identity hash, which RoomOpenHelper compares on
                // later opens to detect a schema that does not match this class.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps the master table at a single fixed row, even when
                // creation runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c4a1e0b8e9f24e0c9d3b5a7f1e2d6c10')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Tables are dropped children first, so no table is dropped while another still
                // references it; the callbacks hear of the destructive migration only after all
                // four are gone.
                db.execSQL("DROP TABLE IF EXISTS `issue_contents`");
                db.execSQL("DROP TABLE IF EXISTS `preview_issues`");
                db.execSQL("DROP TABLE IF EXISTS `issues`");
                db.execSQL("DROP TABLE IF EXISTS `publications`");
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // The callback list may be null when no callbacks were registered, hence the check
                // before looping.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // mDatabase is set first, so the invalidation tracker and the callbacks below see
                // the open database.
                mDatabase = db;
                // SQLite leaves foreign keys off on each new connection; without this line the
                // cascades would not fire, and deleting an issue would leave its preview and
                // contents behind.
                db.execSQL("PRAGMA foreign_keys = ON");
                // Starts change tracking for the four tables that createInvalidationTracker names.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // A false result makes Room reject the migrated database, and validate's message
                // names the first table that differs.
                return validate(db);
            }
        }, "c4a1e0b8e9f24e0c9d3b5a7f1e2d6c10", "5d0f6a3c2b1e4f7a8c9d0e1f2a3b4c5d");
        // The helper comes from the configured factory, with the database name from the config and
        // the RoomOpenHelper as its callback.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build());
    }

    /**
     * Every expected column has no default value and counts as declared by an entity;
     * primaryKeyPosition is 1 for the key column and 0 for all others, since each table has a
     * single-column key.
     */
    private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition) {
        return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
    }

    /**
     * A foreign key from column to table.id with ON DELETE CASCADE and ON UPDATE NO ACTION,
     * matching the DDL in createTables.
     */
    private static TableInfo.ForeignKey cascade(String table, String column) {
        return new TableInfo.ForeignKey(table, "CASCADE", "NO ACTION", Arrays.asList(column), Arrays.asList("id"));
    }

    /**
     * Example: index("issues", "publicationId") gives the non-unique ascending index
     * index_issues_publicationId, the same name that createTables uses.
     */
    private static TableInfo.Index index(String table, String column) {
        return new TableInfo.Index("index_" + table + "_" + column, false, Arrays.asList(column), Arrays.asList("ASC"));
    }

    private static RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase db, String table, Map<String, TableInfo.Column> columns,
                                                         HashSet<TableInfo.ForeignKey> foreignKeys, HashSet<TableInfo.Index> indices) {
        // The table read from the database must equal the expected one in columns, foreign keys
        // and indices; the message carries both descriptions so the mismatch can be seen.
        final TableInfo expected = new TableInfo(table, columns, foreignKeys, indices);
        final TableInfo existing = TableInfo.read(db, table);
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, table + "\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    static RoomOpenHelper.ValidationResult validate(final SupportSQLiteDatabase db) {
        // Tables are checked parents first, and validation stops at the first mismatch. Any change
        // to a column, key or index in createTables must be made here too, and the other way
        // round.
        final HashMap<String, TableInfo.Column> publications = new HashMap<>();
        publications.put("id", column("id", "TEXT", true, 1));
        publications.put("name", column("name", "TEXT", true, 0));
        publications.put("type", column("type", "TEXT", true, 0));
        publications.put("tocPageLabelsEnabled", column("tocPageLabelsEnabled", "INTEGER", true, 0));
        publications.put("tocStyle", column("tocStyle", "TEXT", true, 0));
        publications.put("properties", column("properties", "TEXT", true, 0));
        // publications has no foreign keys or indices, so both expected sets are empty.
        RoomOpenHelper.ValidationResult result = check(db, "publications", publications, new HashSet<>(), new HashSet<>());
        if (!result.isValid) return result;

        final HashMap<String, TableInfo.Column> issues = new HashMap<>();
        issues.put("id", column("id", "TEXT", true, 1));
        issues.put("version", column("version", "INTEGER", true, 0));
        issues.put("name", column("name", "TEXT", true, 0));
        issues.put("alias", column("alias", "TEXT", false, 0));
        issues.put("externalId", column("externalId", "TEXT", false, 0));
        issues.put("contentLength", column("contentLength", "INTEGER", true, 0));
        issues.put("publicationDate", column("publicationDate", "INTEGER", true, 0));
        issues.put("productId", column("productId", "TEXT", false, 0));
        issues.put("isPurchasable", column("isPurchasable", "INTEGER", true, 0));
        issues.put("isPurchased", column("isPurchased", "INTEGER", true, 0));
        issues.put("purchasedBy", column("purchasedBy", "TEXT", true, 0));
        issues.put("isComingSoon", column("isComingSoon", "INTEGER", true, 0));
        issues.put("deleteOnLogout", column("deleteOnLogout", "INTEGER", true, 0));
        issues.put("properties", column("properties", "TEXT", true, 0));
        issues.put("publicationId", column("publicationId", "TEXT", true, 0));
        issues.put("type", column("type", "TEXT", true, 0));
        issues.put("forceContentPageShareEnabled", column("forceContentPageShareEnabled", "INTEGER", true, 0));
        issues.put("contentShareIconDisabled", column("contentShareIconDisabled", "INTEGER", true, 0));
        result = check(db, "issues", issues, new HashSet<>(Arrays.asList(cascade("publications", "publicationId"))),
                new HashSet<>(Arrays.asList(index("issues", "publicationId"))));
        if (!result.isValid) return result;

        final HashMap<String, TableInfo.Column> previews = new HashMap<>();
        previews.put("id", column("id", "TEXT", true, 1));
        previews.put("version", column("version", "INTEGER", true, 0));
        previews.put("contentLength", column("contentLength", "INTEGER", true, 0));
        previews.put("issueId", column("issueId", "TEXT", true, 0));
        previews.put("publicationId", column("publicationId", "TEXT", true, 0));
        result = check(db, "preview_issues", previews,
                new HashSet<>(Arrays.asList(cascade("issues", "issueId"), cascade("publications", "publicationId"))),
                new HashSet<>(Arrays.asList(index("preview_issues", "issueId"), index("preview_issues", "publicationId"))));
        if (!result.isValid) return result;

        final HashMap<String, TableInfo.Column> contents = new HashMap<>();
        // localId is the only key column of issue_contents, unlike the other tables, which are
        // keyed by their text id.
        contents.put("localId", column("localId", "INTEGER", true, 1));
        contents.put("id", column("id", "TEXT", true, 0));
        contents.put("url", column("url", "TEXT", true, 0));
        contents.put("contentLength", column("contentLength", "INTEGER", true, 0));
        contents.put("type", column("type", "TEXT", true, 0));
        contents.put("issueId", column("issueId", "TEXT", false, 0));
        contents.put("previewIssueId", column("previewIssueId", "TEXT", false, 0));
        // The last table's result is returned whatever it is, so a valid result here means all
        // four tables matched.
        return check(db, "issue_contents", contents,
                new HashSet<>(Arrays.asList(cascade("issues", "issueId"), cascade("preview_issues", "previewIssueId"))),
                new HashSet<>(Arrays.asList(index("issue_contents", "issueId"), index("issue_contents", "previewIssueId"))));
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and only the four tables are
        // tracked.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        final HashMap<String, java.util.Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "publications", "issues", "preview_issues", "issue_contents");
    }

    @Override
    public void clearAllTables() {
        // Clearing runs SQL directly on the writable database, so it is refused on the main
        // thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign key checks are deferred until commit, so the deletes inside the transaction
            // cannot fail part-way on a reference.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Children are deleted before their parents, so by commit no row references a missing
            // one.
            db.execSQL("DELETE FROM `issue_contents`");
            db.execSQL("DELETE FROM `preview_issues`");
            db.execSQL("DELETE FROM `issues`");
            db.execSQL("DELETE FROM `publications`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint and VACUUM return the freed space
            // to the file. VACUUM cannot run inside a transaction, so it is skipped when the
            // caller still holds an outer one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public IssueDao issueDao() {
        // The unlocked read returns a DAO that already exists, and the second check under the lock
        // stops two threads from building two. The nested assetDao and contentBundleDao calls take
        // the same monitor again, which Java allows.
        if (issuesDao == null) {
            synchronized (this) {
                if (issuesDao == null) {
                    issuesDao = new IssueDao_Impl(this, assetDao(), contentBundleDao());
                }
            }
        }
        return issuesDao;
    }

    @Override
    public PreviewIssueDao previewIssueDao() {
        if (previewIssuesDao == null) {
            synchronized (this) {
                if (previewIssuesDao == null) {
                    // This needs issueDao, which in turn builds assetDao and contentBundleDao if
                    // they do not exist yet.
                    previewIssuesDao = new PreviewIssueDao_Impl(this, issueDao(), contentBundleDao());
                }
            }
        }
        return previewIssuesDao;
    }

    @Override
    public ContentBundleDao contentBundleDao() {
        if (contentsDao == null) {
            synchronized (this) {
                if (contentsDao == null) {
                    contentsDao = new ContentBundleDao_Impl(this);
                }
            }
        }
        return contentsDao;
    }

    @Override
    public AssetDao assetDao() {
        if (assetDao == null) {
            synchronized (this) {
                if (assetDao == null) {
                    assetDao = new AssetDao_Impl(this);
                }
            }
        }
        return assetDao;
    }
}
