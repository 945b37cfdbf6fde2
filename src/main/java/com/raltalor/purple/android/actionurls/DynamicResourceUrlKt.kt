package com.raltalor.purple.android.actionurls

import android.net.Uri

fun Uri.toPurpleUri(): Uri {
    require(scheme == "resource") { "This only works with resource://dynamic-URLs, got: " }
    require(host == "dynamic") { "This only works with resource://dynamic-URLs" }
    return Uri.parse("purple://app/resource/dynamic")
        .buildUpon()
        .appendEncodedPath(encodedPath?.removePrefix("/"))
        .encodedQuery(encodedQuery)
        .encodedFragment(encodedFragment)
        .build()
}
