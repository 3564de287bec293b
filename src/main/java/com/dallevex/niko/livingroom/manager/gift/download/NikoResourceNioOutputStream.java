/*
 * File sink that copies an input stream into a file through NIO channels. The constructor opens
 * the target, write() copies the whole stream, and close() closes the source channel and the file.
 */
package com.dallevex.niko.livingroom.manager.gift.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

final class NikoResourceNioOutputStream extends NikoOutputStream {
    private FileOutputStream mFileOutputStream;
    private ReadableByteChannel mReadableByteChannel;

    public NikoResourceNioOutputStream(String path) throws Exception {
        super(path);
        mFileOutputStream = new FileOutputStream(path);
    }

    public NikoResourceNioOutputStream(File file) throws Exception {
        super(file);
        mFileOutputStream = new FileOutputStream(file);
    }

    @Override
    public void write(InputStream inputStream) throws Exception {
        mReadableByteChannel = Channels.newChannel(inputStream);
        // Starts at file position 0 with Long.MAX_VALUE as the byte limit, so the copy stops when
        // the source reports end of stream rather than after a fixed size.
        mFileOutputStream.getChannel().transferFrom(mReadableByteChannel, 0, Long.MAX_VALUE);
    }

    @Override
    public void close() throws IOException {
        if (mReadableByteChannel != null) {
            // Closing the channel from Channels.newChannel also closes the wrapped InputStream.
            mReadableByteChannel.close();
        }
        if (mFileOutputStream != null) {
            mFileOutputStream.flush();
            mFileOutputStream.close();
        }
    }
}
