/*
 * Tells a whole issue apart from a single channel article.
 */
package com.raltalor.purple.android.kiosk.purple.model

/**
 * Kind of a kiosk issue: a whole issue, or a single article of a channel.
 */
enum class IssueType {
    ISSUE,
    ARTICLE
}
