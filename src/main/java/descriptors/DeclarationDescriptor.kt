/*
 * The base declaration contract: every declaration has a name.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.name.Name

interface DeclarationDescriptor {
    val name: Name
}
