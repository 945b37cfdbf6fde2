/*
 * Exposes a map of string parameters held by the implementing fragment.
 */
package presentation

/**
 * A fragment that hosts the JavaScript API of a content; the parameters it holds are added to the
 * events tracked by the fragments inside it.
 */
interface IJavaScriptApiHolder {

    val extraParams: Map<String, String>
}
