/*
 * Declares how a class descriptor's member scope gets extra members. Two calls list the names of
 * the contributed functions and variables. The collect calls are handed the class, a name where
 * one applies, and the result collection for that lookup.
 */
package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * Contributes the function and variable names and declarations of a class's member scope.
 */
interface ScopeContributor {
  fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name>

  fun collectFunctions(thisDescriptor: ClassDescriptor, name: Name, result: Collection<SimpleFunctionDescriptor>)

  fun collectDeclarations(thisDescriptor: ClassDescriptor, result: List<DeclarationDescriptor>)

  fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name>

  fun collectVariables(thisDescriptor: ClassDescriptor, name: Name, result: Collection<SimpleFunctionDescriptor>)
}
