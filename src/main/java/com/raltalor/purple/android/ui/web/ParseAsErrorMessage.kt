/*
 * Builds a log message for a JSON parse failure on demand, quoting the input and the parser's
 * error.
 */
package com.raltalor.purple.android.ui.web

import com.google.gson.JsonSyntaxException

class ParseAsErrorMessage(
    private val json: String,
    private val exception: JsonSyntaxException,
) : () -> Any {
    override fun invoke(): Any = "Error parsing '$json': ${exception.message}"
}
