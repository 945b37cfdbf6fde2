/*
 * Checks how ContentIdParser joins a publication and an issue id into one content id and takes the
 * issue id back out. Slashes are encoded as %2F and spaces as +, so separators inside either part
 * cannot split the id.
 */
package content

import issues.IssueUrls
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentIdParserTest {

    @Test
    fun theIssueIdOfAContentIdSurvivesSeparatorsAndSpaces() {
        val contentId = ContentIdParser.toContentId("daily/news", "2024/01 extra")

        assertEquals("daily%2Fnews/2024%2F01+extra", contentId)
        assertEquals("2024/01 extra", ContentIdParser.parse(contentId))
        assertEquals("2024/01 extra", IssueUrls.toIssueId(IssueUrls.create("daily/news", "2024/01 extra")))
    }

    @Test
    fun anEncodedIssueIdWithoutPublicationIsItsOwnContentId() {
        // An id that is only encoded, with no publication part, parses back to the whole decoded
        // string.
        assertEquals("2024/01", ContentIdParser.parse(ContentIdParser.encode("2024/01")))
    }

    @Test
    fun issueFilesAreServedUnderTheIssueIdOfTheWebViewHost() {
        // The base URL keeps only the issue part, still encoded, under the issue path of the
        // WebView asset host.
        assertEquals(
            "https://appassets.androidplatform.net/issue/2024%2F01",
            IssueUrls.contentBaseUrl(ContentIdParser.toContentId("news", "2024/01"))
        )
    }
}
