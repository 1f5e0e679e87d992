/*
 * Holds one shared default instance and declares no other members.
 */
package FennoTro;

public final class NameNormalization {

    public static final NameNormalization DEFAULT = new NameNormalization();
}
