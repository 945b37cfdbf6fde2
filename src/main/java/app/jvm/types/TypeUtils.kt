package app.jvm.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.TypeUsage
import kotlin.reflect.jvm.internal.impl.name.c_2
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.m0
import kotlin.reflect.jvm.internal.impl.types.u0_2
import kotlin.reflect.jvm.internal.impl.types.w0_2

val JAVA_LANG_CLASS_ID: c_2 = c_2("java.lang.Class")

/**
 * Supertype usage gets a concrete argument built from the parameter, and every other usage gets a
 * star projection.
 */
fun createTypeArgument(typeParameter: TypeParameterDescriptor, attr: JavaTypeAttributes): u0_2 = if (attr.howThisTypeIsUsed == TypeUsage.SUPERTYPE) {
    w0_2(m0.b(typeParameter))
} else {
    StarProjectionImpl(typeParameter)
}

/**
 * The receiver becomes howThisTypeIsUsed, and a given type parameter seeds visitedTypeParameters,
 * which otherwise stays null.
 */
fun TypeUsage.createTypeAttributes(isForAnnotationParameter: Boolean = false, typeParameter: TypeParameterDescriptor? = null) =
    JavaTypeAttributes(
        this,
        isForAnnotationParameter = isForAnnotationParameter,
        visitedTypeParameters = typeParameter?.let { setOf(it) })
