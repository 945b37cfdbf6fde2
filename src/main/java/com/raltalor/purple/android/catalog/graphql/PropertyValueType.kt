/*
 * Chooses text or number reading of a sort property; constant names must equal the schema's.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * How a property value is read when sorting; mapped to the schema's PropertyValueType by name.
 */
enum class PropertyValueType {
    STRING,
    INT
}
