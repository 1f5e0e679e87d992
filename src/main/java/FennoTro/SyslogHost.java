/*
 * Callback contract that a SyslogSocket keeps as its host. It covers status, message, progress,
 * error, received packet, certificate check and log events.
 */
package FennoTro;

interface SyslogHost {

    void onStatus(String source, int status, int length, String encoding);

    void onMessage(String subject, int severity, String mime);

    void onProgress(String rawMetadata, int parts, int inboxId, String subject);

    void onError(int code, String description);

    void onPacket(int facilityCode, String facility, int severityCode, String severity,
                  String timestamp, String hostname, String message, boolean conforming,
                  byte[] rawPacket, String sourceAddress, int sourcePort);

    /**
     * accept is an array, so the callee can write a verdict into its element for the caller to
     * read afterwards.
     */
    void onVerify(String remoteAddress, int remotePort, byte[] certEncoded, String subject,
                  String issuer, String status, boolean[] accept);

    void onAccept(String remoteAddress, int remotePort, byte[] certEncoded, String subject,
                  String issuer, String status, boolean[] accept);

    void onLog(String logType, int level, String text);

}
