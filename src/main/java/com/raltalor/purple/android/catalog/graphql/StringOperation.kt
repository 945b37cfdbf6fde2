/*
 * Names four string comparisons; each constant maps by its exact spelling.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * How a string filter compares; mapped to the schema's StringOperation by name.
 */
enum class StringOperation {
    EQUAL,
    CONTAINS,
    STARTS_WITH,
    EXISTS
}
