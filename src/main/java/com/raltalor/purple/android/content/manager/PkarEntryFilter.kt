package com.raltalor.purple.android.content.manager

import com.raltalor.xar.XarEntry

/**
 * File-private predicate that keeps archive entries for which isPkarEntry holds.
 */
private object PkarEntryFilter : (XarEntry) -> Boolean {
    override fun invoke(entry: XarEntry): Boolean = isPkarEntry(entry)
}
