/*
 * Supplies log text for a storage event, formatted through its toString only when invoked.
 */
package com.raltalor.purple.android.content.manager

import kotlin.jvm.functions.Function0
import content.manager.StorageManager.StorageEvent

private class ListenForStorageChangesLog(private val event: StorageEvent) : Function0<String> {
    override fun invoke(): String = "Change: $event"
}
