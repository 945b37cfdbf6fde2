package content

import kiosk.Issue

/**
 * Finds the issues the app can download: in the local catalog, or on the catalog server (which
 * stores what it finds locally).
 */
interface DownloadableIssueService {

    /** The locally known issue or preview with this id. */
    suspend fun getIssue(id: String): Issue?

    /** Fetches the issues or previews with these ids from the server. */
    suspend fun getIssuesById(ids: List<String>): List<Issue>

    /** Fetches the issue with this alias from the server. */
    suspend fun getIssueByIssueAlias(alias: String): Issue?

    /** The locally known issue with this alias. */
    suspend fun getIssuesByIssueAlias(alias: String): Issue?

    /** Fetches the issue with this external id from the server. */
    suspend fun getIssueByExternalId(externalId: String): Issue?

    /** The locally known issue with this external id. */
    suspend fun getIssuesByExternalId(externalId: String): Issue?
}
