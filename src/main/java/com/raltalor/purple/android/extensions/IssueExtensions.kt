package com.raltalor.purple.android.extensions

import kiosk.Issue

/**
 * Whether the issue is made of single elements (articles): a channel issue, shown by the channel
 * presenter and tracked as "ARTICLE".
 */
fun Issue.supportsElements(): Boolean = IssueUtils.isChannelIssue(this)

/**
 * Whether the issue is marked as removed by its properties, the way the publication marks a channel;
 * the storage settings leave such an issue's package out.
 */
fun Issue.isRemoved(): Boolean = propertyMap["removed"] == "true"
