/*
 * Helpers that turn a type parameter into a type argument, and a TypeUsage into starting
 * JavaTypeAttributes, for type resolution.
 */
package app.jvm.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImplKt
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl

val JAVA_LANG_CLASS_ID: FqName = FqName("java.lang.Class")

/**
 * Only SUPERTYPE usage wraps the parameter's star-projection type as an ordinary projection; every
 * other usage gets a StarProjectionImpl.
 */
fun createTypeArgument(typeParameter: TypeParameterDescriptor, attr: JavaTypeAttributes): TypeProjection = if (attr.howThisTypeIsUsed == TypeUsage.SUPERTYPE) {
    TypeProjectionImpl(StarProjectionImplKt.starProjectionType(typeParameter))
} else {
    StarProjectionImpl(typeParameter)
}

/**
 * Flexibility stays INFLEXIBLE; a given type parameter seeds the visited set, otherwise the set
 * stays null.
 */
fun TypeUsage.createTypeAttributes(isForAnnotationParameter: Boolean = false, typeParameter: TypeParameterDescriptor? = null) =
    JavaTypeAttributes(
        this,
        isForAnnotationParameter = isForAnnotationParameter,
        visitedTypeParameters = typeParameter?.let { setOf(it) })
