/*
 * Implements the catalog DAOs with hand-written SQL over a RoomDatabase. Two helpers carry every
 * statement: read runs a query and maps each cursor row, and write compiles a statement, binds it
 * and returns the affected row count. The upserts try an UPDATE and run the INSERT only when the
 * update changed no row, binding the same values at the same positions for both. Reads assemble
 * whole entities by calling other DAOs: an issue loads its publication and contents, and a preview
 * loads its issue. IssueDao_Impl and PreviewIssueDao_Impl therefore depend on the DAOs passed to
 * them.
 */
package com.raltalor.purple.android.catalog.db.catalog

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.catalog.db.CatalogIssueContent
import app.catalog.db.CatalogIssueEntity
import app.catalog.db.CatalogPreviewIssueEntity
import app.catalog.db.CatalogPublicationEntity

/*
 * The catalog database's DAO implementations (what Room would generate for the DAOs of CatalogDatabase).
 * Values always go in as statement arguments; enums, sets and maps go through CatalogTypeConverters.
 */

private val converters = CatalogTypeConverters()

/**
 * The cursor is closed through use even if row throws; the result is an empty list when nothing
 * matches, and args fill the ? placeholders in order.
 */
private fun <T> RoomDatabase.read(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> =
    query(SimpleSQLiteQuery(sql, args)).use { cursor ->
        val result = mutableListOf<T>()
        while (cursor.moveToNext()) result.add(row(cursor))
        result
    }

/**
 * Returns executeUpdateDelete's count of changed rows, which the upserts compare with zero to
 * choose between update and insert.
 */
private fun RoomDatabase.write(sql: String, bind: SupportSQLiteStatement.() -> Unit): Int =
    compileStatement(sql).let { statement ->
        statement.bind()
        statement.executeUpdateDelete()
    }

/**
 * A null value becomes SQL NULL, which is how the optional columns such as alias, productId,
 * issueId and previewIssueId are stored.
 */
private fun SupportSQLiteStatement.bindText(index: Int, value: String?) =
    if (value == null) bindNull(index) else bindString(index, value)

/**
 * Booleans are stored as 1 or 0; flag reads any nonzero value back as true.
 */
private fun SupportSQLiteStatement.bindFlag(index: Int, value: Boolean) = bindLong(index, if (value) 1 else 0)

/**
 * Columns are found by name and getColumnIndexOrThrow throws when one is missing; only textOrNull
 * checks for NULL, so it is the reader used for nullable columns.
 */
private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column))
private fun Cursor.textOrNull(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
private fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))
private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
private fun Cursor.flag(column: String): Boolean = getInt(getColumnIndexOrThrow(column)) != 0

internal class AssetDao_Impl(private val db: RoomDatabase) : AssetDao() {

    /**
     * For an existing id the UPDATE changes one row and no INSERT runs. For a new id it changes
     * zero rows and the same bind fills the INSERT, whose column list puts id last so that
     * position 6 still holds it.
     */
    override fun insertOrUpdate(publication: CatalogPublicationEntity) {
        // An update first, so an existing publication keeps its issues (a replace would cascade-delete them).
        val bind: SupportSQLiteStatement.() -> Unit = {
            bindString(1, publication.name)
            bindString(2, converters.publicationTypeToString(publication.type))
            bindFlag(3, publication.tocPageLabelsEnabled)
            bindString(4, converters.tocStyleToString(publication.tocStyle))
            bindString(5, converters.mapToJson(publication.properties))
            bindString(6, publication.id)
        }
        val updated = db.write("UPDATE `publications` SET `name` = ?, `type` = ?, `tocPageLabelsEnabled` = ?, `tocStyle` = ?, `properties` = ? WHERE `id` = ?", bind)
        if (updated == 0) {
            db.write("INSERT INTO `publications` (`name`, `type`, `tocPageLabelsEnabled`, `tocStyle`, `properties`, `id`) VALUES (?, ?, ?, ?, ?, ?)", bind)
        }
    }

    override fun findById(id: String): CatalogPublicationEntity? =
        db.read("SELECT * FROM `publications` WHERE `id` = ?", id) { it.toPublication() }.firstOrNull()

    /**
     * type, tocStyle and properties are stored as strings through CatalogTypeConverters and turned
     * back here, so each write and read conversion pair must agree.
     */
    private fun Cursor.toPublication() = CatalogPublicationEntity(
        id = text("id"),
        name = text("name"),
        type = converters.stringToPublicationType(text("type")),
        tocPageLabelsEnabled = flag("tocPageLabelsEnabled"),
        tocStyle = converters.stringToTocStyle(text("tocStyle")),
        properties = converters.jsonToMap(text("properties")),
    )
}

internal class ContentBundleDao_Impl(private val db: RoomDatabase) : ContentBundleDao() {

    /**
     * Every content row of the issue is deleted first, then each given content is inserted with
     * issueId forced to the argument and previewIssueId cleared; an empty list leaves the issue
     * with no contents.
     */
    override fun replaceIssueContents(issueId: String, contents: List<CatalogIssueContent>) {
        db.write("DELETE FROM `issue_contents` WHERE `issueId` = ?") { bindString(1, issueId) }
        contents.forEach { insert(it.copy(issueId = issueId, previewIssueId = null)) }
    }

    /**
     * Mirror of replaceIssueContents for a preview: rows written here always carry a null issueId.
     */
    override fun replacePreviewIssueContents(previewIssueId: String, contents: List<CatalogIssueContent>) {
        db.write("DELETE FROM `issue_contents` WHERE `previewIssueId` = ?") { bindString(1, previewIssueId) }
        contents.forEach { insert(it.copy(issueId = null, previewIssueId = previewIssueId)) }
    }

    private fun insert(content: CatalogIssueContent) {
        db.write("INSERT INTO `issue_contents` (`id`, `url`, `contentLength`, `type`, `issueId`, `previewIssueId`) VALUES (?, ?, ?, ?, ?, ?)") {
            bindString(1, content.id)
            bindString(2, content.url)
            bindLong(3, content.contentLength)
            bindString(4, converters.issueContentTypeToString(content.type))
            bindText(5, content.issueId)
            bindText(6, content.previewIssueId)
        }
    }

    /**
     * Rows are ordered by localId, a column the insert never sets.
     */
    override fun getByIssueId(issueId: String): List<CatalogIssueContent> =
        db.read("SELECT * FROM `issue_contents` WHERE `issueId` = ? ORDER BY `localId`", issueId) { it.toContent() }

    override fun getByPreviewIssueId(previewIssueId: String): List<CatalogIssueContent> =
        db.read("SELECT * FROM `issue_contents` WHERE `previewIssueId` = ? ORDER BY `localId`", previewIssueId) { it.toContent() }

    private fun Cursor.toContent() = CatalogIssueContent(
        id = text("id"),
        url = text("url"),
        contentLength = long("contentLength"),
        type = converters.stringToIssueContentType(text("type")),
        issueId = textOrNull("issueId"),
        previewIssueId = textOrNull("previewIssueId"),
    )
}

internal class IssueDao_Impl(
    private val db: RoomDatabase,
    private val publications: AssetDao,
    private val contents: ContentBundleDao,
) : IssueDao() {

    /**
     * publicationId and id are bound last, so one bind fits both statements. Positions 1 to 16 are
     * the SET columns, 17 is publicationId, and 18 is the WHERE id in the UPDATE or the last
     * column of the INSERT. purchaseOptions is stored as JSON in the purchasedBy column.
     */
    override fun insertOrUpdate(issue: CatalogIssueEntity) {
        // An update first, so an existing issue keeps its preview (a replace would cascade-delete it).
        val bind: SupportSQLiteStatement.() -> Unit = {
            bindLong(1, issue.version.toLong())
            bindString(2, issue.name)
            bindText(3, issue.alias)
            bindText(4, issue.externalIssueId)
            bindString(5, converters.issueTypeToString(issue.type))
            bindLong(6, issue.contentLength)
            bindLong(7, issue.publicationDate)
            bindText(8, issue.productId)
            bindFlag(9, issue.purchasable)
            bindFlag(10, issue.purchased)
            bindString(11, converters.purchaseOptionsToJson(issue.purchaseOptions))
            bindFlag(12, issue.comingSoon)
            bindFlag(13, issue.deleteOnLogout)
            bindFlag(14, issue.forceContentPageShareEnabled)
            bindFlag(15, issue.contentShareIconDisabled)
            bindString(16, converters.mapToJson(issue.properties))
            bindString(17, issue.publicationId)
            bindString(18, issue.id)
        }
        val updated = db.write(
            "UPDATE `issues` SET `version` = ?, `name` = ?, `alias` = ?, `externalId` = ?, `type` = ?, `contentLength` = ?, " +
                "`publicationDate` = ?, `productId` = ?, `isPurchasable` = ?, `isPurchased` = ?, `purchasedBy` = ?, `isComingSoon` = ?, " +
                "`deleteOnLogout` = ?, `forceContentPageShareEnabled` = ?, `contentShareIconDisabled` = ?, `properties` = ?, " +
                "`publicationId` = ? WHERE `id` = ?",
            bind
        )
        if (updated == 0) {
            db.write(
                "INSERT INTO `issues` (`version`, `name`, `alias`, `externalId`, `type`, `contentLength`, `publicationDate`, `productId`, " +
                    "`isPurchasable`, `isPurchased`, `purchasedBy`, `isComingSoon`, `deleteOnLogout`, `forceContentPageShareEnabled`, " +
                    "`contentShareIconDisabled`, `properties`, `publicationId`, `id`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                bind
            )
        }
    }

    /**
     * These lookups take the first row in find's order. If two issues share an alias, the one with
     * the later publicationDate is returned, and on equal dates the lower id.
     */
    override fun findById(id: String): CatalogIssueEntity? = find("`id` = ?", id).firstOrNull()

    override fun findByAlias(alias: String): CatalogIssueEntity? = find("`alias` = ?", alias).firstOrNull()

    override fun findByExternalId(externalId: String): CatalogIssueEntity? = find("`externalId` = ?", externalId).firstOrNull()

    /**
     * The always-true condition lets getAll reuse find's SELECT and its ordering.
     */
    override fun getAll(): List<CatalogIssueEntity> = find("1 = 1")

    /**
     * Returns the number of deleted rows, so 0 means no issue had that id.
     */
    override fun deleteById(id: String): Int = db.write("DELETE FROM `issues` WHERE `id` = ?") { bindString(1, id) }

    /**
     * where is pasted into the SQL text while its ? placeholders take args; the callers above pass
     * only fixed conditions.
     */
    private fun find(where: String, vararg args: Any?): List<CatalogIssueEntity> =
        db.read("SELECT * FROM `issues` WHERE $where ORDER BY `publicationDate` DESC, `id`", *args) { it.toIssue() }

    /**
     * Each issue row costs two further queries, one for its publication and one for its contents,
     * and both run while the issue cursor is still open.
     */
    private fun Cursor.toIssue(): CatalogIssueEntity {
        val id = text("id")
        val publicationId = text("publicationId")
        return CatalogIssueEntity(
            id = id,
            version = int("version"),
            name = text("name"),
            alias = textOrNull("alias"),
            externalIssueId = textOrNull("externalId"),
            type = converters.stringToIssueType(text("type")),
            contentLength = long("contentLength"),
            publicationDate = long("publicationDate"),
            purchased = flag("isPurchased"),
            purchasable = flag("isPurchasable"),
            purchaseOptions = converters.jsonToPurchaseOptions(text("purchasedBy")),
            productId = textOrNull("productId"),
            publicationId = publicationId,
            comingSoon = flag("isComingSoon"),
            deleteOnLogout = flag("deleteOnLogout"),
            forceContentPageShareEnabled = flag("forceContentPageShareEnabled"),
            contentShareIconDisabled = flag("contentShareIconDisabled"),
            properties = converters.jsonToMap(text("properties")),
            // The foreign key guarantees the publication row.
            publication = publications.findById(publicationId)!!,
            contents = contents.getByIssueId(id),
        )
    }
}

internal class PreviewIssueDao_Impl(
    private val db: RoomDatabase,
    private val issues: IssueDao,
    private val contents: ContentBundleDao,
) : PreviewIssueDao() {

    /**
     * Same update-then-insert as for issues: the five values end with id, so one bind fits both
     * statements.
     */
    override fun insertOrUpdate(previewIssue: CatalogPreviewIssueEntity) {
        val bind: SupportSQLiteStatement.() -> Unit = {
            bindLong(1, previewIssue.version.toLong())
            bindLong(2, previewIssue.contentLength)
            bindString(3, previewIssue.issueId)
            bindString(4, previewIssue.publicationId)
            bindString(5, previewIssue.id)
        }
        val updated = db.write("UPDATE `preview_issues` SET `version` = ?, `contentLength` = ?, `issueId` = ?, `publicationId` = ? WHERE `id` = ?", bind)
        if (updated == 0) {
            db.write("INSERT INTO `preview_issues` (`version`, `contentLength`, `issueId`, `publicationId`, `id`) VALUES (?, ?, ?, ?, ?)", bind)
        }
    }

    override fun findById(id: String): CatalogPreviewIssueEntity? =
        db.read("SELECT * FROM `preview_issues` WHERE `id` = ?", id) { it.row() }.firstOrNull()?.toPreview()

    override fun getAll(): List<CatalogPreviewIssueEntity> =
        db.read("SELECT * FROM `preview_issues` ORDER BY `id`") { it.row() }.map { it.toPreview() }

    /**
     * When several previews point to one issue, ORDER BY id LIMIT 1 returns the one with the
     * lowest id.
     */
    override fun findByIssueId(issueId: String): CatalogPreviewIssueEntity? =
        db.read("SELECT * FROM `preview_issues` WHERE `issueId` = ? ORDER BY `id` LIMIT 1", issueId) { it.row() }.firstOrNull()?.toPreview()

    override fun deleteById(id: String): Int = db.write("DELETE FROM `preview_issues` WHERE `id` = ?") { bindString(1, id) }

    /**
     * Row keeps only the preview's own columns; the publication id is later taken from the issue,
     * not from the preview row.
     */
    private class Row(val id: String, val version: Int, val contentLength: Long, val issueId: String)

    private fun Cursor.row() = Row(text("id"), int("version"), long("contentLength"), text("issueId"))

    // The issue is read after the cursor is closed; the foreign key guarantees it exists.
    private fun Row.toPreview(): CatalogPreviewIssueEntity {
        val issue = issues.findById(issueId)!!
        /**
         * Each preview costs an issue lookup, which itself loads the publication and the issue's
         * contents, plus one more query for the preview's own contents.
         */
        return CatalogPreviewIssueEntity(id, version, contentLength, issueId, issue.publicationId, issue.publication, issue, contents.getByPreviewIssueId(id))
    }
}
