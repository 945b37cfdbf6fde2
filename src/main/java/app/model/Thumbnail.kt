/*
 * Links an image URL of a given kind to an issue or publication by optional ids. A random UUID is
 * the id when none is given. Equality and hashing cover the ids, kind, URL and the private issue
 * and publication references.
 */
package app.model

import java.util.UUID
import kiosk.Issue

class Thumbnail @JvmOverloads constructor(
    var id: String = UUID.randomUUID().toString(),
    var kind: String,
    var url: String,
    var issueId: String? = null,
    var publicationId: String? = null
) : BaseDatabaseEntity() {

    private var issue: Issue? = null

    private var publication: Publication? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Thumbnail

        if (id != other.id) return false
        if (kind != other.kind) return false
        if (url != other.url) return false
        if (issueId != other.issueId) return false
        if (publicationId != other.publicationId) return false
        // The linked objects are compared with their own `equals`, so two `Publication` references
        // count as the same when their fields match.
        if (issue != other.issue) return false
        if (publication != other.publication) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + kind.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (issueId?.hashCode() ?: 0)
        result = 31 * result + (publicationId?.hashCode() ?: 0)
        // A null reference adds 0, the same as for null ids.
        result = 31 * result + (issue?.hashCode() ?: 0)
        result = 31 * result + (publication?.hashCode() ?: 0)
        return result
    }

    companion object
}
