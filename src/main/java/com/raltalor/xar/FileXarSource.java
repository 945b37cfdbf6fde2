package com.raltalor.xar;

import com.raltalor.xar.utils.RandomAccessFileSource;

import java.io.File;
import java.io.FileNotFoundException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Implementation of {@link XarSource} for regular {@link File}s.
 */
public class FileXarSource extends XarSource {

    private final File file;

    /**
     * Create a new {@link XarSource} from a {@link File}.
     *
     * @param file the {@link File} containing xar data.
     */
    public FileXarSource(final File file) {
        this.file = file;
    }

    /**
     * Return the {@link File} instance from which this {@link XarSource} is built
     */
    public File getFile() {
        return this.file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BufferedSource getRange(final long offset, final long length) throws FileNotFoundException {
        // Each call opens a separate source over the file, limited to the requested byte range.
        return Okio.buffer(new RandomAccessFileSource(this.file, offset, length));
    }

    @Override
    public long getSize() {
        // File.length() returns 0 when the file doesn't exist, so a missing file reports an empty
        // archive.
        return this.file.length();
    }

    @Override
    public String toString() {
        return String.format("FileXarSource{file=%s}", this.file.getAbsolutePath());
    }

}
