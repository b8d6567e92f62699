/*
 * Tests the Streams helpers on 1300 bytes of data. One stream hands out at most three bytes per
 * read, so readFully and readAll must gather the data piece by piece. The copy test uses a plain
 * stream, which forces pipeAll through its full 512-byte chunks and a short last one.
 */
package org.bouncycastle.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamsTest {
    private static final byte[] DATA = new byte[1300];

    static {
        for (int i = 0; i < DATA.length; i++) {
            // The byte cast wraps, so the values repeat with period 256 and cover many different
            // bytes.
            DATA[i] = (byte) (i * 7);
        }
    }

    /** A stream that hands out at most three bytes a read, as a network stream may. */
    private static InputStream trickle() {
        return new ByteArrayInputStream(DATA) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read is capped at three bytes, so a 1300-byte read takes 434 calls.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    public void readFillsTheBufferFromPiecesUntilEof() throws Exception {
        byte[] buf = new byte[10];
        assertEquals(10, Streams.readFully(trickle(), buf));
        assertArrayEquals(java.util.Arrays.copyOf(DATA, 10), buf);
        byte[] tooBig = new byte[DATA.length + 5];
        // Five bytes more than the stream holds are asked for, so the count stops at 1300 at EOF.
        assertEquals(DATA.length, Streams.readFully(trickle(), tooBig, 0, tooBig.length));
    }

    @Test
    public void copyAndReadAll() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Streams.pipeAll(new ByteArrayInputStream(DATA), out);
        assertArrayEquals(DATA, out.toByteArray());
        assertArrayEquals(DATA, Streams.readAll(trickle()));
    }
}
