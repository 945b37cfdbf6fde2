package app.issue

import androidx.fragment.app.Fragment

/**
 * Find parent fragment instance of type [clazz]
 * @param clazz Target fragment type
 * @return Parent fragment of type [clazz] or null
 */
@Suppress("UNCHECKED_CAST")
fun <T: Fragment> Fragment.findParentOfType(clazz: Class<T>): T? {
    // Starts at the direct parent and does not check the receiver itself.
    var current = parentFragment
    while (current != null) {
        // Matches subclasses as well, and returns the nearest matching ancestor.
        if (clazz.isAssignableFrom(current::class.java)) {
            return current as T
        }
        current = current.parentFragment
    }
    return null
}
