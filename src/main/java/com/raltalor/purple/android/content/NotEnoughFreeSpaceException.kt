/*
 * Exception carrying the needed and free space; equality compares both values.
 */
package com.raltalor.purple.android.content

data class NotEnoughFreeSpaceException(
    val neededSpace: Long,
    val freeSpace: Long
) : Exception()
