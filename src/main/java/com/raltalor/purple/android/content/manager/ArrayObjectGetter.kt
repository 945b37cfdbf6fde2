/*
 * Maps an index to the JSON object at that position in a wrapped array.
 */
package com.raltalor.purple.android.content.manager

import kotlin.jvm.functions.Function1
import org.json.JSONArray
import org.json.JSONObject

private class ArrayObjectGetter(
    private val array: JSONArray
) : Function1<Int, JSONObject> {
    override fun invoke(index: Int): JSONObject {
        // get throws JSONException for an index with no value, and the cast fails for non-object
        // elements.
        return array.get(index) as JSONObject
    }
}
