/*
 * Writes a debug log line at the start of each OkHttp call, when its response headers arrive, and
 * when it fails.
 */
package testing

import app.logging.CompanionBase
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response

/**
 * Logs each HTTP call of a test release: its start, its answer and its failure.
 */
class TestModeListener : EventListener() {

    override fun callStart(call: Call) {
        logger.debug { "call start: ${call.request().method} ${call.request().url}" }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        // Runs once the headers arrive, before the body is read.
        logger.debug { "call answered: ${response.code} ${call.request().url}" }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // A null exception message prints as "null".
        logger.debug { "call failed: ${call.request().url}: ${ioe.message}" }
    }

    /**
     * Builds a fresh listener for each call; the listener keeps no state.
     */
    class Factory : EventListener.Factory {
        override fun create(call: Call): EventListener = TestModeListener()
    }

    companion object : CompanionBase()
}
