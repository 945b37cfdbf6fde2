/*
 * Two known product kinds plus UNKNOWN, so code branching on the kind needs an UNKNOWN case.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Kind of a publication product; UNKNOWN stands for a type the schema has and this build doesn't know.
 */
enum class PublicationProductType {
    BACK_ISSUE_COMPLETION,
    REPEATABLE_ISSUE_PURCHASE,
    UNKNOWN
}
