/*
 * Returns the first annotation whose class id converts to the given qualified name; annotations
 * without a class id never match.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.name.FqName

interface Annotated : Annotatable {
    fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        return annotations.firstOrNull { it.classId?.asSingleFqName() == fqName }
    }
}
