/*
 * Carries an issue's table-of-contents flags and requested style, and derives the availability
 * getters from them.
 */
package app.toc

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * What the table of contents of an issue shows: whether there is one (the TOC button), the
 * search button, whether entries have icons and texts, and the style asked for.
 */
data class PageData(
    val showTocButton: Boolean,
    val showSearchButton: Boolean,
    val containsIcons: Boolean,
    val containsHeadlinesOrSections: Boolean,
    val style: TocStyle
) {
    /**
     * hasToc and tocStyle only forward showTocButton and style, so both pairs always agree.
     */
    val hasToc: Boolean
        get() = showTocButton

    val tocStyle: TocStyle
        get() = style

    /**
     * The large style shows the entries' icons, so it needs entries with icons.
     */
    val isLargeStyleAvailable: Boolean
        get() = containsIcons
}
