package app.issue

/**
 * Provides the [IssueComponent].
 */
interface StorytellingComponentProvider {
    /**
     * Every read may hand back the component held by the implementer.
     */
    val issueComponent: IssueComponent
}
