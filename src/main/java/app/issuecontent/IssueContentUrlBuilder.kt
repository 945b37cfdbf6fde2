package app.issuecontent

import android.net.Uri
import kiosk.Issue

/**
 * Implementations add issue-specific request parameters to a content URL.
 */
interface IssueContentUrlBuilder {
    /**
     *  Builds an URI for the requested [Issue] and the issue content URL.
     *
     * @param issue
     * @param issueContentUrl
     * @return a [Uri] to be used to get access to the content
     */
    fun buildUri(issue: Issue, issueContentUrl: String): Uri
}
