/*
 * Supplies a fixed message for when no valid product id was given.
 */
package com.raltalor.purple.android.ui.web.catalog

object NoValidProductIdMessage : () -> String {
    override fun invoke(): String = "No valid productId provided"
}
