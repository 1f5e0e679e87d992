/*
 * Sends syslog packets over UDP to the configured remote host and port. It also gives a priority
 * prefix to lines that lack a valid one. The setters only store values. send reads remoteHost,
 * remotePort and secure on every call, so a change takes effect on the next packet.
 */
package FennoTro;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SyslogSocket {

    private static final Pattern PRI = Pattern.compile("<(\\d{1,3})>");

    boolean initializing;

    private final SyslogHost host;

    private final Object owner;

    private boolean active;

    private int localPort;

    private String remoteHost;

    private int remotePort;

    private boolean secure;

    SyslogSocket(SyslogHost host, Object owner) {
        this.host = host;
        this.owner = owner;
    }

    void setActive(boolean active) throws ComponentException {
        this.active = active;
    }

    void setLocalPort(int localPort) throws ComponentException {
        this.localPort = localPort;
    }

    void setRemoteHost(String remoteHost) throws ComponentException {
        this.remoteHost = remoteHost;
    }

    void setRemotePort(int remotePort) throws ComponentException {
        this.remotePort = remotePort;
    }

    void setSecure(boolean secure) throws ComponentException {
        this.secure = secure;
    }

    /**
     * Secure transport is refused before any socket is opened.
     */
    void send(SyslogPacket packet) throws ComponentException {
        if (secure)
            throw new ComponentException("secure transport not supported");
        byte[] data = packet.getBytes();
        // Each call opens a fresh socket and closes it through try-with-resources. The host name
        // is resolved each time, and DNS or send failures are wrapped in ComponentException.
        try (DatagramSocket udp = new DatagramSocket()) {
            udp.send(new DatagramPacket(data, data.length, InetAddress.getByName(remoteHost), remotePort));
        } catch (IOException e) {
            throw new ComponentException(e);
        }
    }

    String translate(String line) throws ComponentException {
        if (line == null)
            throw new ComponentException("no line to translate");
        Matcher m = PRI.matcher(line);
        // lookingAt anchors the match at the start, and the value must be at most 191. So "<34>up"
        // is kept, while "<200>up" becomes "<13><200>up" and "up" becomes "<13>up".
        if (m.lookingAt() && Integer.parseInt(m.group(1)) <= 191)
            return line;
        return "<13>" + line;
    }

}
