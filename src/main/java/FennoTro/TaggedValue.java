/*
 * One tag-length-value item. read checks the next tag without consuming it, then reads the tag,
 * the length and that many value bytes. A mismatch throws before anything is consumed.
 */
package FennoTro;

class TaggedValue {

    /**
     * Stays at -1 with an empty value until read succeeds.
     */
    public int tag = -1;

    public byte[] value = Constants.EMPTY_BYTES;

    void read(TagReader reader, int expectedTag) {
        int next = reader.peekTag();
        if (next != expectedTag)
            throw new IllegalStateException("expected tag " + expectedTag + " but found " + next);
        tag = reader.readTag();
        value = reader.readBytes(reader.readLength());
    }

}
