/*
 * A type that may point to its declaring descriptor, or null.
 */
package descriptors

interface SimpleType : KotlinType {
    val declarationDescriptor: DeclarationDescriptor?
}
