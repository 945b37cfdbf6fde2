package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

/** Stand-in for Firebase's messaging-ktx accessor: the FirebaseMessaging instance. */
val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.instance
