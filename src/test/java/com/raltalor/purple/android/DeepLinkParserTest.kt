/*
 * Checks which fields DeepLinkParser takes from issue links under Robolectric, with a plain
 * Application so the app's start does not run. An issue link can name a page by alias, index or
 * id, and the fragment names an element, aligned by the align query. A link with no page and no
 * element, or a non-issue link, yields null.
 */
package com.raltalor.purple.android

import android.app.Application
import android.net.Uri
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkParserTest {

    @Test
    fun readsThePageAndElementAnIssueLinkOpens() {
        // The alias path part gives the page alias, the fragment gives the element, and
        // align=bottom_right gives its alignment.
        val byAlias = DeepLinkParser.parseDeepLink(Uri.parse("purple://kiosk/issue/42/page/alias/intro/open?align=bottom_right#box"))!!
        assertEquals("intro", byAlias.alias)
        assertEquals("box", byAlias.initialElement!!.aliasOrId)
        assertEquals(ContentElementAlignment.BOTTOM_RIGHT, byAlias.initialElement!!.alignment)

        assertEquals(3, DeepLinkParser.parseDeepLink(Uri.parse("purple://kiosk/issue/42/page/index/3/open"))!!.index)
        assertEquals("cover", DeepLinkParser.parseDeepLink(Uri.parse("purple://kiosk/issue/42/page/cover/open"))!!.id)

        val elementOnly = DeepLinkParser.parseDeepLink(Uri.parse("purple://kiosk/issue/42/open#box"))!!
        // With only an element, the page index defaults to 0 and the alignment to TOP_LEFT.
        assertEquals(0, elementOnly.index)
        assertEquals(ContentElementAlignment.TOP_LEFT, elementOnly.initialElement!!.alignment)

        // A link that names neither a page nor an element yields null.
        assertNull(DeepLinkParser.parseDeepLink(Uri.parse("purple://kiosk/issue/42/open")))
        // An app link is not an issue link, so nothing is parsed.
        assertNull(DeepLinkParser.parseDeepLink(Uri.parse("purple://app/home/open")))
    }
}
