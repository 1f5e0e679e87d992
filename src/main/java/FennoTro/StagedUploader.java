/*
 * Sends a JSONL payload as a multipart/form-data POST. Each key/value pair becomes a form field,
 * the data goes last in a "file" part, and the body is encoded as UTF-8. The request goes through
 * the connection stored under "connection" in the execution context. The value of the field named
 * "key" is returned as the staged path, or null if no field has that name.
 */
package FennoTro;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class StagedUploader {

    public String upload(ExecutionContext qe, String url, String data, String[] keys, String[] values,
                         String filename) throws ProviderException {
        // A random UUID is used as the part boundary, so it is very unlikely to appear in the
        // field values or in the JSONL data.
        String boundary = UUID.randomUUID().toString();
        StringBuilder body = new StringBuilder();
        String path = null;
        // The values array must be at least as long as keys, or ArrayIndexOutOfBoundsException is
        // thrown.
        for (int i = 0; i < keys.length; i++) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(keys[i])
                    .append("\"\r\n\r\n").append(values[i]).append("\r\n");
            // If "key" appears more than once, the last value is returned.
            path = keys[i].equals("key") ? values[i] : path;
        }
        body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(filename).append("\"\r\nContent-Type: text/jsonl\r\n\r\n").append(data)
                .append("\r\n--").append(boundary).append("--\r\n");
        ((ProviderConnection) qe.get("connection")).post(url, "multipart/form-data; boundary=" + boundary,
                body.toString().getBytes(StandardCharsets.UTF_8));
        return path;
    }
}
