package com.raltalor.purple.android.extensions

import kiosk.Issue

/**
 * Whether the issue is made of single elements (articles): a channel issue, shown by the channel
 * presenter and tracked as "ARTICLE".
 */
fun Issue.supportsElements(): Boolean = IssueUtils.isChannelIssue(this)
