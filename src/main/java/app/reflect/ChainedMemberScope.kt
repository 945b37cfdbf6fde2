/*
 * Combines several ScopeContributor instances into one by forwarding each call to every
 * contributor in list order. Name queries build a fresh list that concatenates each contributor's
 * results, so duplicate names are kept. Collect calls pass the same result object to every
 * contributor in turn. With an empty scope list, the name queries return empty lists and the
 * collect calls do nothing.
 */
package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

class ChainedMemberScope(
  private val scopes: List<ScopeContributor>
) : ScopeContributor {

  /**
   * If two contributors both report a name, it appears twice in the result.
   */
  override fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name> {
    return mutableListOf<Name>().apply {
      scopes.forEach {
        addAll(it.getFunctionNames(thisDescriptor))
      }
    }
  }

  /**
   * The caller's result object is shared by all contributors rather than copied.
   */
  override fun collectFunctions(
    thisDescriptor: ClassDescriptor,
    name: Name,
    result: Collection<SimpleFunctionDescriptor>
  ) {
    scopes.forEach {
      it.collectFunctions(thisDescriptor, name, result)
    }
  }

  override fun collectDeclarations(
    thisDescriptor: ClassDescriptor,
    result: List<DeclarationDescriptor>
  ) {
    scopes.forEach {
      it.collectDeclarations(thisDescriptor, result)
    }
  }

  /**
   * Concatenates variable names in contributor order, the same way as getFunctionNames.
   */
  override fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name> {
    return mutableListOf<Name>().apply {
      scopes.forEach {
        addAll(it.getVariableNames(thisDescriptor))
      }
    }
  }

  override fun collectVariables(
    thisDescriptor: ClassDescriptor,
    name: Name,
    result: Collection<SimpleFunctionDescriptor>
  ) {
    scopes.forEach {
      it.collectVariables(thisDescriptor, name, result)
    }
  }
}
