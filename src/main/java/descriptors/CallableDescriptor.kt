/*
 * A callable whose containing declaration is always a class descriptor.
 */
package descriptors

interface CallableDescriptor {
    val containingDeclaration: ClassDescriptor
}
