/*
 * Lets an implementer hand out its issue pager fragment component.
 */
package app.issue

import storytelling.IssuePagerFragmentComponent

/**
 * Provides the [IssuePagerFragmentComponent].
 */
interface StorytellingComponentProvider {
    val issuePagerFragmentComponent: IssuePagerFragmentComponent
}
