/*
 * Owns a ConversionEngine configured in the constructor with fixed settings. convert passes a
 * message through the engine and rethrows ComponentException unchecked as
 * ComponentRuntimeException.
 */
package FennoTro;

public class ServiceClient implements EngineHost {

    private ConversionEngine engine = null;

    private ServiceListener listener = null;

    public ServiceClient() {
        this(null);
    }

    public ServiceClient(ServiceListener listener) {
        this(listener, null);
    }

    public ServiceClient(ServiceListener listener, Object parent) {
        this.listener = listener;

        try {
            // Settings are applied while initializing is true, and it is cleared afterwards;
            // parent falls back to this client when none is given.
            engine = new ConversionEngine(this, parent == null ? this : parent);
            engine.initializing = true;
            engine.setActive(false);
            engine.setMode(0);
            engine.setTimeout(10000);
            engine.setBufferSize(1024);
            engine.setPrefixBytes(new byte[0]);
            engine.setSuffixBytes(new byte[0]);
            engine.setStrict(false);
            engine.setVersion(1);
        } catch (ComponentException e) {
        }

        engine.initializing = false;
    }

    public String convert(String message)
    {
        try {
            return engine.translate(message);
        } catch (ComponentException e) {
            throw new ComponentRuntimeException(e);
        }
    }

}
