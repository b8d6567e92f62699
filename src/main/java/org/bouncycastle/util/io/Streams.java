/*
 * Holds static stream helpers: readFully fills a caller's array across short reads, and pipeAll
 * copies a stream to the end in fixed chunks. readAll collects the result of pipeAll in memory. No
 * method closes a stream.
 */
package org.bouncycastle.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. The buffer size BUFFER_SIZE is 512 bytes and is used only by the copy loop.
 */
public final class Streams
{
    private static int BUFFER_SIZE = 512;

    /**
     * Read from in into buf until it is full or EOF is encountered, returning
     * the number of bytes read.
     */
    public static int readFully(InputStream in, byte[] buf) throws IOException
    {
        return readFully(in, buf, 0, buf.length);
    }

    /**
     * Read len bytes from in into buf at off, or until EOF is encountered,
     * returning the number of bytes read.
     */
    public static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException
    {
        int totalRead = 0;

        // A single read may return fewer bytes than asked for, so keep reading until len bytes
        // arrive or EOF. A len of 0 returns 0 without reading.
        while (totalRead < len)
        {
            // Each read starts where the last one stopped and asks only for what is missing; with
            // three-byte reads a 10-byte request takes reads of 3, 3, 3 and 1.
            int numRead = in.read(buf, off + totalRead, len - totalRead);

            // EOF stops the loop early, so the count returned can be below len and the caller has
            // to check it.
            if (numRead < 0)
            {
                break;
            }

            totalRead += numRead;
        }

        return totalRead;
    }

    /**
     * Copy everything read from in to out until EOF is encountered.
     *
     * @param in input stream to be emptied.
     * @param out stream to write read data to.
     */
    public static void pipeAll(InputStream in, OutputStream out) throws IOException
    {
        // One 512-byte buffer is reused for every chunk. Neither stream is closed here.
        byte[] buf = new byte[BUFFER_SIZE];

        for (; ; )
        {
            int len = in.read(buf, 0, buf.length);

            if (len < 0)
            {
                return;
            }

            // Only len bytes are written because the last chunk can be short: 1300 bytes arrive as
            // 512, 512 and 276.
            out.write(buf, 0, len);
        }
    }

    /**
     * Holds the whole stream in memory and leaves it open.
     */
    public static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        pipeAll(in, out);

        // Every byte up to EOF ends up in one array.
        return out.toByteArray();
    }
}
