/*
 * Writes Category objects to the categories table through Room, as the concrete CategoryDao. The
 * constructor builds statement adapters over one shared RoomDatabase. Each adapter binds the four
 * string fields id, name, thumbnail_url and parent_id by position, using bindNull for any null
 * value. Only two operations are exposed: insert, which skips rows that conflict, and update,
 * which rewrites the row matched by id. Each runs in its own transaction, which commits only when
 * the statement returns normally.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Category;

import java.util.Collections;
import java.util.List;

public final class CategoryDaoImpl extends CategoryDao {
    private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;
    /**
     * Shared with every adapter; insert and update also use it to begin and end their
     * transactions.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Category> replaceAdapterForCategory;
    private final EntityInsertionAdapter<Category> ignoreAdapterForCategory;
    private final EntityDeletionOrUpdateAdapter<Category> deletionAdapterForCategory;
    private final EntityDeletionOrUpdateAdapter<Category> updateAdapterForCategory;

    /**
     * No type converter classes are needed, because all four columns are plain strings bound with
     * bindString or bindNull.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public CategoryDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR ABORT adapter. Parameters 1 to 4 follow the column list id, name,
        // thumbnail_url, parent_id; every field is a nullable string, so each one gets its own
        // null check.
        this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `categories` (`id`,`name`,`thumbnail_url`,`parent_id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Category category) {
                if (category.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, category.getId());
                }
                if (category.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, category.getName());
                }
                if (category.getThumbnailUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, category.getThumbnailUrl());
                }
                if (category.getParentId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, category.getParentId());
                }
            }
        };
        // Same four bindings as above with an OR REPLACE clause, so a conflicting row is removed
        // and replaced by this one.
        this.replaceAdapterForCategory = new EntityInsertionAdapter<Category>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Category category) {
                if (category.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, category.getId());
                }
                if (category.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, category.getName());
                }
                if (category.getThumbnailUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, category.getThumbnailUrl());
                }
                if (category.getParentId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, category.getParentId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `categories` (`id`,`name`,`thumbnail_url`,`parent_id`) VALUES (?,?,?,?)";
            }
        };
        // INSERT OR IGNORE adapter behind insert: a row that breaks a constraint is silently
        // skipped.
        this.ignoreAdapterForCategory = new EntityInsertionAdapter<Category>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Category category) {
                if (category.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, category.getId());
                }
                if (category.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, category.getName());
                }
                if (category.getThumbnailUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, category.getThumbnailUrl());
                }
                if (category.getParentId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, category.getParentId());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `categories` (`id`,`name`,`thumbnail_url`,`parent_id`) VALUES (?,?,?,?)";
            }
        };
        // Binds only id for the DELETE; a null id deletes nothing, because id = NULL is never
        // true.
        this.deletionAdapterForCategory = new EntityDeletionOrUpdateAdapter<Category>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Category category) {
                if (category.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, category.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `categories` WHERE `id` = ?";
            }
        };
        // Five parameters: the four SET values, then id again at 5 for WHERE. Example: category
        // "c1" with a new name binds "c1" at 1 and 5, so only name, thumbnail_url and parent_id
        // can change. A null id matches no row and nothing is updated.
        this.updateAdapterForCategory = new EntityDeletionOrUpdateAdapter<Category>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Category category) {
                if (category.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, category.getId());
                }
                if (category.getName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, category.getName());
                }
                if (category.getThumbnailUrl() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, category.getThumbnailUrl());
                }
                if (category.getParentId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, category.getParentId());
                }
                // id again for the WHERE clause
                if (category.getId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, category.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `categories` SET `id` = ?,`name` = ?,`thumbnail_url` = ?,`parent_id` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(Category category) {
        // Room's guard that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The SQLite row ID of the new row, or -1 when the ignore clause skipped a conflicting
            // row.
            long insertAndReturnId = this.ignoreAdapterForCategory.insertAndReturnId(category);
            // Reached only if the insert did not throw; otherwise endTransaction rolls the
            // transaction back.
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Category category) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the UPDATE and discards the affected-row count, so updating an absent id has no
            // effect and reports nothing.
            this.updateAdapterForCategory.handle(category);
            // Skipped when handle throws, for example on an ABORT constraint failure, leaving
            // endTransaction to roll back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
