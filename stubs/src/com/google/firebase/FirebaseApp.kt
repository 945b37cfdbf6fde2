/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), with the members the
 * app calls. No Firebase project is configured here, so no app is ever initialized.
 */
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {

    /** The component of type [type]; none without a configured Firebase project. */
    fun <T> get(type: Class<T>): T? = null

    companion object {
        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = emptyList()

        @JvmStatic
        fun getInstance(): FirebaseApp = throw IllegalStateException("Default FirebaseApp is not initialized in this process")
    }
}
