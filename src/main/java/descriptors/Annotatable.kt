/*
 * Something that carries a list of annotation descriptors.
 */
package descriptors

interface Annotatable {
    val annotations: List<AnnotationDescriptor>
}
