/*
 * Builds share text for a whole issue or for one page from the app configuration. URLs come from
 * templates that ShareUrlBuilder fills with the app id, the issue id, a page key and a preview
 * flag, which is true only in TEST release mode. When the configuration is missing,
 * resolveIssueUrl returns null, while buildShareMessage renders an empty URL.
 */
package app.sharing

import issues.IssueUrls
import app.logging.CompanionBase
import com.raltalor.purple.android.commons.bundle.SharingProperties
import com.raltalor.purple.android.config.AppConfigProvider
import com.raltalor.purple.android.config.ReleaseMode

class ShareMessageResolver(
    private val configurationManager: AppConfigProvider
) {
    companion object : CompanionBase()

    fun resolveIssueUrl(contentId: String): String? {
        val appConfig = configurationManager.appConfig
        val cfg = appConfig?.sharingConfig
        val issueUrlTemplate = appConfig?.issueUrlTemplate

        val builder = ShareUrlBuilder.create(issueUrlTemplate)
        builder.withAppId(configurationManager.appId)
        /**
         * The content id is converted to an issue id before it goes into the template.
         */
        val issueId = IssueUrls.toIssueId(contentId)
        builder.withIssueId(issueId)
        builder.withPreview(configurationManager.releaseMode == ReleaseMode.TEST)
        val issueUrl = builder.build()
        val messageTemplate = cfg?.issueSharingTemplate

        /**
         * Every literal "{issueUrl}" is replaced. The result is null whenever the sharing template
         * is absent, even though a URL was built.
         */
        return messageTemplate?.replace("\\{issueUrl\\}".toRegex(), issueUrl)
    }

    fun buildShareMessage(
        pageId: String,
        pageAlias: String?,
        pageSharingText: String?,
        pageSharingExternalUrl: String?,
        issueId: String,
    ): String {
        var shareMessage = pageSharingExternalUrl

        // A non-empty external URL is used as it is. Only a null or empty one falls back to
        // building the page URL from the template.
        if (shareMessage.isNullOrEmpty()) {

            val appConfig = configurationManager.appConfig
            val issuePageUrlTemplate = appConfig?.issuePageUrlTemplate
            val pageIdOrAlias =
                if (!pageAlias.isNullOrEmpty()) pageAlias else pageId

            val builder: ShareUrlBuilder = ShareUrlBuilder.create(issuePageUrlTemplate)
            builder.withAppId(configurationManager.appId)
            builder.withIssueId(issueId)
            builder.withPreview(configurationManager.releaseMode == ReleaseMode.TEST)
            builder.withPageIdOrAlias(pageIdOrAlias)
            shareMessage = builder.build()
        }

        if (pageSharingText != null) {
            // For example, text "Read this" with URL "u" gives "Read this u". An empty text still
            // adds the separating space.
            shareMessage = String.format("%s %s", pageSharingText, shareMessage)
        }

        return shareMessage
    }

    fun buildShareMessageFromProperties(
        pageId: String,
        pageAlias: String?,
        sharingProperties: SharingProperties?,
        issueId: String
    ): String {
        // Null properties mean there is no text and no external URL, so the message is only the
        // built page URL.
        return buildShareMessage(
            pageId,
            pageAlias,
            sharingProperties?.text,
            sharingProperties?.externalUrl,
            issueId
        )
    }
}
