/*
 * Because mapping is by name, each constant must keep the schema's spelling.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * How a date filter compares; mapped to the schema's DateOperation by name.
 */
enum class DateOperation {
    GREATER_THAN,
    LESS_THAN,
    EQUAL
}
