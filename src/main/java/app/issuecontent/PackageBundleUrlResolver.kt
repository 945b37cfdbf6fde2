package app.issuecontent

import content.manager.PackageBundleUrlProvider
import content.ContentIdParser
import kioskconfig.KioskConfigurationManager
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.content.manager.database.PackageBundle
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Resolver for a [PackageBundle] that will return the url to use to load / check it.
 */
class PackageBundleUrlResolver(private val catalogRepository: GraphQLCatalogRepository,
                               private val kioskConfigurationManager: KioskConfigurationManager,
                               private val issueContentUrlBuilder: IssueContentUrlBuilder) :
    PackageBundleUrlProvider {

    /** Resolves the URL of the given package bundle. */
    override fun resolveUrl(packageBundle: PackageBundle): HttpUrl {
        val contentId = packageBundle.packageId
        // A regular issue is preferred over a preview issue for the same content id; if neither
        // exists locally, an IllegalArgumentException is thrown.
        val issue = catalogRepository.getLocalIssue(ContentIdParser.parse(contentId))
            ?: catalogRepository.getLocalPreviewIssue(ContentIdParser.parse(contentId))
            ?: throw IllegalArgumentException("No issue found for content id: $contentId")
        // If the package bundle used to have a url in the DB, then use it.  If it doesn't, then build a default.
        val url = (packageBundle.url?.toHttpUrl()?.newBuilder() ?: kioskConfigurationManager.baseUrl.toHttpUrl()
            .newBuilder()
            .addPathSegment("packages")
            .addPathSegment(kioskConfigurationManager.kioskId)
            .addPathSegment(packageBundle.id)
            .addPathSegment(packageBundle.fileName))
        // The result goes through the issue-specific builder so purchase parameters are appended,
        // then is converted back to HttpUrl.
        return issueContentUrlBuilder.buildUri(issue, url.toString()).toString().toHttpUrl()
    }
}
