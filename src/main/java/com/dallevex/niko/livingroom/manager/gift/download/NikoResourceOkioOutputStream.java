/*
 * Copies an input stream into a file with Okio. write opens a buffered sink on the target file and
 * a source over the stream, then flushes the sink. close releases whichever of the three write
 * created, and skips any that write never opened.
 */
package com.dallevex.niko.livingroom.manager.gift.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class NikoResourceOkioOutputStream extends NikoOutputStream {
    private BufferedSink mSink;
    private Buffer mBuffer;
    private Source mSource;
    private final int BUFFER_SIZE = 8192;

    private File mOutPutFile;

    public NikoResourceOkioOutputStream(File file) throws Exception {
        super(file);
        mOutPutFile = file;
    }

    public NikoResourceOkioOutputStream(String path) throws Exception {
        super(path);
        mOutPutFile = new File(path);
    }

    @Override
    public void write(InputStream inputStream) throws Exception {
        // Okio.sink(File) opens the file without append, so each call replaces the file's
        // contents.
        mSink = Okio.buffer(Okio.sink(mOutPutFile));
        mBuffer = mSink.buffer();
        mSource = Okio.source(inputStream);
        // Buffer.writeAll keeps reading the source until it reports end of stream. The whole input
        // is held in the sink's buffer before anything reaches the file.
        mBuffer.writeAll(mSource);
        while (mSource.read(mBuffer, BUFFER_SIZE) != -1) {
            mSink.emit();
        }
        // flush pushes the buffered bytes through to the file; until then they exist only in
        // memory.
        mSink.flush();
    }

    @Override
    public void close() throws IOException {
        if (mSink != null) {
            mSink.close();
        }
        if (mBuffer != null) {
            mBuffer.close();
        }
        if (mSource != null) {
            mSource.close();
        }
    }
}
