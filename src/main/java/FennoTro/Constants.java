/*
 * Holds one shared empty byte array; the private constructor prevents instances.
 */
package FennoTro;

final class Constants {

    static final byte[] EMPTY_BYTES = new byte[0];

    private Constants() {
    }

}
