/*
 * Sorts content package files by descending priority because the arguments are swapped; with
 * priorities 5 and 2, the 5 sorts first.
 */
package com.raltalor.purple.android.content.manager.downloads

import app.content.dao.ContentPackageFile

class DescendingFileComparator : Comparator<ContentPackageFile> {

    override fun compare(o1: ContentPackageFile, o2: ContentPackageFile): Int {
        return compareValues(o2.priority, o1.priority)
    }
}
