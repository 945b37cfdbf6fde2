/*
 * Supplies a log message for adding a package, built from its id only when invoked.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import kotlin.jvm.functions.Function0

private class IndexPackageAddLog(private val contentPackage: ContentPackage) :
    Function0<String> {
    /**
     * The text is identical to the one produced when a package is added.
     */
    override fun invoke(): String = "[${contentPackage.id}] add"
}
