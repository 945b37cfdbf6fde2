package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Stand-in for Firebase Cloud Messaging's registration side: hands out a registration token for
 * this installation (made here, as there is no messaging server) until it is deleted.
 */
class FirebaseMessaging private constructor() {

    @Volatile
    var isAutoInitEnabled: Boolean = true

    private var currentToken: String? = null

    val token: Task<String>
        @Synchronized get() = Tasks.forResult(currentToken ?: UUID.randomUUID().toString().also { currentToken = it })

    @Synchronized
    fun deleteToken(): Task<Void> {
        currentToken = null
        return Tasks.forResult(null)
    }

    companion object {
        @JvmStatic
        val instance: FirebaseMessaging by lazy { FirebaseMessaging() }
    }
}
