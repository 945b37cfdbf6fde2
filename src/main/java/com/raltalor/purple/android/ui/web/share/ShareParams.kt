package com.raltalor.purple.android.ui.web.share

/** Params of _share.share: the text to share and an optional subject. */
data class ShareParams(val text: String? = null, val subject: String? = null)
