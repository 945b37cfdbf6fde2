package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Filter for issues.
 */
data class IssueFilter(
        val AND: Optional<List<IssueFilter>?> = Optional.Absent,
        val OR: Optional<List<IssueFilter>?> = Optional.Absent,
        val id: Optional<StringFilter?> = Optional.Absent,
        val alias: Optional<StringFilter?> = Optional.Absent,
        val externalIssueId: Optional<StringFilter?> = Optional.Absent,
        val type: Optional<IssueTypeFilter?> = Optional.Absent,
        val productId: Optional<StringFilter?> = Optional.Absent,
        val purchasable: Optional<BooleanFilter?> = Optional.Absent,
        val purchased: Optional<BooleanFilter?> = Optional.Absent,
        val publicationDate: Optional<DateFilter?> = Optional.Absent,
        val publication: Optional<PublicationFilter?> = Optional.Absent,
        val properties: Optional<MapFilter?> = Optional.Absent,
        val categories: Optional<StringListFilter?> = Optional.Absent,
        val tags: Optional<StringListFilter?> = Optional.Absent,
)
