/*
 * Singleton that opens a File as a buffered input stream for reading.
 */
package org.fenverel.adventistreview.utils.factories;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {

    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        // FileNotFoundException is thrown before any buffer exists. The caller owns the returned
        // stream, and closing it also closes the underlying file.
        return new BufferedInputStream(new FileInputStream(file));
    }
}
