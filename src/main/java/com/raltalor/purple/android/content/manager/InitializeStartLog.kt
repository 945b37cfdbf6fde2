/*
 * Supplies fixed log text marking the start of PackageStore initialization.
 */
package com.raltalor.purple.android.content.manager

import kotlin.jvm.functions.Function0

private object InitializeStartLog : Function0<String> {
    override fun invoke(): String = "initialize PackageStore"
}
