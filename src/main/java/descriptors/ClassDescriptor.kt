/*
 * A class declaration: interface flag and nullable fully qualified name.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.name.FqName

interface ClassDescriptor : DeclarationDescriptor {
    val isInterface: Boolean
    val fqNameSafe: FqName?
}
