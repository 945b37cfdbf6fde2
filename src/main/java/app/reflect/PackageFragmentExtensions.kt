package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

/**
 * The class of this package that [javaClass] declares, looked up by its name in the package's member scope
 * (kotlin-reflect keeps its own lookup by Java class internal); null when none is found.
 */
fun LazyJavaPackageFragment.findClassifierByJavaClass(javaClass: JavaClass): ClassDescriptor? =
  getMemberScope().getContributedClassifier(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
