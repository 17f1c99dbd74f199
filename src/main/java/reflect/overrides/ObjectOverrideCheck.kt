/*
 * Tells whether a declaration from the builtin module is one of Object's equals(Object),
 * toString() or hashCode(), matched by name and parameter list.
 */
package reflect.overrides

private fun isEqualsWithObjectParam(callable: CallableDescriptor): Boolean {
    // Returns false when there is no first parameter or its type is not a ClassType.
    val type = callable.valueParameters.firstOrNull()?.type as? ClassType ?: return false
    val classifier = type.classifier
    return classifier is ClassDescriptor && classifier.fqNameSafe?.asString() == "java.lang.Object"
}

private fun isObjectMethod(callable: CallableDescriptor): Boolean {
    return when (callable.name.asString()) {
        "equals" -> isEqualsWithObjectParam(callable)
        "toString", "hashCode" -> callable.valueParameters.isEmpty()
        else -> return false
    }
}

fun DeclarationDescriptor.isObjectMemberOverride(): Boolean {
    // The module check runs first, so declarations outside the builtin module are never examined
    // by name.
    return module.isBuiltinModule && this is CallableDescriptor && isObjectMethod(this)
}
