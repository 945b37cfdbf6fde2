package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ktx.Firebase

/**
 * Stand-in for Firebase Dynamic Links: without the link service, only a long dynamic link
 * resolves, whose deep link is its "link" query parameter.
 */
class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent?.data?.getQueryParameter("link")?.let { PendingDynamicLinkData(Uri.parse(it)) })

    companion object {
        internal val instance by lazy { FirebaseDynamicLinks() }
    }
}

/** Stand-in for the data of a received dynamic link: its deep link. */
class PendingDynamicLinkData(val link: Uri?)

/** Stand-in for Firebase's dynamic links accessor. */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.instance
