/*
 * Describes the PreviewIssue object type, listing IssueContentType.type and NodeType.type as the
 * types it implements.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PreviewIssueType {
    companion object {
        val type = ObjectType("PreviewIssue", implements = listOf(
                IssueContentType.type,
                NodeType.type))
    }
}
