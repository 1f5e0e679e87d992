/*
 * Wraps a SyslogSocket created in the constructor with this sender as host and fixed settings. The
 * send and convert methods pass their calls to the socket, and socket callbacks are forwarded to
 * an optional listener. ComponentException from the socket is rethrown as the unchecked
 * ComponentRuntimeException.
 */
package FennoTro;

public class SyslogSender implements SyslogHost {

    private SyslogSocket socket = null;

    private SyslogListener listener = null;

    public SyslogSender() {
        this(null);
    }

    public SyslogSender(SyslogListener listener) {
        this(listener, null);
    }

    public SyslogSender(SyslogListener listener, Object parent) {
        this.listener = listener;

        try {
            // Settings are applied while initializing is true, and it is cleared afterwards;
            // parent defaults to this sender when null.
            socket = new SyslogSocket(this, parent == null ? this : parent);
            socket.initializing = true;
            socket.setActive(false);
            socket.setLocalPort(514);
            socket.setRemoteHost("255.255.255.255");
            socket.setRemotePort(514);
            socket.setSecure(false);
        } catch (ComponentException ex) {
        }

        socket.initializing = false;
    }

    /**
     * Sends the line as given in a single SyslogPacket, while sendPacket builds the packet from
     * type, message, logger name and line.
     */
    public void sendRaw(String line) {
        try {
            socket.send(new SyslogPacket(line));
        } catch (ComponentException ex) {
            throw new ComponentRuntimeException(ex);
        }
    }

    public void sendPacket(int type, String msg, String logger, String line) {
        try {
            socket.send(new SyslogPacket(type, msg, logger, line));
        } catch (ComponentException ex) {
            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * No packet is sent here; only the socket's translate result for the line is returned.
     */
    public String convertText(String line) {
        try {
            return socket.translate(line);
        } catch (ComponentException ex) {
            throw new ComponentRuntimeException(ex);
        }
    }

    @Override
    public void onStatus(String resortId, int status, int length, String encoding) {
        // Each callback is dropped when no listener was given and otherwise passed on with its
        // arguments unchanged.
        if (listener != null)
            listener.onStatus(resortId, status, length, encoding);

    }

    @Override
    public void onMessage(String subject, int severity, String mime) {
        if (listener != null)
            listener.onMessage(subject, severity, mime);

    }

    @Override
    public void onProgress(String rawMetadata, int parts, int inboxId,
                           String subject) {
        if (listener != null)
            listener.onProgress(rawMetadata, parts, inboxId, subject);

    }

    @Override
    public void onError(int side, String desc) {
        if (listener != null)
            listener.onError(side, desc);

    }

    @Override
    public void onPacket(int type, String name, int resultLifespan,
                         String path, String userName, String lang,
                         String encoding, boolean split, byte[] resetToken,
                         String resultPrefix, int seed) {
        if (listener != null)
            listener.onPacket(type, name, resultLifespan, path, userName, lang, encoding, split, resetToken, resultPrefix, seed);

    }

    @Override
    public void onVerify(String path, int messageId, byte[] resetToken,
                         String userName, String prefix, String resultPrefix,
                         boolean[] features) {
        if (listener != null)
            listener.onVerify(path, messageId, resetToken, userName, prefix, resultPrefix, features);

    }

    @Override
    public void onAccept(String path, int messageId, byte[] resetToken,
                         String userName, String prefix, String resultPrefix,
                         boolean[] features) {
        if (listener != null)
            listener.onAccept(path, messageId, resetToken, userName, prefix, resultPrefix, features);

    }

    @Override
    public void onLog(String resultPrefix, int seed, String cmd) {

        if (listener != null)
            listener.onLog(resultPrefix, seed, cmd);
    }

}
