/*
 * Caller-facing sort orders, kept apart from the schema enum of the same name, which adds
 * UNKNOWN__.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Order of search results as the catalog's callers name it; mapped to the schema's SearchResultSortCriteria by name.
 */
enum class SearchResultSortCriteria {
    RELEVANCE,
    PUBLICATION_DATE
}
