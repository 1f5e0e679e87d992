/*
 * Public set of the same eight callbacks as SyslogHost. Each defaults to doing nothing, so an
 * implementer overrides only the events it needs.
 */
package FennoTro;

public interface SyslogListener {

    default void onStatus(String source, int status, int length, String encoding) {
    }

    default void onMessage(String subject, int severity, String mime) {
    }

    default void onProgress(String rawMetadata, int parts, int inboxId, String subject) {
    }

    default void onError(int code, String description) {
    }

    /**
     * A packet arrives with facility and severity both as numeric codes and as text, plus the raw
     * bytes and the sender's address and port.
     */
    default void onPacket(int facilityCode, String facility, int severityCode, String severity,
                          String timestamp, String hostname, String message, boolean conforming,
                          byte[] rawPacket, String sourceAddress, int sourcePort) {
    }

    default void onVerify(String remoteAddress, int remotePort, byte[] certEncoded, String subject,
                          String issuer, String status, boolean[] accept) {
    }

    default void onAccept(String remoteAddress, int remotePort, byte[] certEncoded, String subject,
                          String issuer, String status, boolean[] accept) {
    }

    default void onLog(String logType, int level, String text) {
    }

}
