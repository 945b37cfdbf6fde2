package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Stand-in for Firebase Installations: one id for this app installation, made on first use.
 */
class FirebaseInstallations private constructor() {

    private val installationId by lazy { UUID.randomUUID().toString() }

    val id: Task<String>
        get() = Tasks.forResult(installationId)

    companion object {
        private val installations by lazy { FirebaseInstallations() }

        @JvmStatic
        fun getInstance(): FirebaseInstallations = installations
    }
}
