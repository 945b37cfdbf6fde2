/*
 * Serves a PDF file that already exists on disk to the Android print framework. The framework
 * first calls onLayout, which reports a document of unknown page count named after the issue. It
 * then calls onWrite, which copies the whole file into the destination descriptor. Every call ends
 * in exactly one of the finished, cancelled or failed callbacks, and the layout and write steps
 * share no state beyond the two constructor values.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.os.Bundle
import android.os.CancellationSignal
import android.os.OperationCanceledException
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import app.logging.CompanionBase

/**
 * [PrintDocumentAdapter] which  handles printing of a single, pre-generated [file] which must
 * contain the document's PDF data.
 */
class PdfPrintDocumentAdapter(
    private val issueName: String,
    private val file: File
) : PrintDocumentAdapter() {
    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        val info = PrintDocumentInfo.Builder(issueName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // Marks the layout as changed whenever the old and new attributes are not equal, so the
        // framework asks for a new write after the user alters print options.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        try {
            FileOutputStream(destination.fileDescriptor).use { outputStream ->
                FileInputStream(file).use { inputStream ->
                    cancellationSignal.throwIfCanceled()
                    // The requested page ranges are ignored and the whole file is always copied.
                    inputStream.copyTo(outputStream)
                }
            }
            // Checked again after the copy, so a cancellation that arrives during the copy is
            // reported as cancelled rather than finished.
            cancellationSignal.throwIfCanceled()
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: OperationCanceledException) {
            callback.onWriteCancelled()
        } catch (e: Exception) {
            // Any other error, such as a missing or unreadable file, ends as a failure carrying
            // the exception message, which may be null.
            callback.onWriteFailed(e.message)
            logger.error(e) { "Could not write: ${e.localizedMessage}" }
        }
    }

    companion object : CompanionBase()
}
