package FennoTro;

class TaggedValue {

    public int tag = -1;

    public byte[] value = Constants.EMPTY_BYTES;

    /** Reads the next whole TLV; a different tag throws IllegalStateException and consumes nothing. */
    void read(TagReader reader, int expectedTag) {
        int next = reader.peekTag();
        if (next != expectedTag)
            throw new IllegalStateException("expected tag " + expectedTag + " but found " + next);
        tag = reader.readTag();
        value = reader.readBytes(reader.readLength());
    }

}
