package com.google.firebase.ktx

/**
 * Stand-in for Firebase's Kotlin entry point object; its services are extension properties
 * (Firebase.messaging, Firebase.dynamicLinks).
 */
object Firebase
