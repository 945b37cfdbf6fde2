/*
 * Builds content ids from a publication id and an issue id and takes the issue id back out;
 * encoding both parts keeps a slash inside them from passing for the separator.
 */
package content

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Content ids name an issue's content package: the publication id and the issue id, each
 * URL-encoded, joined by a slash, e.g. "news/2024%2F01" for issue "2024/01" of publication "news".
 */
object ContentIdParser {

    private const val SEPARATOR = '/'

    /**
     * "a/b" and "c" give "a%2Fb/c"; URLEncoder also turns spaces into '+', which URLDecoder turns
     * back.
     */
    fun toContentId(publicationId: String, issueId: String): String =
        encode(publicationId) + SEPARATOR + encode(issueId)

    /** The issue id of [contentId]; a content id without a publication part is an encoded issue id. */
    fun parse(contentId: String): String =
        URLDecoder.decode(contentId.substringAfterLast(SEPARATOR), Charsets.UTF_8.name())

    /** Encodes one part of a content id so that it holds no separator. */
    fun encode(id: String): String = URLEncoder.encode(id, Charsets.UTF_8.name())
}
