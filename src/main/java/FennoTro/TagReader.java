/*
 * A forward-only cursor over a byte array in BER-style tag-length-value form. Each read consumes
 * bytes and advances pos. Only single-byte tags and definite lengths of up to four bytes are
 * handled, and running past the end throws.
 */
package FennoTro;

class TagReader {

    private final byte[] data;

    private int pos;

    TagReader(byte[] data) {
        this.data = data;
    }

    boolean hasMore() {
        return pos < data.length;
    }

    int peekTag() {
        // Tags are returned unsigned, from 0 to 255, and -1 means the input is used up.
        return hasMore() ? data[pos] & 0xFF : -1;
    }

    int readTag() {
        int tag = readBytes(1)[0] & 0xFF;
        // All five low bits set marks the multi-byte tag form.
        if ((tag & 0x1F) == 0x1F)
            throw new IllegalStateException("multi-byte tags are not supported");
        return tag;
    }

    int readLength() {
        int first = readBytes(1)[0] & 0xFF;
        if (first < 0x80)
            return first;
        // The long form gives the number of length bytes that follow. For example, 0x82 0x01 0x00
        // means 2 bytes and length 256. A count of 0 is the indefinite form, and more than 4 bytes
        // cannot fit an int.
        int count = first & 0x7F;
        if (count == 0 || count > 4)
            throw new IllegalStateException("unsupported length form 0x" + Integer.toHexString(first));
        int len = 0;
        for (byte b : readBytes(count))
            len = (len << 8) | (b & 0xFF);
        // Four bytes starting with a byte of 0x80 or more shift into the sign bit, so the result
        // is negative.
        if (len < 0)
            throw new IllegalStateException("length too large");
        return len;
    }

    byte[] readBytes(int n) {
        // Comparing against the bytes left (data.length - pos) avoids overflow in pos + n. A
        // failed check leaves pos unchanged.
        if (n < 0 || n > data.length - pos)
            throw new IndexOutOfBoundsException("need " + n + " bytes, have " + (data.length - pos));
        byte[] out = new byte[n];
        System.arraycopy(data, pos, out, 0, n);
        pos += n;
        return out;
    }

}
