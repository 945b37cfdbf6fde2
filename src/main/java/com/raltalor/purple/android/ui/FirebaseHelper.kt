package com.raltalor.purple.android.ui

import android.app.Activity
import android.net.Uri
import com.google.firebase.dynamiclinks.dynamicLinks
import com.google.firebase.ktx.Firebase
import firebase.FirebaseService
import kotlinx.coroutines.tasks.await

/**
 * Retrieve a [Uri] from a dynamic firebase link present in an activity's intent,
 * or null if not found or if anything went wrong.
 *
 * @param firebaseService service used to check for firebase availability
 */
internal suspend fun Activity.getDynamicLinkOrNull(firebaseService: FirebaseService): Uri? =
    if (!firebaseService.isAvailable) null else try {
        // Returns null when the intent has no dynamic link data.
        Firebase.dynamicLinks.getDynamicLink(intent)
            .await()
            ?.link
    } catch (e: Throwable) {
        // Any failure, including an error from the Firebase task, yields null instead of reaching
        // the caller.
        null
    }
