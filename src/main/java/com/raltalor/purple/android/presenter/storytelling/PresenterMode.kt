/*
 * Two fixed modes that a storytelling presenter is configured with.
 */
package com.raltalor.purple.android.presenter.storytelling

/**
 * What a storytelling presenter shows: issues with their pages and table of contents, or single
 * articles.
 */
enum class PresenterMode {
    ISSUES,
    ARTICLES
}
