/*
 * Type-tagged byte payload, read and written as an int type, an int length and then the payload
 * bytes.
 */
package FennoTro;

class DataChunk {

    public int type = 0;

    public byte[] payload = Constants.EMPTY_BYTES;

    DataChunk(ByteReader buffer) {
        type = buffer.readInt();
        payload = buffer.readBytes(buffer.readInt());
    }

    public DataChunk() {
        type = 0;
    }

    public DataChunk(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public byte[] serialize() {
        ByteWriter buffer = new ByteWriter();
        buffer.writeInt(type);
        // A null payload is written as length 0 and no bytes follow a zero length, so null and
        // empty payloads serialize identically.
        int len = payload == null ? 0 : payload.length;
        buffer.writeInt(len);
        if (len > 0)
            buffer.writeBytes(payload);
        return buffer.toByteArray();
    }

}
