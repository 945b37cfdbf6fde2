/*
 * Builds the PRESENTER_ARTICLE_VISIBILITY tracking event: content identity, page details and the
 * article's in-view share are all turned into string parameters once, in the init block.
 */
package app.analytics.events

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils

/**
 * Will be used for the PRESENTER_ARTICLE_VISIBILITY event.
 */
class ArticleVisibilityEvent(
    contentId: String,
    contentName: String,
    contentPage: Content,
    articleId: String,
    visibility: Double
) : AppEvent(ID) {

    init {
        putOptionalParameter("CONTENT_ID", contentId)
        putOptionalParameter("CONTENT_NAME", contentName)
        putOptionalParameter("PAGE_ID", contentPage.id)
        putOptionalParameter("PAGE_ALIAS", contentPage.alias)
        putOptionalParameter("PAGE_LABEL", contentPage.pageLabel)
        // Page index and page number are numbers, so they are stored as their decimal strings.
        putOptionalParameter("PAGE_INDEX", contentPage.pageIndex.toString())
        putOptionalParameter("PAGE_NUMBER", contentPage.pageNumber.toString())
        // When no localized text comes back for the titles or sections, an empty string is sent
        // instead.
        putOptionalParameter("PAGE_TITLE", ContentBundleUtils.getLocalizedText(contentPage.titles) ?: "")
        putOptionalParameter("PAGE_SECTION", ContentBundleUtils.getLocalizedText(contentPage.sections) ?: "")
        putOptionalParameter("ARTICLE_ID", articleId)
        // Double.toString keeps the raw value, so a visibility of 0.75 is sent as "0.75".
        putOptionalParameter("PERCENTAGE_IN_VIEW", visibility.toString())
    }

    companion object {
        private const val ID = "PRESENTER_ARTICLE_VISIBILITY"
    }
}
