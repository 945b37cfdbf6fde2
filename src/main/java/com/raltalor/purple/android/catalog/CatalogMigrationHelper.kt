/*
 * Copies the old kiosk database's issues into the catalog database. migrate stops when the kiosk
 * file is absent. Otherwise, on the IO dispatcher, it reads every issue through catalogIssues,
 * which builds catalog entities with publication, contents and preview. It then closes the kiosk
 * database and stores everything in one catalog transaction through store. Finally it clears the
 * issue content manager's cache if any copied issue has a content package.
 */
package com.raltalor.purple.android.catalog

import android.app.Application
import androidx.room.Room
import app.catalog.db.CatalogIssueContent
import app.catalog.db.CatalogIssueEntity
import app.catalog.db.CatalogPreviewIssueEntity
import app.catalog.db.CatalogPublicationEntity
import app.logging.CompanionBase
import app.model.ContentBundle
import app.model.ContentDownload
import app.model.TocSettings
import com.raltalor.purple.android.catalog.db.KioskDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.purple.model.IssueType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves what an installation from before the catalog API kept in its kiosk database ([KioskDatabase], the file
 * [KIOSK_DATABASE]) into the [catalogDatabase], once, on the first catalog sync: each issue with its publication's
 * table of contents settings, its content bundles and assets, and its preview with the preview's. The issue content
 * manager then restores the states of the downloaded ones' content packages, which it skipped at the start while
 * the catalog didn't know their issues, so they are shown and opened as installed.
 */
class CatalogMigrationHelper(
    private val application: Application,
    private val issueContentManager: IssueContentManager,
    private val catalogDatabase: CatalogDatabase,
) {

    suspend fun migrate() {
        // getDatabasePath only builds the path, so exists() decides; a fresh installation logs and
        // stops here.
        if (!application.getDatabasePath(KIOSK_DATABASE).exists()) {
            logger.info { "No earlier kiosk database to migrate into the catalog" }
            return
        }
        val issues = withContext(Dispatchers.IO) {
            // The kiosk database is opened only for this read and closed in the finally block even
            // when reading throws, in which case migrate throws and nothing is stored.
            val kioskDatabase = Room.databaseBuilder(application, KioskDatabase::class.java, KIOSK_DATABASE).build()
            val issues = try {
                kioskDatabase.catalogIssues()
            } finally {
                kioskDatabase.close()
            }
            // runInTransaction rolls back on an exception, so either every new issue is stored or
            // none is.
            catalogDatabase.runInTransaction { issues.forEach { store(it) } }
            issues
        }
        // The count includes issues that store skipped because the catalog already held them.
        logger.info { "Moved ${issues.size} issues of the kiosk database into the catalog" }
        // any stops at the first issue with a content package; clearCache runs at most once, and
        // not at all when no issue has one.
        if (issues.any { issueContentManager.getContentPackage(it.contentId) != null }) {
            issueContentManager.clearCache()
        }
    }

    /** Stores [issue] with its publication, contents and preview, unless the catalog holds it already. */
    private fun store(issue: CatalogIssueEntity) {
        // Skipping by id makes a repeated migration add nothing for issues already copied, and
        // keeps the catalog's own copy of an issue it fetched itself.
        if (catalogDatabase.issueDao().findById(issue.id) != null) {
            return
        }
        // A publication the catalog fetched keeps its name and settings.
        if (catalogDatabase.assetDao().findById(issue.publicationId) == null) {
            catalogDatabase.assetDao().insertOrUpdate(issue.publication)
        }
        catalogDatabase.issueDao().insertOrUpdate(issue)
        catalogDatabase.contentBundleDao().replaceIssueContents(issue.id, issue.contents)
        issue.previewIssue?.let { preview ->
            catalogDatabase.previewIssueDao().insertOrUpdate(preview)
            catalogDatabase.contentBundleDao().replacePreviewIssueContents(preview.id, preview.contents)
        }
    }

    /** The issues of the kiosk database as the catalog keeps them, each with its preview if it has one. */
    private fun KioskDatabase.catalogIssues(): List<CatalogIssueEntity> =
        ids("SELECT id FROM issues").mapNotNull { issueDao().findById(it) }.map { issue ->
            val publication = publication(issue.publicationId)
            // purchased is true only for a purchasable, unlocked issue: purchasable and unlocked
            // gives true, locked gives false, and a non-purchasable issue is never purchased.
            // Every copy is typed ISSUE, with no purchase options or properties.
            CatalogIssueEntity(
                id = issue.id,
                version = issue.version,
                name = issue.displayName,
                alias = issue.alias,
                externalIssueId = issue.externalIssueId,
                type = IssueType.ISSUE,
                contentLength = issue.contentLength,
                publicationDate = issue.publicationDate,
                purchased = issue.isPurchasable && !issue.isLockedContent,
                purchasable = issue.isPurchasable,
                purchaseOptions = emptySet(),
                productId = issue.productId,
                publicationId = issue.publicationId,
                comingSoon = issue.isComingSoon,
                deleteOnLogout = false,
                forceContentPageShareEnabled = issue.isForceContentPageShareEnabled,
                contentShareIconDisabled = issue.isContentShareIconDisabled,
                properties = emptyMap(),
                publication = publication,
                contents = contents(contentBundleDao().getByIssueId(issue.id), assetDao().getByIssueId(issue.id)),
            ).also { entity ->
                entity.previewIssue = ids("SELECT id FROM preview_issues WHERE issue_id = ?", issue.id)
                    .firstNotNullOfOrNull { previewIssueDao().findPreviewById(it) }
                    ?.let { preview ->
                        val contents = contents(contentBundleDao().getByPreviewIssueId(preview.id), assetDao().getByPreviewIssueId(preview.id))
                        // Only the first preview id that findPreviewById resolves is used. The
                        // preview shares the issue's publication and refers back to the entity;
                        // with none found, previewIssue stays null.
                        CatalogPreviewIssueEntity(
                            preview.id, preview.version, preview.contentLength, issue.id, issue.publicationId, publication, entity, contents
                        )
                    }
            }
        }

    /** The publication [id] with its table of contents settings; the kiosk database's DAOs read no publication name. */
    private fun KioskDatabase.publication(id: String): CatalogPublicationEntity {
        // Without stored settings the publication gets TocSettings(id).
        val toc = settingsDao().findByPublicationId(id) ?: TocSettings(id)
        // The id fills both id and name. valueOf matches the TOC style by constant name and throws
        // IllegalArgumentException if the catalog enum lacks it.
        return CatalogPublicationEntity(
            id, id, PublicationType.KIOSK, toc.isPageLabelsEnabled, CatalogPublicationTocStyle.valueOf(toc.tocStyle.name), emptyMap()
        )
    }

    /**
     * Bundles come first, then assets, each tagged with its type.
     */
    private fun contents(bundles: List<ContentBundle>, assets: List<ContentDownload>): List<CatalogIssueContent> =
        bundles.map { CatalogIssueContent(it.id, it.url, it.contentLength, CatalogIssueContentType.CONTENT_BUNDLE, it.issueId, it.previewIssueId) } +
            assets.map { CatalogIssueContent(it.id, it.url, it.contentLength, CatalogIssueContentType.ASSET, it.issueId, it.previewIssueId) }

    /**
     * use closes the cursor; each row's first column is read, so an empty result gives an empty
     * list.
     */
    private fun KioskDatabase.ids(sql: String, vararg args: Any): List<String> = query(sql, args).use { cursor ->
        List(cursor.count) { cursor.moveToPosition(it); cursor.getString(0) }
    }

    companion object : CompanionBase() {
        /** The file name of the kiosk database of installations from before the catalog API. */
        const val KIOSK_DATABASE = "kiosk.db"
    }
}
