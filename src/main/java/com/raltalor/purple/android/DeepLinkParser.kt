package com.raltalor.purple.android

import android.net.Uri
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialIssueInfo.InitialPageInfo
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo
import com.raltalor.purple.android.kiosk.OpenContentParams.InitialIssueInfo.InitialPageInfo.InitialElementInfo.ContentElementAlignment
import java.util.regex.Matcher

object DeepLinkParser {
  private val issuePattern = "purple://kiosk/issue/(.*)/open.*".toPattern()
  private val issuePageOpenPattern = "purple://kiosk/issue/(.*)/page/(.*)/open.*".toPattern()
  private val aliasPattern = "^alias/(.+)$".toPattern()
  private val indexPattern = "^index/(\\d+)$".toPattern()

  private fun parseElementInfo(uri: Uri): InitialElementInfo? {
    return uri.fragment?.takeIf { it.isNotBlank() }?.let { fragment ->
      val alignment = uri.getQueryParameter("align")?.let { align ->
        parseAlignment(align)
      } ?: ContentElementAlignment.TOP_LEFT
      InitialElementInfo(fragment, alignment)
    }
  }

  /**
   * Matches constant names case-insensitively; an unknown name falls back to TOP_LEFT, the same as
   * a missing align parameter.
   */
  private fun parseAlignment(alignmentName: String): ContentElementAlignment {
    return ContentElementAlignment.values().firstOrNull {
      it.name.equals(alignmentName, true)
    } ?: ContentElementAlignment.TOP_LEFT
  }

  /**
   * Issue-only links name no page, so this returns null unless a non-blank fragment names an
   * element, making such a link look like a non-matching one; otherwise the page is index 0 with
   * no id or alias.
   */
  private fun parsePageInfo(actionUrl: Uri): InitialPageInfo? {
    val element = parseElementInfo(actionUrl)
    return element?.let {
      InitialPageInfo(id = null, alias = null, index = 0, initialElement = element)
    }
  }

  private fun parsePageByIdAndPage(actionUrl: Uri, matcher: Matcher): InitialPageInfo {
    val pageString = matcher.group(2) ?: ""
    val aliasMatcher = aliasPattern.matcher(pageString)
    val indexMatcher = indexPattern.matcher(pageString)
    val element = parseElementInfo(actionUrl)

    return when {
      aliasMatcher.matches() -> InitialPageInfo(alias = aliasMatcher.group(1), initialElement = element)
      indexMatcher.matches() -> InitialPageInfo(index = (indexMatcher.group(1) ?: "").toInt(), initialElement = element)
      else -> InitialPageInfo(id = pageString, initialElement = element)
    }
  }

  @JvmStatic
  fun parseDeepLink(uri: Uri): InitialPageInfo? {
    val deepLink = uri.toString()
    val matcherByIdAndPage = issuePageOpenPattern.matcher(deepLink)
    val matcherById = issuePattern.matcher(deepLink)

    // The page pattern must be checked first, because the issue pattern's (.*) also spans
    // /page/.../open and would lose the page.
    return when {
      matcherByIdAndPage.matches() -> parsePageByIdAndPage(uri, matcherByIdAndPage)
      matcherById.matches() -> parsePageInfo(uri)
      else -> null
    }
  }
}
