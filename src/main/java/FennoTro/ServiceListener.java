package FennoTro;

/** Receives ServiceClient events; none are defined yet. */
public interface ServiceListener {
}
