/*
 * Packs an issue's identity into Bundles: its id, name and alias plus its publication's id and
 * name, and separately which presenter shows it.
 */
package app.issuecontent

import android.os.Bundle
import bundle.bundleOf
import kiosk.Issue
import com.raltalor.purple.android.extensions.IssueUtils

object IssueBundleFactory {

    /**
     * JvmStatic lets Java callers use IssueBundleFactory.getIssueBundle without going through
     * INSTANCE.
     */
    @JvmStatic
    fun getIssueBundle(issue: Issue): Bundle = Bundle().apply {
        putString("issue_id", issue.id)
        putString("issue_name", issue.name)
        putString("issue_alias", issue.alias)
        putString("publication_id", issue.publication.id)
        putString("publication_name", issue.publication.name)
    }

    /** Creates Bundle to identify the presenter used to display this content.  */
    fun getPresenterBundle(issue: Issue): Bundle =
        bundleOf("content_presenter" to if (IssueUtils.isChannelIssue(issue)) "ChannelContentPresenter" else "KioskContentPresenter")
}
