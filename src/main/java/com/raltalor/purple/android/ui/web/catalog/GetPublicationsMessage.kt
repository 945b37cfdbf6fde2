/*
 * Builds, only when invoked, a text describing a getPublications call; a null params value prints
 * as "null".
 */
package com.raltalor.purple.android.ui.web.catalog

class GetPublicationsMessage(
    private val callbackId: String,
    private val params: String?
) : () -> String {
    override fun invoke(): String {
        return "getPublications[callbackId=$callbackId, params=$params]"
    }
}
