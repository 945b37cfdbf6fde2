/*
 * Reads raw JavaScript resources as text and caches them by resource id, so later getScript calls
 * for the same id return the cached text instead of reading the resource again.
 */
package com.raltalor.purple.android.ui.web

import android.content.Context
import android.util.SparseArray
import app.logging.CompanionBase
import java.io.IOException

class JavaScriptManager(private val context: Context) {

    companion object : CompanionBase()

    private val scriptCache = SparseArray<String>(5)

    /**
     * On IOException this returns an empty string without caching it, so the next getScript call
     * retries the read.
     */
    private fun loadJavaScript(rawRes: Int): String {
        return try {
            context.resources.openRawResource(rawRes).bufferedReader().readText().also {
                this.scriptCache.put(rawRes, it)
            }
        } catch (e: IOException) {
            logger.debug { "Error loading javascript with id '${context.resources.getResourceName(rawRes)}': ${e.message}" }
            ""
        }
    }

    private fun getCachedScript(rawRes: Int): String? {
        return this.scriptCache.get(rawRes)
    }

    fun getScript(rawRes: Int): String {
        return getCachedScript(rawRes) ?: loadJavaScript(rawRes)
    }
}
