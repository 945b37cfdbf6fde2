package descriptors

/**
 * Only the first parameter is checked; it must be a SimpleType whose declaration is a
 * ClassDescriptor with fqNameSafe.asString() equal to "java.lang.Object", otherwise false.
 */
private fun hasObjectParameter(functionDescriptor: FunctionDescriptor): Boolean {
    val firstParamType = functionDescriptor.valueParameters.firstOrNull()?.type ?: return false
    val classifiedClass = firstParamType as? SimpleType ?: return false
    val declarationDescriptor = classifiedClass.declarationDescriptor
    if (declarationDescriptor is ClassDescriptor) {
        val fqName = declarationDescriptor.fqNameSafe
        if (fqName != null && fqName.asString() == "java.lang.Object") {
            return true
        }
    }
    return false
}

private fun isObjectMethodSignature(functionDescriptor: FunctionDescriptor): Boolean {
    // equals needs an Object first parameter; hashCode and toString must take no parameters at
    // all.
    when (functionDescriptor.name.asString()) {
        "equals" -> return hasObjectParameter(functionDescriptor)
        "hashCode", "toString" -> return functionDescriptor.valueParameters.isEmpty()
        else -> return false
    }
}

// True for a function of an interface whose signature matches equals, hashCode or toString of java.lang.Object.
fun CallableDescriptor.isOverridingObjectMethod(): Boolean {
    return containingDeclaration.isInterface &&
            this is FunctionDescriptor &&
            isObjectMethodSignature(this)
}
