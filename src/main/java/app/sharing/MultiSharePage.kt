/*
 * Holds one page offered for multi-page sharing. Only selected is mutable, and
 * ShareItemViewHolder's click handler flips it in place.
 */
package app.sharing

import com.raltalor.purple.android.commons.bundle.SharingProperties

data class MultiSharePage constructor(
    val pageId: String,
    val pageAlias: String?,
    val pageLabel: String,
    val pageIndex: Int,
    val sharingProperties: SharingProperties?,
    val thumbnailUrl: String?,
    var selected: Boolean = false
)
