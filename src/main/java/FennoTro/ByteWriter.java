/*
 * Collects bytes in memory and writes each int as four big-endian bytes.
 */
package FennoTro;

import java.io.ByteArrayOutputStream;

class ByteWriter extends ByteArrayOutputStream {

    void writeInt(int v) {
        write(v >>> 24);
        write(v >>> 16);
        write(v >>> 8);
        write(v);
    }

}
