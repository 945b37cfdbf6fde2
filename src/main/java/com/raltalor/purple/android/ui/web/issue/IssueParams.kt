/*
 * Holds the params and results of the issue bridge and converts the bundle's Content and
 * NavigationNode into results. Both converters copy the plain fields across and pass each of
 * titles, sections and descriptions through ContentBundleUtils.getLocalizedText, so a result holds
 * one string for each of these instead of the source value.
 */
package com.raltalor.purple.android.ui.web.issue

import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.commons.bundle.NavigationNode

/**
 * Params of _issue.openFile: the url to open, target (INTERNAL/EXTERNAL) and mode
 * (EMBEDDED/MODAL) by constant name, and how the opened view behaves.
 */
data class OpenFileParams(
    val url: String? = null,
    val target: String? = null,
    val mode: String? = null,
    val dismissible: Boolean? = null,
    val closeable: Boolean? = null,
    val fullscreen: Boolean? = null,
    val showsToolbar: Boolean? = null,
)

/** Result of _issue.getBaseUrl. */
data class BaseUrlResult(val baseUrl: String)

/** Result of _issue.getPages. */
data class PagesResult(val pages: List<PageInfo>)

/** Result of _issue.getToc. */
data class TocResult(val toc: List<TocEntry>)

/** A page of the issue as the page sees it; texts in the device's language. */
data class PageInfo(
    val id: String?,
    val alias: String?,
    val index: Int,
    val label: String?,
    val title: String?,
    val section: String?,
    val description: String?,
    val thumbnailUrl: String?,
    val url: String?,
)

/** An entry of the issue's table of contents; texts in the device's language. */
data class TocEntry(
    val pageId: String?,
    val pageAlias: String?,
    val index: Int,
    val pageLabel: String?,
    val shortTitle: String?,
    val title: String?,
    val section: String?,
    val description: String?,
    val iconUrl: String?,
    val url: String?,
)

/**
 * pageIndex becomes index, pageLabel becomes label and targetUrl becomes url. The body is an
 * expression, so the return type is inferred as PageInfo.
 */
fun Content.toPageInfo() = PageInfo(
    id = id,
    alias = alias,
    index = pageIndex,
    label = pageLabel,
    title = ContentBundleUtils.getLocalizedText(titles),
    section = ContentBundleUtils.getLocalizedText(sections),
    description = ContentBundleUtils.getLocalizedText(descriptions),
    thumbnailUrl = thumbnailUrl,
    url = targetUrl,
)

/**
 * Unlike toPageInfo, the page fields keep their prefix (pageId, pageAlias, pageLabel), and
 * shortTitle is copied directly without getLocalizedText. Only targetUrl is renamed, to url.
 */
fun NavigationNode.toTocEntry() = TocEntry(
    pageId = pageId,
    pageAlias = pageAlias,
    index = index,
    pageLabel = pageLabel,
    shortTitle = shortTitle,
    title = ContentBundleUtils.getLocalizedText(titles),
    section = ContentBundleUtils.getLocalizedText(sections),
    description = ContentBundleUtils.getLocalizedText(descriptions),
    iconUrl = iconUrl,
    url = targetUrl,
)
