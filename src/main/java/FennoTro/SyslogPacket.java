package FennoTro;

import java.nio.charset.StandardCharsets;

class SyslogPacket {

    private final String text;

    SyslogPacket(String line) throws ComponentException {
        if (line == null)
            throw new ComponentException("no line to send");
        text = line;
    }

    /**
     * Builds "&lt;type&gt;[line ][logger: ]msg", where type is the PRI value (facility * 8 +
     * severity) and line the header (hostname, or timestamp and hostname). Null parts count as empty.
     */
    SyslogPacket(int type, String msg, String logger, String line) throws ComponentException {
        if (type < 0 || type > 191)
            throw new ComponentException("priority must be 0..191: " + type);
        text = "<" + type + ">"
                + (line == null || line.isEmpty() ? "" : line + " ")
                + (logger == null || logger.isEmpty() ? "" : logger + ": ")
                + (msg == null ? "" : msg);
    }

    byte[] getBytes() {
        return text.getBytes(StandardCharsets.UTF_8);
    }

}
