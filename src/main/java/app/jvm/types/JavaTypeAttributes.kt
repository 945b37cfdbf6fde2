/*
 * Immutable settings describing how a Java type is used during type resolution; each with-method
 * returns a modified copy and leaves the receiver unchanged.
 */
package app.jvm.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.SimpleType

data class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val isForAnnotationParameter: Boolean = false,
    val visitedTypeParameters: Set<TypeParameterDescriptor>? = null,
    val defaultType: SimpleType? = null
) {
    fun withDefaultType(defaultType: SimpleType?) = copy(defaultType = defaultType)

    fun withFlexibility(flexibility: JavaTypeFlexibility) = copy(flexibility = flexibility)

    /**
     * A null visited set starts as a one-element set; otherwise the parameter is added into a new
     * set.
     */
    fun withVisitedTypeParameter(typeParameter: TypeParameterDescriptor) =
        copy(visitedTypeParameters = visitedTypeParameters?.plus(typeParameter) ?: setOf(typeParameter))
}
