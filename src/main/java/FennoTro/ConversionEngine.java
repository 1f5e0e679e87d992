/*
 * Frames a message between prefix and suffix bytes decoded as UTF-8, under settings applied by
 * plain setters. translate rejects a null message, any mode other than 0 and any version other
 * than 1. In strict mode it also rejects a framed result whose UTF-8 length exceeds bufferSize.
 * Prefix and suffix start empty, mode at 0 and version at 1, so the defaults pass the mode and
 * version check.
 */
package FennoTro;

import java.nio.charset.StandardCharsets;

class ConversionEngine {

    boolean initializing;

    private final EngineHost host;

    private final Object owner;

    private boolean active;

    private int mode;

    private int timeout;

    private int bufferSize;

    private byte[] prefix = Constants.EMPTY_BYTES;

    private byte[] suffix = Constants.EMPTY_BYTES;

    private boolean strict;

    private int version = 1;

    ConversionEngine(EngineHost host, Object owner) {
        this.host = host;
        this.owner = owner;
    }

    void setActive(boolean active) throws ComponentException {
        this.active = active;
    }

    void setMode(int mode) throws ComponentException {
        this.mode = mode;
    }

    void setTimeout(int timeout) throws ComponentException {
        this.timeout = timeout;
    }

    void setBufferSize(int bufferSize) throws ComponentException {
        this.bufferSize = bufferSize;
    }

    void setPrefixBytes(byte[] prefix) throws ComponentException {
        this.prefix = prefix;
    }

    void setSuffixBytes(byte[] suffix) throws ComponentException {
        this.suffix = suffix;
    }

    void setStrict(boolean strict) throws ComponentException {
        this.strict = strict;
    }

    void setVersion(int version) throws ComponentException {
        this.version = version;
    }

    String translate(String message) throws ComponentException {
        if (message == null)
            throw new ComponentException("no message to translate");
        if (mode != 0 || version != 1)
            throw new ComponentException("unsupported mode " + mode + " or version " + version);
        String framed = new String(prefix, StandardCharsets.UTF_8) + message
                + new String(suffix, StandardCharsets.UTF_8);
        // Example: prefix "<", message "hi" and suffix ">" give "<hi>", which is 4 bytes, so
        // strict mode refuses it when bufferSize is 3. With the default bufferSize of 0, strict
        // mode refuses any non-empty result.
        if (strict && framed.getBytes(StandardCharsets.UTF_8).length > bufferSize)
            throw new ComponentException("translation exceeds buffer size " + bufferSize);
        return framed;
    }

}
