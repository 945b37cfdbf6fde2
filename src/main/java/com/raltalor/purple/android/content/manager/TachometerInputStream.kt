package com.raltalor.purple.android.content.manager

import java.io.BufferedInputStream
import java.io.InputStream

/**
 * Input stream that reports read bytes to a given [DownloadTask].
 *
 * @param input the input stream to report from.
 * @param tachometer the task to report to.
 */
internal class TachometerInputStream(
    input: InputStream,
    private val tachometer: DownloadTask,
) : BufferedInputStream(input) {
    /**
     * -1 at end of stream is passed through to the caller but never reported as bytes read.
     */
    @Synchronized
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val read = super.read(b, off, len)
        reportBytesRead(read)
        return read
    }

    private fun reportBytesRead(bytesRead: Int) {
        if (bytesRead != -1) {
            tachometer.reportProgress(bytesRead.toLong())
        }
    }
}
