/*
 * Supplies fixed log text for the end of PackageStore initialization's migration.
 */
package com.raltalor.purple.android.content.manager

import kotlin.jvm.functions.Function0

private object InitializeMigrationLog : Function0<String> {
    override fun invoke(): String = "initialize PackageStore: migration done"
}
