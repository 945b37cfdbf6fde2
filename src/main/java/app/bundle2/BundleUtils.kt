/*
 * Deep-compares two nullable Bundles: the same reference or both null counts as equal, sizes must
 * match, nested Bundles recurse, and other values use equals.
 */
package app.bundle2

import android.os.Bundle

fun Bundle?.areEqual(two: Bundle?): Boolean {
    if (this == two)
        return true

    if (this == null || two == null)
        return false

    if (this.size() != two.size())
        return false

    val setOne = this.keySet()

    for (s in setOne) {
        val valueOne = this.get(s)
        val valueTwo = two.get(s)
        if (valueOne is Bundle && valueTwo is Bundle) {
            if (!valueOne.areEqual(valueTwo))
                return false
        } else if (valueOne == null) {
            // A null value only matches a key that is present in two and also holds null.
            if (valueTwo != null || !two.containsKey(s))
                return false
        } else if (valueOne != valueTwo)
            return false
    }
    return true
}
