package app.issuecontent

import kiosk.Issue

/**
 * Interface for deletion operations of issues.
 */
interface IssueDeleter {

    /**
     * Deletes the provided [Issue].
     *
     * @param issue  The [Issue] to be deleted
     * @param silent If true, suppress any errors/events that normally result from the issue being deleted
     */
    suspend fun deleteIssue(issue: Issue?, silent: Boolean = false)

    /**
     * Deletes all existing issues.
     */
    suspend fun deleteAllIssues()

    /**
     * Starts following the account, purchases and catalog, and queues a first catalog sync.
     */
    fun initialize()

}
