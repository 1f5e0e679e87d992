package FennoTro;

/** How column and table names are normalized; DEFAULT keeps them as the schema gives them. */
public final class NameNormalization {

    public static final NameNormalization DEFAULT = new NameNormalization();
}
