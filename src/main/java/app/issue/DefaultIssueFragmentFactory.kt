/*
 * Builds the reader's three fragments. The issue pager takes every option from its caller, and the
 * storytelling page takes its packed arguments. The content loader derives its table of contents
 * options from the issue's publication. The factory holds no state, so its methods can be called
 * in any order.
 */
package app.issue

import androidx.fragment.app.Fragment
import app.catalog.db.CatalogPublicationEntity
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderFragment
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.presenter.storytelling.PresenterStorytellingFragment
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment
import com.raltalor.purple.storytellingengine.android.StorytellingBaseFragment
import kiosk.Issue

/**
 * Makes the reader's fragments through their own newInstance functions. An issue's table of contents
 * takes the style and page labels its publication has in the catalog; a publication the catalog does
 * not describe gets the small style without labels.
 */
class DefaultIssueFragmentFactory : IssueFragmentFactory {

    /**
     * Passes its arguments through to IssuePagerFragment.newInstance in the same order; unlike the
     * content loader, the style and label flag come from the caller, not from the catalog.
     */
    override fun createIssueFragment(
        issue: Issue,
        contentBundle: ContentBundle,
        disableTocMenuButton: Boolean,
        tocStyle: TocStyle,
        pageLabelsEnabled: Boolean,
        isForceContentSharingEnabled: Boolean,
        contentShareIconDisabled: Boolean,
        initialPage: OpenContentParams.InitialIssueInfo.InitialPageInfo?
    ): Fragment = IssuePagerFragment.newInstance(
        issue,
        contentBundle,
        disableTocMenuButton,
        tocStyle,
        pageLabelsEnabled,
        isForceContentSharingEnabled,
        contentShareIconDisabled,
        initialPage
    )

    /**
     * Storytelling pages get the presenter's fragment, returned as a StorytellingFragment.
     */
    override fun createStorytellingFragment(arguments: StorytellingBaseFragment.FragmentArguments): StorytellingFragment =
        PresenterStorytellingFragment.newInstance(arguments)

    override fun createContentLoaderFragment(issue: Issue): ContentLoaderFragment {
        // The as? cast yields null for a publication of any other type, and that null selects the
        // fallbacks below.
        val publication = issue.publication as? CatalogPublicationEntity
        // Maps between the two TocStyle enums by constant name, so a catalog style named SMALL
        // becomes TocStyle.SMALL, and valueOf throws IllegalArgumentException for a name this
        // TocStyle lacks.
        val tocStyle = publication?.let { TocStyle.valueOf(it.tocStyle.name) } ?: TocStyle.SMALL
        return ContentLoaderFragment.newInstance(issue, tocStyle, publication?.tocPageLabelsEnabled ?: false)
    }
}
