/*
 * Fetches a URL synchronously with OkHttp and streams the body to a file through a counting stream
 * tied to the task. Every outcome is returned as a DownloadResult: exceptions are caught and
 * mapped, not thrown to the caller.
 */
package com.raltalor.purple.android.content.manager

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Downloads single files over HTTP, reporting the bytes read to a [DownloadTask].
 */
class FileDownloader(private val okHttpClient: OkHttpClient) {

    sealed class DownloadResult {
        data class Success(val file: File, val bytes: Long) : DownloadResult()

        data class Failed(val cause: IOException) : DownloadResult()

        object Cancelled : DownloadResult()
    }

    /**
     * Writes the file at [url] to [target]. A missing file (404) fails with a
     * [FileNotFoundException], other error responses with the exception their code stands for.
     */
    fun download(url: HttpUrl, target: File, task: DownloadTask): DownloadResult {
        try {
            // execute blocks the calling thread, and use closes the response on every return path.
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.code == 404) {
                    return DownloadResult.Failed(FileNotFoundException("Not found: $url"))
                }
                if (!response.isSuccessful) {
                    return DownloadResult.Failed(fromResponseCode(response.code, response.message))
                }
                // parentFile is null for a bare file name, in which case no directory is created.
                target.parentFile?.mkdirs()
                // copyTo returns the number of bytes copied, and both use blocks pass that count
                // out: a 2048-byte body gives bytes = 2048.
                val bytes = TachometerInputStream(response.body!!.byteStream(), task).use { input ->
                    target.outputStream().use { input.copyTo(it) }
                }
                return DownloadResult.Success(target, bytes)
            }
        } catch (e: InterruptedException) {
            // An interruption anywhere in the call or the copy counts as Cancelled, not as Failed.
            return DownloadResult.Cancelled
        } catch (e: IOException) {
            // Any other I/O failure, including one in the middle of the copy, is returned as
            // Failed carrying that exception.
            return DownloadResult.Failed(e)
        }
    }
}
