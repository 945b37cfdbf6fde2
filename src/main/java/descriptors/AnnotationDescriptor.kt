/*
 * Describes an annotation's source class, arguments and optional class id; isSynthetic and
 * isHidden stay false unless an implementation overrides them.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.name.ClassId

interface AnnotationDescriptor : DescriptorBase {
    val source: ClassDescriptor
    val arguments: Collection<ReceiverParameter>
    val classId: ClassId?

    val isSynthetic: Boolean
        get() = false

    val isHidden: Boolean
        get() = false
}
