package app.issuecontent

/**
 * Listener which gets notified when a issue needs to be updated in the UI.
 */
interface IssueStateListener {
    /**
     * Called when the state of an [Issue] did change.
     *
     * @param issueId The ID of the [Issue] which did change.
     * @param oldIssueState The old state of the [Issue].
     * @param newIssueState The new state of the [Issue].
     */
    fun onIssueStateChanged(
        issueId: String,
        oldIssueState: IssueState,
        newIssueState: IssueState
    )
}
