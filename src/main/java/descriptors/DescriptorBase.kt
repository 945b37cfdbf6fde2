/*
 * A marker interface that declares no members.
 */
package descriptors

interface DescriptorBase
