/*
 * Declares no members of its own; a type only carries annotations through Annotated.
 */
package descriptors

interface KotlinType : Annotated
