package FennoTro;

/** Named by the connector options as a class; it has no behaviour of its own. */
public class UpdateKeyColumnProvider {
}
