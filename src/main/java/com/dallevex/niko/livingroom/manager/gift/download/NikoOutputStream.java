/*
 * Base type for sinks that copy an entire InputStream into a file. Its constructors take the
 * target as a path or a File but do nothing; subclasses open the target themselves.
 */
package com.dallevex.niko.livingroom.manager.gift.download;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

abstract class NikoOutputStream implements Closeable {

    public NikoOutputStream(String path) throws Exception {}

    public NikoOutputStream(File file) throws Exception {}

    public abstract void write(InputStream inputStream) throws Exception;

    @Override
    public abstract void close() throws IOException;

}
