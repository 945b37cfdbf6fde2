/*
 * Classifies a package's bundles and entries by name and kind. assetSequence and bundleSequence
 * split a list on the same isPkar test, so each bundle lands in exactly one of them. Both are lazy
 * sequences over the list they are given.
 */
package com.raltalor.purple.android.content.manager

import app.content.dao.isPkar
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.xar.XarEntry
import java.io.File

/** The bundles that are single files (assets), not pkar archives. */
internal fun assetSequence(bundles: List<PackageBundle>): Sequence<PackageBundle> = bundles.asSequence().filterNot { it.isPkar() }

/** The bundles that are pkar archives of content files. */
internal fun bundleSequence(bundles: List<PackageBundle>): Sequence<PackageBundle> = bundles.asSequence().filter { it.isPkar() }

/** Whether [name] is the name of a pkar archive. */
internal fun isPkarName(name: String) = "pkar".equals(File(name).extension, ignoreCase = true)

/**
 * Applies isPkarName to the entry's name: "a.PKAR" matches, but "a.pkar.tmp" does not, since only
 * the last extension counts.
 */
internal fun isPkarEntry(entry: XarEntry) = isPkarName(entry.name)

/**
 * The index files every pkar carries under the same name (pages.xml, TOC.xml, text.css,
 * bundle.xml); they are stored under a name made unique with the bundle id.
 */
internal fun isContentPackageName(name: String) = CONTENT_PACKAGE_NAMES.any { it.equals(name, ignoreCase = true) }

/**
 * Matched against the whole name, ignoring case: "toc.xml" matches, but "dir/TOC.xml" does not.
 */
private val CONTENT_PACKAGE_NAMES = listOf("pages.xml", "TOC.xml", "text.css", "bundle.xml")
