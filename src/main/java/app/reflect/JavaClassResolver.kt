/*
 * Finds the Kotlin ClassDescriptor for a Java class model. Source classes with a qualified name
 * are taken from the resolver cache. Top-level classes are searched in the first package fragment
 * of their parent package. Nested classes first resolve their outer class recursively, then look
 * up their simple name in its inner-classes scope. The result is null whenever any step finds
 * nothing.
 */
package app.reflect

import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

class JavaClassResolver(
  val packageFragmentProvider: LazyJavaPackageFragmentProvider,
  private val javaResolverCache: JavaResolverCache
) {

  fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
    val fqName = javaClass.fqName
    // A source class without a qualified name skips the cache and takes the outer-class or package
    // path below.
    if (fqName != null && javaClass.lightClassOriginKind == LightClassOriginKind.SOURCE) {
      // Classes from source are looked up in the resolver cache
      return javaResolverCache.getClassResolvedFromSource(fqName)
    }

    val outerClass = javaClass.outerClass
    if (outerClass == null) {
      // A top-level class needs a qualified name to find its package, so without one it cannot be
      // resolved.
      if (fqName == null) return null
      // Only the first fragment for the parent package is searched, and an empty fragment list
      // yields null.
      return packageFragmentProvider
        .getPackageFragments(fqName.parent())
        .firstOrNull()
        ?.findClassifierByJavaClass(javaClass)
    } else {
      // Nested class: look it up among the inner classes of the resolved outer class
      val resolvedOuterClass = resolveClass(outerClass) ?: return null
      val scope = resolvedOuterClass.unsubstitutedInnerClassesScope
      // The safe cast returns null if the contributed classifier is missing or is not a class
      // descriptor.
      return scope.getContributedClassifier(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
    }
  }
}
