/*
 * Reads big-endian ints and fixed-length byte runs in order, with one position shared across
 * calls.
 */
package FennoTro;

import java.nio.ByteBuffer;

class ByteReader {

    private final ByteBuffer buffer;

    ByteReader(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    int readInt() {
        return buffer.getInt();
    }

    byte[] readBytes(int n) {
        byte[] out = new byte[n];
        buffer.get(out);
        return out;
    }

}
