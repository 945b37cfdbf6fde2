/*
 * Base for kiosk issue events. During construction it puts the issue and publication identity,
 * then the publication's properties, then the issue's properties.
 */
package app.analytics.events

import com.google.common.base.Strings
import kiosk.Issue
import kiosk.IssueInfo
import java.util.Locale

abstract class IssueEvent(eventKey: String, downloadableIssue: Issue) :
    AppEvent(eventKey) {

    init {
        putOptionalParameter("ISSUE_ID", downloadableIssue.id)
        putOptionalParameter("ISSUE_NAME", downloadableIssue.name)
        (downloadableIssue as? IssueInfo)?.let {
            putOptionalParameter("PRODUCT_ID", it.productId ?: "")
        }
        downloadableIssue.publication.run {
            putOptionalParameter("PUBLICATION_ID", id)
            // PUBLICATION_NAME receives the publication's name.
            putOptionalParameter("PUBLICATION_NAME", name)
            // Property keys are made null-safe and upper-cased with Locale.ROOT, so "genre"
            // becomes "GENRE" whatever the device locale is.
            propertyMap.forEach { (key, value) ->
                putOptionalParameter(Strings.nullToEmpty(key).uppercase(Locale.ROOT), value)
            }
        }
        // Issue properties are put after the publication properties.
        downloadableIssue.propertyMap.forEach { (key, value) ->
            putOptionalParameter(Strings.nullToEmpty(key).uppercase(Locale.ROOT), value)
        }
    }

    companion object
}
