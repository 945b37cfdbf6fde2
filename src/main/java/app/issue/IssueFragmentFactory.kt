/*
 * Declares a factory for three fragments: one that shows an issue with its display options, a
 * storytelling fragment built from engine arguments, and a content loader fragment built for an
 * issue.
 */
package app.issue

import androidx.fragment.app.Fragment
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragment
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment
import com.raltalor.purple.storytellingengine.android.StorytellingBaseFragment
import kiosk.Issue

interface IssueFragmentFactory {
    /**
     * Creates a fragment for displaying the given issue.
     */
    fun createIssueFragment(
        issue: Issue,
        contentBundle: ContentBundle,
        disableTocMenuButton: Boolean,
        tocStyle: TocStyle,
        pageLabelsEnabled: Boolean,
        isForceContentSharingEnabled: Boolean,
        contentShareIconDisabled: Boolean,
        initialPage: OpenContentParams.InitialIssueInfo.InitialPageInfo?
    ): Fragment

    /**
     * Takes the engine's own argument type rather than an issue and display flags.
     */
    fun createStorytellingFragment(arguments: StorytellingBaseFragment.FragmentArguments): StorytellingFragment

    /**
     * Needs only the issue and none of the bundle or display options.
     */
    fun createContentLoaderFragment(issue: Issue): ContentLoaderFragment
}
