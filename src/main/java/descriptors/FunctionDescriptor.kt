/*
 * Describes a function's suspend flag, return type, parameters and extension receiver;
 * hasExtensionReceiver is true only when extensionReceiver is non-null.
 */
package descriptors

interface FunctionDescriptor : CallableDescriptor, DeclarationDescriptor {
    val isSuspend: Boolean

    val returnType: KotlinType

    val valueParameters: List<ValueParameterDescriptor?>
    val extensionReceiver: ReceiverParameter?

    val hasExtensionReceiver: Boolean
        get() = extensionReceiver != null
}
