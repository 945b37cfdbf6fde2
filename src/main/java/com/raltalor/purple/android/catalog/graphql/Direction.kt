/*
 * Because mapping is by name, each constant must match the schema's value exactly.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Sort direction as the catalog's callers name it; mapped to the schema's Direction by name.
 */
enum class Direction {
    ASC,
    DESC
}
