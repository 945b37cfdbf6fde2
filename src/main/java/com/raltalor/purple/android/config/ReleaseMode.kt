/*
 * Only two modes exist. The constant names are matched against the uppercased resource text, so
 * renaming a constant breaks that match.
 */
package com.raltalor.purple.android.config

/**
 * How the app was released, named by the release_mode resource (its text uppercased): TEST is a
 * preview app that also gets test content, RELEASE the published app.
 */
enum class ReleaseMode {
    TEST,
    RELEASE
}
