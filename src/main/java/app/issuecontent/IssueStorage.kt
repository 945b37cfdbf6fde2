package app.issuecontent

import kiosk.Issue

/**
 * Interface for Storage related operations for issues.
 */
interface IssueStorage {
    /**
     * Gets the issue count.
     *
     * @return the issue count
     */
    val issueCount: Int

    /**
     * Remove the issue with the provided id.
     *
     * @param issueId the issue to be removed
     */
    fun removeIssue(issueId: String)

    /**
     * Gets the time the issue was last opened.
     *
     * @param issue the issue
     * @return the time in milliseconds
     */
    fun getIssueSize(issue: Issue): Long

    /**
     * Clear issue.
     *
     * @param issueId the issue id
     */
    fun clearIssue(issueId: String)

    /**
     * Checks for issue.
     *
     * @param issueId the issue id
     * @return true, if successful
     */
    fun hasIssue(issueId: String): Boolean

    /**
     * @return true if this `IssueStorage` is ready and can be used
     */
    val isReady: Boolean
}
