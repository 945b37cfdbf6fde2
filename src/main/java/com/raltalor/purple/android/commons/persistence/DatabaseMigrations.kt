package com.raltalor.purple.android.commons.persistence

import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Builder class for generating sqlite Database migrations.
 *
 * The table is recreated with the new schema, the data is copied over and the indexes are restored.
 */
class DatabaseMigrations(private val tableName: String) {

    /**
     * Every key in these lookup collections is lowercase, so a column name matches regardless of
     * case.
     */
    private val removedColumns: HashSet<String> = HashSet()
    private val columnOverrides: MutableMap<String, ColumnDef> = HashMap()
    private val notNullOverrides: MutableMap<String, Boolean> = HashMap()
    private var missingAsFalse: Boolean = false
    private var primaryKeys: List<String>? = null

    private val addedColumns: MutableList<ColumnDef> = ArrayList()

    private val nullSqlIndexes: MutableSet<String> = HashSet()
    private val retainedIndexSql: MutableMap<String, String> = HashMap()

    private val renamedIndexes: MutableMap<String, String> = HashMap()

    /**
     * Adds a column to the table.
     *
     * @param columnName        The name of the column
     * @param datatype          The datatype of the column
     * @param isNotNull         Whether the column <i>not</i> can be null
     * @param primaryKeyPosition The position of the column in the primary key, 0 if it is not part of it
     * @param defaultValueExpr   The SQL expression representing the value to insert into this column when copying the data, or null to leave it out
     * @return the migrations object
     */
    fun addColumn(columnName: String, datatype: String,
                  isNotNull: Boolean, primaryKeyPosition: Int, defaultValueExpr: String?): DatabaseMigrations {
        // The column name is stored as given, without lowercasing, and duplicates are not checked.
        addedColumns.add(ColumnDef(columnName, datatype, isNotNull, primaryKeyPosition, defaultValueExpr))
        return this
    }

    /**
     * Re-define a column. The primary use case for this is to change the type and/or "NOT NULL" state of the column
     *
     * @param columnName        The name of the column
     * @param datatype          The datatype of the column
     * @param isNotNull         Whether the column <i>not</i> can be null
     * @param primaryKeyPosition The position of the column in the primary key, 0 if it is not part of it
     * @param valueExpr         The SQL expression to copy into the column, the old column by default
     * @return the migrations object
     */
    fun overrideColumn(columnName: String, datatype: String,
                       isNotNull: Boolean, primaryKeyPosition: Int, valueExpr: String? = "`$columnName`"): DatabaseMigrations =
            apply { columnOverrides[columnName.lowercase()] = ColumnDef(columnName, datatype, isNotNull, primaryKeyPosition, valueExpr) }

    /**
     * Do the actual migration. If successful, the database will be updated to conform with the new schema.
     *
     * @param database The database to perform migrations on
     */
    fun migrate(database: SupportSQLiteDatabase) {
        // The schema and index SQL are read before any change, because dropping the old table also
        // drops its indexes.
        val existingTableInfo = TableInfo.read(database, tableName)
        val originalIndexes = getIndexSql(database, tableName)

        val columns: List<ColumnDef> = createNewTable(database, existingTableInfo)

        copyData(database, columns)

        // The rename comes only after the copy, so the data is read from the old table while both
        // tables exist.
        database.execSQL("DROP TABLE `$tableName`")
        database.execSQL("ALTER TABLE `__new_$tableName` RENAME TO `$tableName`")


        // Indexes are recreated last, after the rename, so their stored SQL (which names the
        // original table) points at the new table.
        recreateIndexes(database, originalIndexes)
    }

    /**
     * Mark columns as not-null. Existing null values are replaced by '' for text columns and by 0 otherwise
     * when the data is copied.
     *
     * @param columnNames The names of the columns which will get non-null constraints
     * @return This [DatabaseMigrations]
     */
    fun setNotNull(vararg columnNames: String): DatabaseMigrations =
            apply { columnNames.forEach { notNullOverrides[it.lowercase()] = false } }

    /**
     * Exclude a column from the table.
     *
     * @param columnName The name of the column
     * @return the migrations object
     */
    fun removeColumn(columnName: String): DatabaseMigrations =
            apply { removedColumns.add(columnName.lowercase()) }

    private fun copyData(database: SupportSQLiteDatabase, columns: List<ColumnDef>) {
        val src = StringBuilder()
        val dst = StringBuilder()

        dst.append("INSERT INTO `__new_").append(tableName).append("`(")

        var first = true
        for (columnDef in columns) {
            // Columns without a value expression are left out of both the INSERT column list and
            // the SELECT list, so the two lists stay the same length and order.
            if (columnDef.valueExpr == null) {
                continue
            }

            if (!first) {
                dst.append(", ")
                src.append(", ")
            }
            dst.append('`').append(columnDef.name).append('`')
            src.append(columnDef.valueExpr)
            first = false
        }

        // The result is INSERT INTO `__new_t`(`a`, `b`) SELECT `a`, coalesce(`b`, 0) FROM `t`. Names in
        // the INSERT list are quoted here.
        dst.append(") SELECT ").append(src).append(" FROM `").append(tableName).append('`')
        database.execSQL(dst.toString())
    }

    /**
     * Recreates the indexes of the original table on the new table
     */
    private fun recreateIndexes(database: SupportSQLiteDatabase, indexes: Map<String, String>) {
        for ((key, value) in indexes) {
            // The keys are compared in lowercase, so the lookup sets must also hold lowercase
            // names.
            if (nullSqlIndexes.contains(key.lowercase())) {
                continue
            }
            if (retainedIndexSql.containsKey(key.lowercase())) {
                continue
            }

            // Replace the index name in the creation sql if the index has been renamed
            var newSql = value
            val newName = renamedIndexes[key.lowercase()]
            if (newName != null) {
                // Only the name right after CREATE [UNIQUE] INDEX is replaced, keeping its
                // case-insensitive match. For example, "CREATE INDEX `idx_a` ON t(a)" with new
                // name idx_b becomes "CREATE INDEX `idx_b` ON t(a)". The rest of the statement,
                // including the table name, is left unchanged.
                newSql = newSql.replace("(?i)^(CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+)[`']?[_\\w]+[`']?\\b".toRegex(), "$1`$newName`")
            }
            database.execSQL(newSql)
        }

        // Statements in retainedIndexSql run as given, in place of the index of the same name, and
        // in hash order.
        for (sql in retainedIndexSql.values) {
            database.execSQL(sql)
        }
    }

    private fun createNewTable(database: SupportSQLiteDatabase, existingTableInfo: TableInfo): List<ColumnDef> {
        val createSql = StringBuilder()
        val columns: MutableList<ColumnDef> = ArrayList()

        createSql.append("CREATE TABLE `__new_").append(tableName).append("` (")
        var hasOneColumn = false
        for (column in existingTableInfo.columns.values) {
            if (removedColumns.contains(column.name.lowercase())) {
                continue
            }
            if (hasOneColumn) {
                createSql.append(", ")
            }
            var overridden = columnOverrides[column.name.lowercase()] ?: ColumnDef(column.name, column.type, column.notNull, column.primaryKeyPosition, "`${column.name}`")
            // setNotNull stores false, so the inversion here yields isNotNull = true for those
            // columns. When no override exists and missingAsFalse is unset, the column keeps its
            // NOT NULL state from the existing table or from overrideColumn.
            val isNotNull = notNullOverrides[column.name.lowercase()] ?: if (missingAsFalse) false else null
            if (isNotNull != null) {
                overridden = overridden.copyWithNotNull(!isNotNull)
            }
            hasOneColumn = true
            createSql.append(overridden.toSql())
            columns.add(overridden)
        }

        // Added columns always come after the existing ones and ignore removeColumn and
        // setNotNull.
        for (column in addedColumns) {
            if (hasOneColumn) {
                createSql.append(", ")
            }
            hasOneColumn = true
            createSql.append(column.toSql())
            columns.add(column)
        }


        // When primaryKeys is unset, the key is built from every column with a nonzero position,
        // sorted by that position. Positions 2 and 1 give the order (pos1, pos2).
        val pks = primaryKeys
                ?: columns
                        .filter { it.primaryKeyPosition != 0 }
                        .sortedWith { o1: ColumnDef, o2: ColumnDef -> o1.primaryKeyPosition.compareTo(o2.primaryKeyPosition) }
                        .map { it.name }

        // With no key column at all, the table gets no PRIMARY KEY clause and SQLite falls back to
        // its rowid.
        if (pks.isNotEmpty()) {
            createSql.append(", PRIMARY KEY (")
            createSql.append(pks.joinToString(",") { "`$it`" })
            createSql.append(')')
        }

        // Foreign keys are always carried over from the old table unchanged, even those that
        // reference removed columns.
        for (keyGroup in existingTableInfo.foreignKeys) {
            val columnNames = keyGroup.columnNames.joinToString(",") { "`$it`" }
            val parentColumnNames = keyGroup.referenceColumnNames.joinToString(",") { "`$it`" }

            createSql
                    .append(", FOREIGN KEY (").append(columnNames).append(") REFERENCES ")
                    .append(keyGroup.referenceTable)
                    .append('(').append(parentColumnNames).append(')')
                    .append(" ON DELETE ").append(keyGroup.onDelete)
                    .append(" ON UPDATE ").append(keyGroup.onUpdate)
        }

        createSql.append(')')

        database.execSQL(createSql.toString())
        return columns
    }


    private fun getIndexSql(db: SupportSQLiteDatabase, tableName: String): Map<String, String> {
        // Autoindexes are excluded further down. Their SQL is null, and SQLite rebuilds them
        // itself from the PRIMARY KEY and UNIQUE constraints.
        db.query("SELECT name, sql FROM sqlite_master WHERE type='index' AND tbl_name = ?", arrayOf(tableName)).use { cursor ->
            return if (cursor.count == 0) {
                emptyMap()
            } else {
                val indexes = LinkedHashMap<String, String>(cursor.count)
                if (cursor.moveToFirst()) {
                    do {
                        val name = cursor.getString(0)
                        val sql = cursor.getString(1)
                        // sqlite's internal indexes are skipped
                        if (!name.startsWith("sqlite_autoindex_")) {
                            // An index whose SQL is null throws unless it is listed in
                            // nullSqlIndexes. Listed ones are left out of the result.
                            if (sql == null) {
                                if (!nullSqlIndexes.contains(name.lowercase())) {
                                    throw UnsupportedOperationException("Could not get index sql for $name")
                                }
                            } else {
                                indexes[name] = sql
                            }
                        }
                    } while (cursor.moveToNext())
                }
                indexes
            }
        }
    }

    /**
     * Definition of a table column
     *
     * @property name The name of the column
     * @property type The datatype of the column
     * @property isNotNull Whether the column <i>not</i> can be null
     * @property primaryKeyPosition The position of the column in the primary key, 0 if it is not part of it
     * @property valueExpr The SQL expression copied into the column, or null
     */
    private class ColumnDef(val name: String, val type: String,
                            val isNotNull: Boolean, val primaryKeyPosition: Int, val valueExpr: String?) {

        /**
         * Turning NOT NULL on wraps the copy expression so that null source values get a default.
         * Turning it off keeps the expression unchanged.
         */
        fun copyWithNotNull(isNotNull: Boolean): ColumnDef {
            var addedValueExpr = valueExpr
            // A null valueExpr means the column receives no data during the copy, so there is
            // nothing to wrap in coalesce.
            if (isNotNull && addedValueExpr != null) {
                // Only a type spelled exactly "text" (ignoring case) gets '' as its fallback. Any
                // other type, "VARCHAR" included, gets 0.
                val defaultValue = if ("text".equals(type, ignoreCase = true)) "''" else "0"
                addedValueExpr = "coalesce($valueExpr, $defaultValue)"
            }
            return ColumnDef(name, type, isNotNull, primaryKeyPosition, addedValueExpr)
        }

        /**
         * The output looks like `name` TYPE NOT NULL. Key position and default are not part of the
         * column SQL.
         */
        fun toSql(): String = "`$name` $type${if (isNotNull) " NOT NULL" else ""}"
    }

    companion object {
        /**
         * @param tablename The name of the table which will be migrated
         */
        fun create(tablename: String): DatabaseMigrations = DatabaseMigrations(tablename)

    }
}
