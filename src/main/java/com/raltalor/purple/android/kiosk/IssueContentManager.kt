/*
 * Declares the contract for managing issue content: listing issues and their content packages,
 * adding, updating, deleting and downloading issues, watching download state, and choosing among
 * storages. Nearly all members are abstract. The three default methods only resolve or fix an
 * argument and then delegate to another member, so an implementation supplies just the abstract
 * ones.
 */
package com.raltalor.purple.android.kiosk

import app.content.dao.PackageDownload
import app.issuecontent.IssueState
import app.issuecontent.IssueStateListener
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.Storage
import content.manager.ContentProvider2
import kiosk.Issue
import kiosk.Issue as IssueItem
import kotlinx.coroutines.flow.Flow

interface IssueContentManager {

    fun addDownloadListener(listener: IssueStateListener)

    suspend fun getIssues(): List<PackageDownload>

    suspend fun getIssueIds(): List<String>

    suspend fun getContentPackages(): List<ContentPackage>

    /**
     * Resolves the current storage first, then adds the issue there with offlineMode false; the
     * returned Boolean comes straight from addIssueToStorage.
     */
    suspend fun addOrUpdateIssue(issue: Issue): Boolean {
        val storage = getCurrentStorage()
        return addIssueToStorage(storage, issue, offlineMode = false)
    }

    suspend fun addOrUpdateIssues(issues: List<Issue>)

    /**
     * Only contentId and version are passed on; no other field of the issue reaches
     * observeDownload.
     */
    fun observeIssueDownload(issue: IssueItem): Flow<IssueState?> = observeDownload(issue.contentId, issue.version)

    fun observeDownload(contentId: String, version: Int): Flow<IssueState?>

    /**
     * Shorthand for updateIssue with silent set to false.
     */
    suspend fun refreshIssue(issue: Issue) = updateIssue(issue, silent = false)

    suspend fun updateIssue(issue: Issue, silent: Boolean)

    suspend fun deleteIssue(contentId: String)

    suspend fun downloadIssue(issue: Issue, silent: Boolean)

    suspend fun getDownloadState(contentId: String, version: Int): IssueState?

    fun getContentProvider(contentId: String): ContentProvider2

    suspend fun startDownload(issue: Issue)

    suspend fun getDefaultStorage(): Storage?

    /**
     * Makes [storage] the default storage, the one new issues go to. False when it is not
     * available, so it could not become the default.
     */
    suspend fun setActiveStorage(storage: Storage): Boolean

    suspend fun getStorage(id: String): Storage?

    suspend fun getStorages(): List<Storage>

    suspend fun canDeleteStorage(storage: Storage): Boolean

    suspend fun addIssueToStorage(
        storage: Storage, issue: Issue, offlineMode: Boolean
    ): Boolean

    suspend fun getContentPackagesForStorage(storage: Storage): List<ContentPackage>

    suspend fun getContentPackage(issueId: String): ContentPackage?

    suspend fun getCurrentStorage(): Storage

    fun clearCache()
}
