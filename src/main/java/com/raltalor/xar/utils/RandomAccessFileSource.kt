/*
 * Exposes a window of a file as an okio Source: the constructor opens the file and seeks to
 * offset, and each read copies at most 8 KiB until length bytes are used up or the file ends.
 */
package com.raltalor.xar.utils

import okio.Buffer
import okio.Source
import okio.Timeout
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

/**
 * [Source] over [length] bytes of [file] starting at [offset].
 */
class RandomAccessFileSource @Throws(FileNotFoundException::class) constructor(
    file: File,
    offset: Long,
    length: Long,
) : Source {
    private val randomAccessFile = RandomAccessFile(file, "r").apply { seek(offset) }
    private var remaining = length

    override fun read(sink: Buffer, byteCount: Long): Long {
        if (remaining <= 0) return -1
        // With 100 bytes left and a byteCount of 8192, at most 100 bytes are read, so nothing past
        // the window is returned.
        val bytes = ByteArray(minOf(byteCount, remaining, 8192L).toInt())
        val read = randomAccessFile.read(bytes)
        // If the file ends before length bytes, -1 comes early.
        if (read == -1) return -1
        sink.write(bytes, 0, read)
        remaining -= read
        return read.toLong()
    }

    override fun timeout(): Timeout = Timeout.NONE

    override fun close() = randomAccessFile.close()
}
