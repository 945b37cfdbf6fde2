/*
 * Names three numeric comparisons; renaming a constant breaks its by-name mapping.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * How a number filter compares; mapped to the schema's IntOperation by name.
 */
enum class IntOperation {
    GREATER_THAN,
    LESS_THAN,
    EQUAL
}
