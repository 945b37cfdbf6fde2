/*
 * Input holding one required, non-null Boolean under the field name value.
 */
package catalog.query

data class BooleanFilter(
    val `value`: Boolean,
)
