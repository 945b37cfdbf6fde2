/*
 * Runs a suspending block repeatedly with exponential backoff until it returns a value. Up to
 * times minus one guarded attempts catch retryable IOExceptions and wait between tries. The final
 * attempt runs unguarded, so its exception reaches the caller.
 */
package com.raltalor.purple.android.content.manager

import androidx.core.os.OperationCanceledException
import com.raltalor.xar.HttpException
import com.raltalor.xar.XarException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import app.logging.LogFactory

private val logger = LogFactory.loggerNamed("Retry")

public suspend fun <T> retry(
    times: Int = Int.MAX_VALUE,
    initialDelay: Long = 100L,
    maxDelay: Long = 1000L,
    factor: Double = 2.0,
    block: suspend () -> T,
): T {
    // With the defaults, the waits go 100, 200, 400, 800, 1000, 1000 ms, capped by maxDelay.
    var currentDelay = initialDelay
    // If times is 1 or less, no guarded attempt runs and the block is called once below.
    // Throwables other than IOException propagate from any attempt.
    repeat(times - 1) { attempt ->
        try {
            return block()
        } catch (e: InterruptedException) {
            throw e
        } catch (e: InterruptedIOException) {
            throw e
        } catch (e: OperationCanceledException) {
            throw e
        } catch (e: IOException) {

            // Unwrap nested XarExceptions to get at the actual cause
            var actual: Throwable = e
            while (actual.cause != null && actual is XarException) {
                actual = actual.cause!!
            }

            // Client errors (4xx) and unknown hosts end retrying at once, and the original wrapped
            // exception is thrown.
            val retryImmediately = when (actual) {
                is HttpException -> actual.response.code in 400..499
                is UnknownHostException -> true
                else -> false
            }

            if (retryImmediately) {
                throw e
            }

            logger.debug {
                "Error during attempt $attempt: ${e}, retrying..."
            }
        }

        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }
    return block() // last attempt
}
