package app.issue

import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * Builds a [PagerConfig] with named arguments, as [StorytellingModule] does (Kotlin can't name the arguments of a
 * Java constructor).
 */
@Suppress("FunctionName", "LongParameterList")
fun PagerConfig(
    issueId: String,
    contentId: String,
    contentName: String,
    contentBundle: ContentBundle,
    tocStyle: TocStyle,
    isPreviewable: Boolean,
    hasTableOfContents: Boolean,
    isDownloadable: Boolean,
    isBookmarkable: Boolean,
    isSearchable: Boolean,
    tocAutoOpenDisabled: Boolean,
    tocPageLabelsEnabled: Boolean,
    isPreview: Boolean,
    isForceContentSharingEnabled: Boolean
): PagerConfig = PagerConfig(
    contentBundle, issueId, contentId, contentName, isPreviewable, hasTableOfContents, isDownloadable, isBookmarkable,
    isSearchable, tocAutoOpenDisabled, tocStyle, tocPageLabelsEnabled, isPreview, isForceContentSharingEnabled
)
