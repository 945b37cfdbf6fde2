/*
 * Helpers that turn download failures into typed errors. They find the innermost cause of a
 * throwable, map HTTP response codes to IOException subclasses, and sort a throwable into a
 * DownloadFailureCause. toIOException passes an HttpException's code and message to
 * fromResponseCode and keeps the HttpException as the cause.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.ForbiddenException
import com.raltalor.purple.android.content.InvalidRequestException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.PaymentRequiredException
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.xar.HttpException
import java.io.FileNotFoundException
import java.io.IOException
import java.net.UnknownHostException

/**
 * Follows the cause chain to its last link. A throwable with no cause returns itself.
 */
internal fun Throwable.rootCause(): Throwable {
    var rootCause = this
    while (true) {
        rootCause = rootCause.cause ?: break
    }
    return rootCause
}

internal fun fromResponseCode(responseCode: Int, message: String, cause: Throwable? = null): IOException {
    return when (responseCode) {
        // 400 and 404 share one type. For example, 404 with message "Not Found" gives "File not
        // available for download: 404 Not Found".
        404, 400 -> InvalidRequestException("File not available for download: $responseCode $message", cause)
        402 -> PaymentRequiredException(cause)
        403 -> ForbiddenException(cause)
        else -> IOException("Unknown response code: $responseCode $message", cause)
    }
}

/**
 * Branches are tried in order. FileNotFoundException is an IOException, so it must come before the
 * general IOException branch or it would be reported as NETWORK. Forbidden is grouped with payment
 * required.
 */
internal fun Throwable.toFailureCause() = when (this) {
    is PaymentRequiredException,
    is ForbiddenException,
    -> DownloadFailureCause.PAYMENT_REQUIRED

    is FileNotFoundException -> DownloadFailureCause.NOT_FOUND

    is NotEnoughFreeSpaceException -> DownloadFailureCause.INSUFFICIENT_SPACE

    is NetworkException,
    is UnknownHostException,
    is IOException,
    -> DownloadFailureCause.NETWORK

    else -> DownloadFailureCause.UNKNOWN
}

internal fun HttpException.toIOException(): IOException {
    return fromResponseCode(response.code, response.message, this)
}

/**
 * Strips nested DownloadException wrappers recursively. It stops at one without a cause, or at a
 * throwable of another type.
 */
internal fun Throwable.unwrapDownloadException(): Throwable {
    return if (this is DownloadException && cause != null) {
        cause!!.unwrapDownloadException()
    } else {
        this
    }
}
