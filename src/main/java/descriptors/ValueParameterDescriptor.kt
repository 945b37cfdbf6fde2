/*
 * A value parameter, described here only by its type.
 */
package descriptors

interface ValueParameterDescriptor {
    val type: KotlinType
}
