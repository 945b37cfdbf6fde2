/*
 * Copies content-page and issue details into an event's optional parameters under fixed upper-case
 * keys, turning numbers into strings.
 */
package com.raltalor.purple.android.tracking

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import kiosk.Issue

fun BaseTrackingEvent.addContentParameters(content: Content) {
    putOptionalParameter("PAGE_ID", content.id)
    putOptionalParameter("PAGE_ALIAS", content.alias)
    putOptionalParameter("PAGE_LABEL", content.pageLabel)
    putOptionalParameter("PAGE_INDEX", content.pageIndex.toString())
    putOptionalParameter("PAGE_NUMBER", content.pageNumber.toString())
    // A missing localized title or section is stored as empty text, so the key is always present.
    putOptionalParameter("PAGE_TITLE", ContentBundleUtils.getLocalizedText(content.titles) ?: "")
    putOptionalParameter("PAGE_SECTION", ContentBundleUtils.getLocalizedText(content.sections) ?: "")
}

fun BaseTrackingEvent.addIssueParameters(issue: Issue) {
    putOptionalParameter("ISSUE_ID", issue.id)
    putOptionalParameter("ISSUE_NAME", issue.name)
    putOptionalParameter("PUBLICATION_ID", issue.publication.id)
    putOptionalParameter("PUBLICATION_NAME", issue.publication.name)
    issue.publication.propertyMap.forEach { (key, value) ->
        putOptionalParameter("PROPERTY_${key.uppercase()}", value)
    }
    // Issue properties go in after publication properties, so an issue key overwrites a
    // publication key with the same upper-cased name; publication color=red and issue color=blue
    // leave PROPERTY_COLOR=blue.
    issue.propertyMap.forEach { (key, value) ->
        putOptionalParameter("PROPERTY_${key.uppercase()}", value)
    }
}
