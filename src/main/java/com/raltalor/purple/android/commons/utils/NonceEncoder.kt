/*
 * Encodes a string's UTF-8 bytes as URL-safe Base64 on a single line without padding.
 */
package com.raltalor.purple.android.commons.utils

import android.util.Base64

/**
 * Turns a random value into a nonce that travels unchanged in a url: URL-safe Base64 of its UTF-8
 * bytes, without padding or line breaks.
 */
object NonceEncoder {

    /**
     * Lets Java call NonceEncoder.encode directly, without going through INSTANCE.
     */
    @JvmStatic
    fun encode(value: String): String =
        Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
