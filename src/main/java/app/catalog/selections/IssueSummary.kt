/*
 * Lists the four non-null fields read for a preview issue; IssueSearchConnection applies them
 * through its PreviewIssue fragment.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.StringScalar

// Compiled selection set of a preview issue.
object IssueSummary {

    /**
     * contentLength is typed as a string, while version and numberOfPages are ints.
     */
    private val summaryFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("version", IntType.type.notNull()).build(),
        CompiledField.Builder("contentLength", StringScalar.type.notNull()).build(),
        CompiledField.Builder("numberOfPages", IntType.type.notNull()).build(),
    )

    val selections: List<CompiledSelection> get() = summaryFields
}
