/*
 * Names two list-matching modes; a renamed constant no longer maps by name.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * How a list filter matches the list's contents; mapped to the schema's ListOperation by name.
 */
enum class ListOperation {
    CONTAINS,
    CONTAINS_ONLY
}
