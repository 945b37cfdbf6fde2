/*
 * Supplies log text listing the storages found during PackageStore initialization.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage
import kotlin.jvm.functions.Function0

private class InitializeStoragesLog(private val storages: List<Storage>) : Function0<String> {
    /**
     * The list's toString is built only when invoked, not at construction.
     */
    override fun invoke(): String = "initialize PackageStore: getAvailableStorages: $storages"
}
