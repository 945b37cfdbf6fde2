/*
 * Supplies a log message for adding a package, built from its id only when invoked.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import kotlin.jvm.functions.Function0

private class AddPackageLog(private val contentPackage: ContentPackage) : Function0<String> {
    /**
     * For a package whose id prints as 7 this yields "[7] add".
     */
    override fun invoke(): String = "[${contentPackage.id}] add"
}
