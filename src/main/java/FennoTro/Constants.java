package FennoTro;

final class Constants {

    // Zero-length, so one shared instance is safe.
    static final byte[] EMPTY_BYTES = new byte[0];

    private Constants() {
    }

}
